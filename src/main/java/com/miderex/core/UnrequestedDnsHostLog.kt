/*
 * Builds a debug message saying this host made no DNS request before.
 */
package com.miderex.core

class UnrequestedDnsHostLog(private val host: String): () -> Any{
    override fun invoke(): Any = "host: $host hasn't requested dns before"
}
