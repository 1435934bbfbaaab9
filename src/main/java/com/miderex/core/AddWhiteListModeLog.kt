/*
 * Builds the same whitelist debug message as AddWhiteListLog, and a null list shows as the text
 * null.
 */
package com.miderex.core

class AddWhiteListModeLog(private val list: List<String>?, private val mode: Int): () -> Any{
	override fun invoke(): Any = "add white list=${list?.joinToString(" ")} mode=$mode usePassHost=${BaseVpnService.useRemoteProxy} useTransparent=${BaseVpnService.useDomainProxy}"
}
