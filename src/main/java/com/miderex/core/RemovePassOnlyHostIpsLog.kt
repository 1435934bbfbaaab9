/*
 * Fixed debug message marking the start of removing pass-only host IPs.
 */
package com.miderex.core

object RemovePassOnlyHostIpsLog: () -> Any {
    override fun invoke(): Any = "start remove all added pass-only host ips"
}
