/*
 * Turns one encrypted server entry into a connectable proxy. getConnectingResult decodes the
 * entry's config through the decode extension and parses the text as ProxyServer JSON with the
 * shared Gson. It then copies id, tier and group fields from the matching Server onto the parsed
 * proxy. It returns the proxy together with a one-server city record and the original entry.
 */
package app.vpn

import android.content.Context
import app.analysis.BuryingPoint
import app.traffic.ProxyServer
import com.c.ao.nima.Coder
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import com.c.ao.nima.exposed.model.Server

@Suppress("RemoveExplicitTypeArguments")
object ConnectingResultCoroutine {

    /**
     * Trims the raw config and awaits Coder's asynchronous decode; a null config is handed to
     * Coder as null.
     */
    suspend fun ServersList.Server.decode(context: Context): String? {
        val it = this
        return Coder.decodeAsync(context, it.config?.trim(), null).await()
    }

    suspend fun getConnectingResult(
        it: ServersList.Server, context: Context, instance: Server
    ): Triple<ProxyServer?, CityWithOneServerVo, ServersList.Server>? {

        var singleServerConfig: String? = it.decode(context)

        LogTracer("buryingLog").spreadLog {
            "解密之后的数据长度是: ${singleServerConfig?.length}"
        }

        var parsedServerConfig: ProxyServer? = null

        // If parsing fails, the entry is decoded and parsed once more. If that also fails,
        // parsedServerConfig stays null, but the Triple is still returned with the city record.
        runCatching {
            parsedServerConfig = VpnPreferences.instance.gson.fromJson<ProxyServer>(singleServerConfig, ProxyServer::class.java)
        }.onFailure { _ ->
            // 解析失败时重新解密并再解析一次
            runCatching {
                singleServerConfig = it.decode(context)
                parsedServerConfig = VpnPreferences.instance.gson.fromJson<ProxyServer>(singleServerConfig, ProxyServer::class.java)
            }
        }

        if (parsedServerConfig != null) {
            parsedServerConfig!!.apply {
                abbreviation = instance.abbreviation
                isPremium = instance.isPremium
                cityId = instance.cityId
                vpsId = instance.serverId
                groupId = instance.groupId
            }
        }
        BuryingPoint.auto(8)

        return Triple(parsedServerConfig, CityWithOneServerVo(instance.cityId, listOf(it), instance.cityName, instance.nation, instance.abbreviation, null, instance.isPremium, instance.groupId), it)
    }

}
