/*
 * Supplies the fixed debug message that is logged when the notification restarts.
 */
package com.miderex.core

internal class LogNotificationRestart : Function0<Any?> {
    override fun invoke(): Any? = "notification start again"
}
