/*
 * Stores the traffic config, then resets and refills the remote, local and bypass host lists by
 * proxy mode, then starts the connection.
 */
package com.miderex.core

import app.dns.BypassOrPassList
import app.dns.LocalHostList
import app.dns.RemoteHostList
import app.qos.handleConnection
import app.traffic.ProxyHostConfig
import app.traffic.ProxyServer
import app.traffic.RealTimeTrafficLog

internal fun BaseVpnService.connectVpn(
	serviceConfig: RealTimeTrafficLog, currentConfig: ProxyHostConfig?, notify: Boolean, binder: BaseVpnService.VpnBinder, proxyServers: List<ProxyServer>
){
	BaseVpnService.LOG.debug(EstablishVpnThreadLog)
	this.serviceConfig = serviceConfig
	// proxy mode 100 is the default when no config is given
	val currentProxyMode = currentConfig?.mode ?: 100
	// Empty strings are dropped, and a null config leaves all three lists null, so the loops below
	// add nothing.
	val currentProxyHostList = currentConfig?.hostList?.filter { it.isNotEmpty() }
	val currentProxyRemoteDnsList = currentConfig?.remoteDnsList?.filter { it.isNotEmpty() }
	val currentProxyLocalDnsList = currentConfig?.localDnsList?.filter { it.isNotEmpty() }
	setProxyMode(currentProxyMode)
	enableNotification = notify
	RemoteHostList.getInstance().resetHost()
	// Remote DNS hosts get flag 2 in modes 101 and 102, otherwise 1.
	currentProxyRemoteDnsList?.forEach { RemoteHostList.getInstance().addHost(it, if(currentProxyMode != 101 && currentProxyMode != 102) 1 else 2) }
	LocalHostList.getInstance().resetHost()
	currentProxyLocalDnsList?.forEach { LocalHostList.getInstance().addHost(it, if(currentProxyMode == 100) 1 else 0) }
	// Any other mode leaves BypassOrPassList unreset and sends no host list.
	when(currentProxyMode) {
		100 -> {
			BypassOrPassList.getInstance().resetHost()
			// If the host list is null, the argument is null even when local DNS hosts exist.
			binder.blockHostList(
				currentProxyHostList?.plus(currentProxyLocalDnsList ?: listOf()), 2
			)
		}
		101, 102 -> {
			BypassOrPassList.getInstance().resetHost()
			BaseVpnService.LOG.debug(AddWhiteListLog(currentProxyHostList, currentProxyMode))
			binder.unblockHostList(
				currentProxyHostList , 2
			)
		}
	}
	// Connection errors are printed and swallowed, so the caller gets no failure signal.
	try {
		runAtomicAction { handleConnection(this, proxyServers) }
	} catch (exc: Exception) {
		exc.printStackTrace()
	}
}
