package app.connection

import app.traffic.NetworkStats
import app.traffic.ProxyServer
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import logging.Logger

/**
 * The server selection's debug log: each message is built only when it is written.
 */
internal object Log {
    fun d(message: () -> Any?) = Logger.log("FastestProxy", message().toString())
}

/**
 * Orders the QoS results of the servers as the selection rates them: lower error, drop and jitter
 * rates first, then status 1, then the lower ping.
 */
internal class ServerComparator : Comparator<NetworkStats> by compareBy<NetworkStats>(
    { it.errorRate }, { it.dropRate }, { it.jitter }, { if (it.status == 1) 0 else 1 }, { it.ping }
)

internal object UdpQosSortLog : () -> String {
    override fun invoke() = "udp qos results sorted"
}

internal class CityRatingMessage(private val server: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) : () -> String {
    override fun invoke() = "city ${server.second.cityId} ping=${server.second.testPing} rating=${server.second.tempRating}"
}

internal object ReportHeaderMessage : () -> String {
    override fun invoke() = "cityId vpsId ping drop error tcpFail status rating"
}

internal class ProxyListMessage(private val servers: List<Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>?>) : () -> String {
    override fun invoke() = servers.filterNotNull().joinToString("\n") {
        with(it.second) { "$cityId ${it.third.serverId} $testPing $dropRate $errorRate $tcpFailRate $status $tempRating" }
    }
}

internal class ServerRowMessage(private val server: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>?) : () -> String {
    override fun invoke() = "fastest server city=${server?.second?.cityId} vps=${server?.third?.serverId} rating=${server?.second?.tempRating}"
}
