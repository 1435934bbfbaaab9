package com.c.ao.nima.exposed

import app.traffic.ProxyServer
import app.vpn.VpnPreferences

/**
 * A function that parses a JSON string representing a proxy server into a [ProxyServer] object.
 *
 * This function uses the Gson library to parse the JSON string and convert it into a [ProxyServer] object.
 *
 * @param json The JSON string representing the proxy server.
 * @return A [ProxyServer] object parsed from the JSON string.
 */
fun parseProxy(json: String?): ProxyServer? {
    // Parse the JSON string into a ProxyServer object using the Gson library.
    return VpnPreferences.instance.gson.fromJson(json?.trim(), ProxyServer::class.java)
}
