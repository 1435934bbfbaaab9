/*
 * Log messages report a city's proxy host and its ping duration.
 */
package app.connection

import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import app.traffic.ProxyServer
import kotlin.jvm.internal.Ref

/**
 * Log message with the ping duration of a city's proxy.
 */
internal class PingDurationLog(
    private val city: CityWithOneServerVo,
    private val pair: Pair<ProxyServer, ServersList.Server>?,
    private val duration: Ref.LongRef,
) : () -> String {
    /**
     * Reads duration.element when invoked. A null pair prints "null" for the host.
     */
    override fun invoke(): String =
        "ping ${city.cityName}-${pair?.first?.host} duration=${duration.element}"
}
