/*
 * Probes a list of proxy servers for quality of service and publishes the measured stats. It first
 * refreshes the shared googleHosts list from the service, makes sure a shared protect-path file
 * exists, and starts a lightweight protect worker. It then probes each allowed server at the same
 * time through DnsForwarder. Afterwards a finally block closes the callback waiter and stops the
 * worker. Host maps from servers whose groupName is us are merged into GoogleHosts.hostSets. Stats
 * for servers that are not adsOnly are stored in qosResult and broadcast.
 */
package app.qos

import android.net.LocalSocket
import android.net.LocalSocketAddress
import app.dns.GoogleHosts
import app.dns.WritableWaiter
import app.proxy.DnsForwarder
import app.proxy.closeAndJoin
import app.proxy.LightweightProtectStartJob
import app.proxy.LightweightProtectWorker
import app.traffic.LocalSockets
import app.traffic.NetworkStats
import app.traffic.ProxyServer
import app.vpn.log
import domain.DomainResolver
import com.miderex.core.BaseVpnService
import java.io.File
import java.util.concurrent.ConcurrentSkipListSet
import kotlin.jvm.internal.Ref
import kotlin.math.ceil
import kotlin.random.Random
import kotlinx.coroutines.*

internal class QosTestTask(
    private val service: BaseVpnService,
    private val servers: List<ProxyServer>?,
    private val qosResult: Ref.ObjectRef<List<NetworkStats>>,
    private val key: String?,
) {

    // Suspends until every probe has finished and the worker has shut down. The broadcast at the
    // end is launched in stopScope and not awaited, so run can return before the broadcast is
    // sent.
    suspend fun run(scope: CoroutineScope) {

        // reset googleHosts --------------------------------------------
        val list = service.getExtraList() ?: listOf()
        // A missing or empty extra list keeps the current googleHosts instead of clearing them.
        if (list.isNotEmpty()) {
            GoogleHosts.googleHosts.clear()
            GoogleHosts.googleHosts.addAll(list)
        }
        // init tmpfile --------------------------------------------------
        if (LocalSockets.tmpFile == null) {
            // Double-checked initialization: the outer check avoids taking the lock once the file
            // is set, and the inner check stops two concurrent runs from both assigning it.
            synchronized(LocalSockets::class.java) {
                if (LocalSockets.tmpFile == null) {
                    val f = File(DomainResolver.getWorkDir(service), "protect_path2")
                    LocalSockets.INSTANCE.ensureParentDir(f)
                    LocalSockets.tmpFile = f
                }
            }
        }
        // Not null here, because the block above assigns it whenever it is absent.
        val tmpFile = LocalSockets.tmpFile!!
        // init lightweight worker ---------------------------------------
        val callbackWaitable = WritableWaiter(service.callbackScope)
        val lightweightProtectWorker = LightweightProtectWorker(service, tmpFile)
        // The worker runs in GlobalScope on its own dispatcher, so cancelling scope does not stop
        // it; only the finally block below stops it.
        lightweightProtectWorker.job = GlobalScope.launch(lightweightProtectWorker.dispatcher) {
            LightweightProtectStartJob(lightweightProtectWorker).run()
        }
        // run task -----------------------------------------------------
        val filteredServers = servers?.mapNotNull { server ->
            server.takeIf { BaseVpnService.usingNewAdsServer || !it.adsOnly }
        }
        log {
            "${filteredServers?.joinToString(" ") { it.host }}->" +
                if (BaseVpnService.usingNewAdsServer) "useNewAdsServer" else "notUseNewAdsServer"
        }
        // A null servers list yields no results. awaitAll rethrows the first probe failure, after
        // the waiter and the worker are shut down in finally.
        val results: List<Triple<ProxyServer, NetworkStats, HashMap<String, String>?>> = try {
            filteredServers?.map { server ->
                scope.async {
                    val (pingSpeeds, hostMap) = if (server == null)
                        listOf<Float>(1f, 1f, 1f, 1f - 2f, 2f) to null
                    else DnsForwarder(
                        service,
                        server,
                        callbackWaitable,
                        service.callbackScope,
                        tmpFile
                    ).probeServers()

                    // pingSpeeds is read at indices 0 to 4, so the probe must return at least five
                    // values. Index 1 goes before index 0 in the constructor. Index 4 is rounded
                    // up, so 2.1 becomes 3.
                    val networkStats = NetworkStats(
                        server.host,
                        server.password,
                        server.port,
                        server.method,
                        server.cityId,
                        server.vpsId,
                        server.abbreviation,
                        pingSpeeds[1],
                        pingSpeeds[0],
                        pingSpeeds[2],
                        pingSpeeds[3],
                        ceil(pingSpeeds[4]).toInt(),
                    )
                    Triple(server, networkStats, hostMap)
                }
            }?.awaitAll() ?: listOf()
        } finally {
            // NonCancellable lets the cleanup suspend and join even when run is cancelled, so the
            // waiter and worker are still shut down.
            withContext(NonCancellable) {
                // attach waiter and wait for it ---------------------------------
                val detachWaitable = callbackWaitable.close(service.callbackScope)
                detachWaitable.join()

                // destroy worker ----------------------------------------------
                val closerJob = lightweightProtectWorker.run {
                    // running is cleared before one byte is written to the worker's unix socket,
                    // so the worker sees it is stopped when it next handles a connection. Any
                    // connect or write error is swallowed so cleanup still reaches closeAndJoin.
                    running.set(false)
                    try {
                        LocalSocket(LocalSocket.SOCKET_STREAM).use { localSocket ->
                            localSocket.connect(
                                LocalSocketAddress(
                                    unixSocketPath.absolutePath,
                                    LocalSocketAddress.Namespace.FILESYSTEM
                                )
                            )
                            localSocket.outputStream.write(0)
                        }
                    } catch (_: Exception) {
                    }
                    // Launched in callbackScope but joined just below, so run waits until the
                    // worker has closed.
                    GlobalScope.launch(service.callbackScope) {
                        lightweightProtectWorker.closeAndJoin()
                    }
                }
                // closerJob is the last expression of the run block.
                closerJob.join()
            }
        }

        Random.nextInt(3)

        // convert data to network stat --------------------------------
        log {
            "get return (${results.getOrNull(0)?.third?.entries?.size})host=" + results.getOrNull(
                0
            )?.third?.entries?.joinToString(" ") { "${it.key}_${it.value}" }
        }
        // Results with the most host entries come first, and only keys not yet present are stored,
        // so the first value for a domain wins. For example, if maps of sizes 3 and 1 both name
        // a.com, the value from the size-3 map is kept.
        val mixHosts = HashMap<String, String>()
        results
            .sortedByDescending { data -> data.third?.size ?: 0 }
            .filter { it.second.groupName?.lowercase() == "us" }
            .forEach { data ->
                data.third?.forEach {
                    if (mixHosts[it.key] == null) {
                        mixHosts[it.key] = it.value
                    }
                }
            }

        // hostSets is filled only when the merged map has as many domains as googleHosts and
        // hostSets does not already have that many.
        if (
            mixHosts.size == GoogleHosts.googleHosts.size &&
            GoogleHosts.hostSets.size != GoogleHosts.googleHosts.size
        ) {
            for (domain in mixHosts.keys) {
                mixHosts[domain]?.let {
                    GoogleHosts.hostSets.putIfAbsent(
                        domain,
                        ConcurrentSkipListSet<String>()
                    )
                    // Values are added to any existing set, so entries from earlier runs stay.
                    GoogleHosts.hostSets[domain]?.addAll(listOf(it))
                }
            }
            log { "set ad(mixed) host=" + mixHosts.entries.joinToString(" ") { "${it.key}_${it.value}" } + " to " + mixHosts.hashCode() }
        }

        // get result ------------------------------------------------------
        qosResult.element = results
            .filter { it.first.adsOnly.not() }
            .map { it.second }

        // broadcast result ----------------------------------------------------
        GlobalScope.launch(service.stopScope) {
            // A null key is sent as an empty string.
            QosGetBroadcast(service, key ?: "", qosResult.element, null).invoke(this, null)
        }
    }

}
