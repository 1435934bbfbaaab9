/*
 * Parses the trimmed JSON text into a ProxyServer with VpnPreferences' shared Gson; Gson returns
 * null for a null string.
 */
package com.c.ao.nima.exposed

import app.traffic.ProxyServer
import app.vpn.VpnPreferences

suspend fun pingProxy(proxy: String?): ProxyServer? {
    return VpnPreferences.instance.gson.fromJson(proxy?.trim(), ProxyServer::class.java)
}
