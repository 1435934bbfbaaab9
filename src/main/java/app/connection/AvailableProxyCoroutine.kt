/*
 * Picks the last server entry of a city, decodes its encoded config and parses the JSON into a
 * ProxyServer with the shared Gson instance. It returns the parsed proxy paired with that list
 * entry, or null. A failed first parse is retried once with a fresh decode. A proxy that parses
 * but is idle or limited causes its entry to be flagged unavailable as a side effect.
 */
package app.connection

import android.content.Context
import app.traffic.ProxyServer
import app.vpn.VpnPreferences
import com.c.ao.nima.Coder
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import com.c.ao.nima.exposed.VpnManager

internal suspend fun availableProxy(
    city: CityWithOneServerVo,
    context: Context,
): Pair<ProxyServer, ServersList.Server>? {
    // Only the last entry is considered: if it is already flagged unavailable, or the list is null
    // or empty, the function returns null without trying earlier entries.
    val lastServer = city.serversList
        .let { if (it?.lastOrNull()?.unavailable == true) null else it?.lastOrNull() }
    val encodedConfig: String? = (lastServer?.config)?.trim()

    if (lastServer == null) {
        return null
    } else {
        val rawJsonBuffer: String = Coder.decodeAsync(context, encodedConfig, null).await()
        val candidateExtractStart = System.currentTimeMillis()
        val candidateServer = (try {
            VpnPreferences.instance.gson.fromJson(
                rawJsonBuffer,
                ProxyServer::class.java
            )
        } catch (firstThrowable: Exception) {
            VpnManager.getDebugger()?.log(
                "decode candidate server error=${firstThrowable.message}",
                System.currentTimeMillis() - candidateExtractStart,
            )
            // Decode the config a second time and parse again; any failure here yields no server.
            try {
                val rawJsonBuffer = Coder.decodeAsync(context, encodedConfig, null).await()
                VpnPreferences.instance.gson.fromJson(
                    rawJsonBuffer,
                    ProxyServer::class.java
                )
            } catch (retryThrowable: Exception) {
                null
            }
        })?.also {
            VpnManager.getDebugger()?.log(
                "decode candidate server to proxy=${city.serversList?.lastOrNull()?.serverId}",
                System.currentTimeMillis() - candidateExtractStart,
            )
        }
        // The city's abbreviation is copied onto the proxy before the null check, so the safe call
        // keeps it a no-op when parsing failed.
        candidateServer?.abbreviation = city.abbreviation
        if (candidateServer == null) {
            return null
        }
        // Marking the entry unavailable makes the next call for this city return null at the first
        // check, e.g. an idle proxy is never retried.
        return candidateServer
            .takeUnless { it.idle || it.isLimited }
            ?.let { server -> server to lastServer }
            ?: kotlin.run {
                lastServer.unavailable = true
                null
            }
    }

}
