/*
 * Builds a debug message noting the given host had no earlier DNS request.
 */
package com.miderex.core

class UnrequestedDnsHostCopyLog(private val host: String): () -> Any{
    override fun invoke(): Any = "host: $host hasn't requested dns before"
}
