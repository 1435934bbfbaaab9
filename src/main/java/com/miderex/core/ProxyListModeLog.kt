/*
 * Builds a debug message naming whitelist or blacklist mode, printing only the matching host list
 * and the restart flag.
 */
package com.miderex.core

class ProxyListModeLog(
	private val whiteList: Boolean,
	private val whiteHosts: List<String>?,
	private val blackHosts: List<String>?,
	private val restart: Boolean
): () -> Any{
	override fun invoke(): Any = "using proxy list mode is ${if(whiteList) "whiteList" else "blackList"} ${if(whiteList) whiteHosts?.joinToString(" ") else blackHosts?.joinToString(" ")} restart=$restart"

}
