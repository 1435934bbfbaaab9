/*
 * Builds, when invoked, a debug message from the caught exception's message.
 */
package com.miderex.core

internal class LogReleaseSemaphoreError(private val error: Exception) : Function0<Any?> {
    override fun invoke(): Any? = "release semaphore error=${error.message}"
}
