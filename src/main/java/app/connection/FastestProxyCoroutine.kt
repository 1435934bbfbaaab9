/*
 * Chooses the best proxy by measuring each server's UDP QoS and storing the results on the city
 * objects. It then scores each server from drop, error and fail rates plus ping, and sorts by
 * ConnectionUtil.COMPARATOR. The first server that meets the config thresholds is picked,
 * preferring cityId when one is given. Servers that fail the thresholds go to
 * logServerErrorContinuation, and null comes back when none pass.
 */
package app.connection

import app.listener.VpnConnectingListener
import app.traffic.ProxyServer
import app.vpn.VpnRepository
import com.c.ao.nima.connection.ConnectionConfig
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList

/**
 * Body of `fastestProxy` in ConnectionUtil.getFreeFastestCityServer2.
 * Rates the servers from their UDP QoS results, picks the best one that
 * meets the configured thresholds (preferring [cityId] when given) and
 * reports the servers that fail the thresholds.
 */
internal suspend fun fastestProxy(
    proxyServers: List<ProxyServer>,
    pairs: ArrayList<Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>?>,
    cityId: Int?,
    config: ConnectionConfig,
    connectingListener: VpnConnectingListener?
): Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>? {
    // Suspends until the QoS results for every proxy arrive.
    val proxyQosList = VpnRepository.instance.getUdpQos(proxyServers).await()
        .sortedWith(ServerComparator()).apply {
            Log.d(UdpQosSortLog)
        }


    val resultList = pairs.map {
        val qos =
            proxyQosList.firstOrNull { it1 -> it?.first?.host == it1.name && it?.first?.port == it1.serverId }
        // Without a match, the worst values are set: status 2 and rates of 1.0, and the old
        // testPing is kept or 0 is used. Jitter is stored as tcpFailRate.
        it?.second?.status = qos?.status ?: 2
        it?.second?.dropRate = qos?.dropRate ?: 1.0f
        it?.second?.errorRate = qos?.errorRate ?: 1.0f
        it?.second?.tcpFailRate = qos?.jitter ?: 1.0f
        it?.second?.testPing = qos?.ping?.toInt() ?: it?.second?.testPing ?: 0
        if (it?.second?.status == 0) {
            it.third.unavailable = true
        }
        it
    }

    val maxPing = 2000

    for (triple in resultList) {
        triple?.let {
            // Worked example: ping 100 gives maxC 10. With drop 0.1, error 0.1 and tcpFail 0.5,
            // the rating is 0.8·(10/12)·132 + 0.5·66 = 88 + 33 = 121. Servers with no QoS entry
            // score below zero.
            val ping = ConnectionUtil.minInt(triple.second.testPing, maxPing).toFloat()
            val maxC = ConnectionUtil.minFloat(1000.0f / ping, 12.0f)
            val rating =
                (1 - triple.second.dropRate - triple.second.errorRate) * (maxC / 12.0f) * 132 + (1 - triple.second.tcpFailRate / 1.0f) * 66
            triple.second.tempRating = rating.toInt()
            Log.d(CityRatingMessage(triple))
        }
    }

    val data = resultList.sortedWith(ConnectionUtil.COMPARATOR).apply {
        Log.d(ReportHeaderMessage)
        Log.d(ProxyListMessage(this))
    }

    // Each branch keeps the sorted order, so the first server that passes is the best-ranked one.
    val result = if (cityId == null) {
        //筛选出可用的
        data.firstOrNull {
            ConnectionUtil.meetsThresholds(
                config,
                it?.second?.errorRate,
                it?.second?.dropRate,
                it?.second?.tcpFailRate
            )
        }
    } else {
        data.filter {
            ConnectionUtil.meetsThresholds(
                config,
                it?.second?.errorRate,
                it?.second?.dropRate,
                it?.second?.tcpFailRate
            )
        }.firstOrNull { it?.second?.cityId == cityId }
            ?: data.filter {
                ConnectionUtil.meetsThresholds(
                    config,
                    it?.second?.errorRate,
                    it?.second?.dropRate,
                    it?.second?.tcpFailRate
                )
            }.firstOrNull()
    }
    //上报不达标的服务器
    data.filter {
        !ConnectionUtil.meetsThresholds(
            config,
            it?.second?.errorRate,
            it?.second?.dropRate,
            it?.second?.tcpFailRate
        )
    }.filterNotNull().forEach { ConnectionUtil.logServerErrorContinuation(connectingListener, it) }
    Log.d(ServerRowMessage(result))
    return result
}
