package com.miderex.core

import app.qos.ChangeVpnAppsJob

internal fun BaseVpnService.changeProxyApps(
	list: List<String>?, bypass: List<String>?, reconnect: Boolean) {
	// A null or empty list selects bypass mode and passes bypass instead.
	val receiveWhiteList = !list.isNullOrEmpty()
	BaseVpnService.log(ProxyListModeLog(receiveWhiteList, list, bypass, reconnect))
	runAtomicAction(
		ChangeVpnAppsJob(
			this, receiveWhiteList, if(receiveWhiteList) list else bypass, reconnect
		)
	)
}
