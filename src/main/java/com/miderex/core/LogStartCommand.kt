/*
 * Builds, when invoked, a debug message with the intent action and the current thread id.
 */
package com.miderex.core

import android.content.Intent

internal class LogStartCommand(private val intent: Intent?) : Function0<Any?> {
    override fun invoke(): Any? = "onStartCommand ${intent?.action} on thread=" + Thread.currentThread().id
}
