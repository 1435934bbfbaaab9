/*
 * Builds, when invoked, a debug message with the milliseconds elapsed since startTime.
 */
package com.miderex.core

internal class LogJoinEndTime(private val startTime: Long) : Function0<Any?> {
    override fun invoke(): Any? = "job join end time is ${System.currentTimeMillis() - startTime}"
}
