/*
 * Builds a debug message listing the hosts added to the white list, separated by spaces.
 */
package com.miderex.core

class WhiteListAddedLog(private val list: List<String>): () -> Any{
    override fun invoke(): Any = "added ${list.joinToString(" ")} to white list"
}
