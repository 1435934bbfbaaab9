/*
 * Builds, when invoked, a debug message holding the given proxy host mode.
 */
package com.miderex.core

internal class LogProxyHostMode(private val mode: Int) : Function0<Any?> {
    override fun invoke(): Any? = "proxy host mode=${mode}"
}
