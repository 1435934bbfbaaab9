/*
 * Builds, when invoked, a debug message holding the numeric stop reason.
 */
package com.miderex.core

internal class LogStopReason(private val reason: Int) : Function0<Any?> {
    override fun invoke(): Any? = "stopVpn: reason is $reason"
}
