package com.miderex.core

/**
 * Builds a debug message reporting that the host has not requested DNS yet.
 */
class UnrequestedDnsHostStringLog(private val host: String): () -> Any{
    override fun invoke(): Any = "host: $host hasn't requested dns before"
}
