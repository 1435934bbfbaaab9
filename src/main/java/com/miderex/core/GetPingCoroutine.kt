/*
 * Measures a ping to the given proxy server through LocalPingServer. Returns -1 without pinging
 * when no server is given.
 */
package com.miderex.core

import app.traffic.ProxyServer
import kotlinx.coroutines.CoroutineScope
import app.proxy.LocalPingServer

internal class GetPingCoroutine(private val vpnService: BaseVpnService, private val server: ProxyServer?) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return if(server == null) -1 else LocalPingServer(vpnService, server).ping()
    }
}
