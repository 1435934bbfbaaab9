package app.connection

import android.content.Context
import app.api.ApiService
import app.network.NetworkRepository
import app.network.Prefs
import app.stats.Memory
import app.stats.StatUrls
import app.traffic.ProxyServer
import app.vpn.LastMccListLog
import app.vpn.MccListType
import app.vpn.VpnPreferences
import com.c.ao.nima.Coder
import com.c.ao.nima.connection.model.AllServers2
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import kotlin.jvm.internal.Ref
import kotlin.math.max
import java.util.concurrent.atomic.AtomicBoolean

object ConnectionUtil {

    private suspend fun fetchProxyCoroutine(vo: CityWithOneServerVo, context: Context): Triple<ProxyServer?, CityWithOneServerVo, ServersList.Server>? {
        if (vo.serversList?.firstOrNull() == null) {
            TAG.D { "服务器不可以用 unavailable=${vo.serversList?.firstOrNull()?.unavailable}" }
            return null
        }
        val s = vo.serversList?.first()
        val encryptedApiStr = s!!.config?.trim()

        var decryptStr = Coder.decodeAsync(context, encryptedApiStr, null).await()
        TAG.D { "解密之后的数据长度: ${decryptStr?.length}" }

        var proxyObject: ProxyServer? = null

        // 解析 ProxyServer 对象，失败时重新解密再解析一次
        try {
            proxyObject = VpnPreferences.instance.gson.fromJson<ProxyServer>(decryptStr, ProxyServer::class.java)
        } catch (e: Exception) {
            TAG.D { "解析 JSON 时出错，可能是数据格式问题: ${e.message}" }

            try {
                decryptStr = Coder.decodeAsync(context, encryptedApiStr, null).await()
                proxyObject = VpnPreferences.instance.gson.fromJson<ProxyServer>(decryptStr, ProxyServer::class.java)
            } catch (e: Exception) {
                // 重试仍失败时 proxyObject 保持为 null
            }
        }

        // 设置 proxyObject 属性
        proxyObject?.apply {
            abbreviation = vo.abbreviation
            isPremium = vo.isPremium
            cityId = vo.cityId
            vpsId = s.serverId
            groupId = vo.groupId
        }

        return Triple(proxyObject, vo, s)
    }

    private suspend fun fetchAllServersCoroutine(
        service: ApiService, netRepoStatus: Ref.IntRef,
        startTime: Long, job: AtomicBoolean,
        firstRun: AtomicBoolean, firstRunError: Ref.ObjectRef<Exception>
    ): AllServers2? {
        var server: ProxyServer? = null
        try {
            server = getInterfaceServer() ?: throw IllegalArgumentException("no interface server can be found")
            var url = "http://${server.host}:${Prefs.serverPort}/${StatUrls.getLogUrl()}.json"

            val serverAllV2Response = service.getAllServersByUrl(url)
            serverAllV2Response?.mcc?.takeIf { it.isNotEmpty() }?.let {
                val mccListJson = VpnPreferences.instance.gson.toJson(it, MccListType().type)
                LastMccListLog(it)
                Memory.getInstance().preferences.edit().putString("LastMccList", mccListJson).apply()
            }

            if (!AllServers2.isValid(serverAllV2Response)) {
                throw IllegalArgumentException("data list is empty -$serverAllV2Response")
            }

            netRepoStatus.element = AllServers2.countOf(serverAllV2Response)
            TAG.D { "getAllServers from ${server?.host} status=${netRepoStatus.element} servers=$serverAllV2Response" }

            if (netRepoStatus.element == 4) return serverAllV2Response

            // 从 startTime 起凑足 10 秒再返回
            awaitDelay(max(10000 - (System.currentTimeMillis() - startTime), 0L), listOf(job))
            TAG.D { "getAllServers return" }

            return serverAllV2Response
        } catch (e: Exception) {
            if (NetworkRepository.getInstance().isConnected()) {
                TAG.D { "getAllServers failed, interface server=${server?.host}" }
            }

            firstRun.set(true)
            awaitDelay(max(10000 - (System.currentTimeMillis() - startTime), 0L), listOf(job))

            firstRunError.element = e
        }
        return null
    }

    /**
     * 原样返回服务器列表
     */
    private suspend fun passthroughServers(servers: AllServers2): AllServers2 {
        return servers
    }
}
