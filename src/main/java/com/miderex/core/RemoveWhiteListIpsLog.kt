/*
 * Builds a debug message naming the whitelist hosts being removed, and null prints as null.
 */
package com.miderex.core

class RemoveWhiteListIpsLog(private val list: List<String>?): () -> Any{
    override fun invoke(): Any = "start remove ${list?.joinToString(" ")} added whitelist ips"
}
