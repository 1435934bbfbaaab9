package app.vpn

import app.traffic.ProxyHostConfig
import app.traffic.ProxyServer
import app.traffic.RealTimeTrafficLog

/**
 * Starts the VPN on the active client with the stored proxy host configuration.
 * profile, serverList, and autoConnect are passed through from the caller.
 */
suspend fun VpnRepository.connectVpn(
    profile: RealTimeTrafficLog?,
    serverList: List<ProxyServer>,
    autoConnect: Boolean
) {
    ensureClient().await()
    // Built outside the try, so preference read errors reach the caller; a missing mode becomes
    // 100 and missing host lists become empty.
    val proxyHostConfig = ProxyHostConfig(
        VpnPreferences.instance.getProxyHostMode() ?: 100,
        VpnPreferences.instance.getConnectionConfig()?.hostList ?: emptyList(),
        VpnPreferences.instance.getConnectionConfig()?.remoteHostList ?: emptyList(),
        VpnPreferences.instance.getConnectionConfig()?.localDnsList ?: emptyList()
    )
    try {
        val client = getActiveClient()
        // With no active client, nothing starts and no error is raised.
        if (client != null) {
            client.startVpn(profile, serverList, autoConnect, proxyHostConfig)
        }
    } catch (e: Exception) {
        // Errors while connecting are ignored.
    }
}
