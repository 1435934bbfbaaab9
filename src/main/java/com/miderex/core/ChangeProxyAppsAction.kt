/*
 * Logs the chosen list mode, then changes the VPN's proxied apps inside runAtomicAction.
 */
package com.miderex.core

import app.qos.changeVpnApps

internal fun BaseVpnService.changeProxyApps(
	list: List<String>?, bypass: List<String>?, reconnect: Boolean) {
	// Whitelist mode applies only to a non-empty list, so list=[] and bypass=[a] passes false and
	// [a].
	val receiveWhiteList = !list.isNullOrEmpty()
	BaseVpnService.LOG.debug(ProxyListModeLog(receiveWhiteList, list, bypass, reconnect))
	runAtomicAction {
		changeVpnApps(
			receiveWhiteList, if(receiveWhiteList) list else bypass, reconnect
		)
	}
}
