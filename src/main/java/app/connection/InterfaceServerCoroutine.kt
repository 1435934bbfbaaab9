package app.connection

import app.vpn.VpnPreferences
import com.c.ao.nima.connection.model.AllServers2

/**
 * Body of `allServers` in ConnectionUtil.getInterfaceServer.
 * Parses the trimmed JSON text into an AllServers2 model.
 */
internal suspend fun interfaceServerCoroutine(json: String?): AllServers2? {
    val gson = VpnPreferences.instance.gson
    // Null, empty or whitespace-only text makes Gson return null.
    return gson.fromJson(
        json?.trim(),
        AllServersTypeToken().type
    )
}
