/*
 * Fixed debug message logged when removal of all added host IPs starts.
 */
package com.miderex.core

object RemoveHostIpsLog: () -> Any {
    override fun invoke(): Any = "start remove all added host ips"
}
