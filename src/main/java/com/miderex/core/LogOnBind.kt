/*
 * Builds, when invoked, a debug message holding the bind intent's action.
 */
package com.miderex.core

internal class LogOnBind(private val action: String?) : Function0<Any?> {
    override fun invoke(): Any? = "onBind action=$action"
}
