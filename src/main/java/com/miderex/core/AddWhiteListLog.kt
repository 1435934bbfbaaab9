/*
 * Builds a debug message of whitelist hosts, the mode and BaseVpnService's two proxy flags when
 * invoked.
 */
package com.miderex.core

class AddWhiteListLog(private val list: List<String>?, private val mode: Int): () -> Any{
    override fun invoke(): Any = "add white list=${list?.joinToString(" ")} mode=$mode usePassHost=${BaseVpnService.useRemoteProxy} useTransparent=${BaseVpnService.useDomainProxy}"
}
