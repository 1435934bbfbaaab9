package app.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import domain.DomainResolver
import app.dns.Qos
import app.traffic.ProxyServer
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil

/**
 * Pings a single proxy server by timing several TCP connections
 * and averaging the results with the fastest and slowest dropped.
 */
class LocalPingServer(private val vpnService: BaseVpnService,private val proxy: ProxyServer) {
    private var trafficTracker: Qos = Qos(proxy.host ?: "", proxy.port)

    /**
     * Checks whether any network has a supported transport
     */
    private fun hasUsableNetwork(): Boolean {
        val connectivityManager = vpnService.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val allNetworks = connectivityManager?.allNetworks ?: return false

        for (network in allNetworks) {
            val capabilities = (vpnService.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                ?.let { DomainResolver.getNetworkCapabilities(it, network) }

            // These SDK checks are needed because Wi-Fi Aware needs API 26 and LoWPAN needs API
            // 27.
            val supportedTransport = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && capabilities?.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI_AWARE) == true) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && capabilities?.hasTransport(
                NetworkCapabilities.TRANSPORT_LOWPAN) == true) ||
                    (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) ||
                    (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true) ||
                    (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true) ||
                    (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) == true)

            if (supportedTransport) {
                return true
            }
        }
        return false
    }

    val probeCount = 6
    val timeout = 3000L

    /**
     * Performs a ping test by attempting multiple TCP connections
     * and returning the filtered average connection time.
     * Returns -1 when no network is usable and -2 when no connection succeeded.
     */
    suspend fun ping(): Int {
        try {
            if (!hasUsableNetwork()) {
                return -1
            }
        }catch (e: Exception) {
            loge(NoBoundNetworkMessage)
            return -1
        }

        val ok = AtomicInteger(0)
        // This is a concurrent queue because the probes add to it in parallel on the IO
        // dispatcher.
        val timings = ConcurrentLinkedQueue<Int>()

        val jobs = mutableListOf<Deferred<*>>()

        //delay for timeout
        jobs.add(GlobalScope.async(Dispatchers.IO, start = CoroutineStart.LAZY) {
            // With a 3000 ms timeout this gives 30 checks of 100 ms each.
            val delayCycles = ceil(timeout / 100.0).toInt()
            for (i in 0 until delayCycles) {
                // ok counts finished probes, failed ones included, so this timer ends within about
                // 100 ms of the last probe finishing instead of waiting the full timeout.
                if (ok.get() >= probeCount) return@async
                delay(100)
            }
        })

        repeat(probeCount) {
            jobs.add(GlobalScope.async(Dispatchers.IO, start = CoroutineStart.LAZY) {
                val startTime = System.currentTimeMillis()
                var socket: Socket? = null

                try {
                    // Record the probe as sent
                    trafficTracker.packetSent()

                    socket = Socket().apply {
                        soTimeout = timeout.toInt()
                    }

                    vpnService.protect(socket)

                    // Perform the TCP connection
                    socket.connect(
                        InetSocketAddress(proxy.host ?: "", proxy.port)
                    )

                    // The measured time also covers creating and protecting the socket, not only
                    // the TCP handshake.
                    val elapsed = System.currentTimeMillis() - startTime
                    timings.add(elapsed.toInt())

                    // Success - record as successful
                    trafficTracker.packetOk()
                } catch (e: Exception) {
                    // Failure - record as failed
                    trafficTracker.packetFail()
                } finally {
                    try {
                        socket?.close()
                    } catch (e: Exception) {
                        // Ignore
                    }
                }

                ok.incrementAndGet()

                // Keep each probe running for the full timeout
                val elapsed = System.currentTimeMillis() - startTime
                // maxOf stops a negative delay when a probe took longer than the timeout.
                val remaining = maxOf(timeout - elapsed, 0)
                // Padding each probe to the full timeout means the timer job is normally the first
                // to finish.
                delay(remaining)
            })
        }

        // Wait a moment, then until the first job finishes
        delay(1000)
        select {
            jobs.forEach { job ->
                job.onAwait { }
            }
        }

        // This reads the timings collected so far; a probe still running after select returns is
        // left out.
        return when {
            // No successful connections - server unreachable
            timings.size==0 -> -2
            // Only 1-2 results - not enough for statistical filtering
            timings.size<3 -> timings.toList().average().toInt()
            // 3+ results - discard max and min (outliers), return average of middle results
            else -> timings.toList().sorted()
                .drop(1)
                .dropLast(1)
                .average().toInt()
        }
    }
}
