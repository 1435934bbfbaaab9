/*
 * Supplies the fixed debug message that is logged when the service is created.
 */
package com.miderex.core

internal class LogServiceStart : Function0<Any?> {
    override fun invoke(): Any? = "BaseVpnService onCreate() start service"
}
