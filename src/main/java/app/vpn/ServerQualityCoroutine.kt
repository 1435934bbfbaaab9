/*
 * Rates a proxy by fetching its status.json for a rating and then measuring ping through the
 * repository. tested is set to true on every return path.
 */
package app.vpn

import app.network.Prefs
import com.c.ao.nima.connection.model.PingVo
import com.c.ao.nima.connection.model.ServerQuality
import app.traffic.ProxyServer
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("RemoveExplicitTypeArguments")
object ServerQualityCoroutine {

    suspend fun run(repository: TestPingRepository, proxyServer: ProxyServer, tested: AtomicBoolean): ServerQuality? {
        val time = System.currentTimeMillis()
        var base = 0L
        val result: PingVo? = runCatching {
            repository.statusService.value.getStatus("http://${proxyServer.host}:${Prefs.serverPort}/status.json")?.also { base = System.currentTimeMillis() - time }
        }.getOrElse {
            logWithTag { "ping error" }
            null
        }
        // Without a status result, no quality is reported and the ping step is skipped.
        if (result == null) {
            tested.set(true)
            return null
        }
        // If testPing throws, half the status round trip stands in: a 240 ms fetch gives a ping of
        // 120.
        var ping: Int = runCatching {
            repository.testPing(proxyServer, true)
        }.getOrElse {
            logWithTag { "connect error" }
            (base / 2).toInt()
        }
        tested.set(true)
        return ServerQuality(ping, result.realRating)
    }
}
