/*
 * Trims the JSON and parses it to a ProxyServer via the shared Gson instance.
 */
package com.c.ao.nima.exposed

import app.traffic.ProxyServer
import app.vpn.VpnPreferences

suspend fun getServerIpProxyCoroutine(json: String?): ProxyServer? {
    return VpnPreferences.instance.gson.fromJson(json?.trim(), ProxyServer::class.java)
}
