/*
 * Measures connection latency to proxy servers in milliseconds and remembers it per host. testPing
 * is the entry point: it adds the host to BypassConfig.hosts, finds or creates that host's
 * AtomicBoolean in activeLocks, and returns a cached value unless forced. Otherwise it takes a
 * semaphore permit and measures with either a blocking protected socket or nioPing, whose
 * non-blocking SocketChannel is finished by NioPingCoroutine within a timeout. Concurrent callers
 * for the same host poll that flag instead of connecting. Negative results mean -1 no network, -2
 * wait expired, -3 no result, -4 exception.
 */
package app.vpn

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.api.ApiService
import app.dns.WritableWaiter
import app.network.NetworkRepository
import app.network2.BypassConfig
import app.network2.ProtectedSocketFactory
import domain.DomainResolver
import app.stats.Memory
import app.traffic.ProxyServer
import com.c.ao.nima.connection.model.ServerQuality
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Semaphore
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.channels.SocketChannel
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class TestPingRepository {

    internal val statusService = lazy { Injection.get(ApiService::class.java) }

    /**
     * One AtomicBoolean per host string, true while an NIO ping of that host runs; entries are
     * looked up and added on VpnPreferences.instance.executor and are never removed.
     */
    private val activeLocks = ConcurrentLinkedQueue<Pair<String, AtomicBoolean>>()

    /**
     * Only results above 20 are stored, so a failure or a result of 20 ms or less leaves any older
     * entry in place or leaves the host uncached.
     */
    private val lastResults = hashMapOf<String, Int>()
    /**
     * Runs on a dedicated single-thread dispatcher created together with the repository.
     */
    internal val nioSelector =
        WritableWaiter(java.util.concurrent.Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    /**
     * Limits testPing to 20 callers holding a permit at once; cache hits return before acquiring,
     * and the permit is returned at the end through tryRelease.
     */
    private val semaphore = Semaphore(20)

    /**
     * Returns -1 before opening any channel when no network is available, and -3 when timeout
     * milliseconds pass before NioPingCoroutine.ping returns; the channel is closed in finally on
     * every path after it opens.
     */
    private suspend fun nioPing(
        proxyServer: ProxyServer,
        timeout: Int,
    ): Int {
        if (!NetworkRepository.isNetworkAvailable()) return -1
        println("Ping-error: socket channel open")
        val channel = SocketChannel.open()

        // The clock starts before protection and network binding, so their time is part of the
        // reported value.
        val startTime = System.currentTimeMillis()
        println("Ping-error: socket channel protect")
        val socket = channel.socket()
        if (!SocketProtector.INSTANCE.protectSocket(socket)) {
            // Protection failed: bind the socket to the first cellular, Wi-Fi or ethernet network instead
            val cm = Memory.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val nets = cm?.allNetworks
            if (nets != null) {
                val preferred = mutableListOf<Network>()
                // Networks are checked in the order allNetworks gives them; a SecurityException
                // leaves caps null, so that network is skipped.
                for (n in nets) {
                    val caps = (Memory.getInstance().context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                        ?.let { manager ->
                            try {
                                manager.getNetworkCapabilities(n)
                            } catch (_: SecurityException) {
                                null
                            }
                        }
                    val isCellular = caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
                    val isWifi = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                    val isEthernet = caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                    if (isCellular || isWifi || isEthernet) preferred.add(n)
                }
                val best = preferred.firstOrNull()
                if (best != null) {
                    // Binding errors are swallowed and the connect still proceeds with the socket
                    // unbound.
                    try { if (!socket.isClosed) best.bindSocket(socket) } catch (_: Exception) {}
                }
            }
        }
        val elapsed = try {
            println("Ping-error: socket set non blocking")
            // In non-blocking mode connect returns at once, leaving completion to be detected by
            // NioPingCoroutine.ping.
            channel.configureBlocking(false)

            println("Ping-error: socket start connect")

            channel.connect(InetSocketAddress(proxyServer.host, proxyServer.port))
            NioPingStartLog(proxyServer)

            // With timeout 5000, a server whose ping has not finished after 5 s yields null here
            // and then -3.
            withTimeoutOrNull(timeout.toLong()) {
                NioPingCoroutine.ping(channel, this@TestPingRepository, startTime, proxyServer)
            } ?: -3L
        } finally {
            DomainResolver.closeQuietly(
                channel, "${TestPingRepository::class.java.simpleName}-forward"
            )
        }
        println("Ping-error: socket close")
        return elapsed.toInt()
    }

    /**
     * A null server returns -3 without taking a permit, which is why the release at the end checks
     * proxyServer != null; a null host is keyed as the empty string.
     */
    suspend fun testPing(
        proxyServer: ProxyServer?,
        forced: Boolean,
    ): Int {
        var result = -3
        if (proxyServer != null) {
            BypassConfig.hosts.add(proxyServer.host ?: "")
            val uniqueHost = proxyServer.host ?: ""

            val lock = withContext(VpnPreferences.instance.executor) {
                activeLocks.find { it.first == uniqueHost }?.second ?: AtomicBoolean(false).also {
                    activeLocks.add(uniqueHost to it)
                }
            }

            // -100 marks a missing entry; with lastResults["h"] = 85 and forced false, the call
            // returns 85 without I/O or a permit and clears that host's flag.
            val cachedResult = lastResults[uniqueHost] ?: -100
            tag { "nio test ping start forced=$forced" }
            if (cachedResult != -100 && !forced) {
                lock.getAndSet(false)
                return cachedResult
            }

            semaphore.acquire()

            val startTime = System.currentTimeMillis()

            // Select ping strategy based on the flag
            if (proxyServer.testOnly) {
                // Plain TCP connect check
                val socket = ProtectedSocketFactory.getInstance().getProtectedSocketC()
                try {
                    socket.connect(InetSocketAddress(proxyServer.host, proxyServer.port), 5000)
                    result = (System.currentTimeMillis() - startTime).toInt()
                } catch (e: Exception) {
                    // Connection failed or timed out
                } finally {
                    socket.closeQuietly()
                }
            } else if (!lock.compareAndSet(false, true)) {
                // Another ping of this host is running: wait for it and use its result
                var timeoutCount: Long = 0
                // The counter is not incremented when the flag is found clear; if the flag clears
                // only after the fifth delay, timeoutCount is already 5 and the call still reports
                // -2.
                while (lock.get() && timeoutCount++ < 5) {
                    delay(1000)
                }
                // After a timeout the flag is cleared by the waiter so later callers can start
                // their own ping.
                if (timeoutCount >= 5) lock.getAndSet(false)
                // A finished ping that cached nothing leaves the waiter with -3 unless an older
                // entry exists.
                result = if (timeoutCount >= 5) -2 else (lastResults[uniqueHost] ?: -3)
            } else {
                // NIO connect ping
                result = try {
                    // Exceptions from nioPing, including ones thrown on the IO dispatcher, become
                    // -4.
                    withContext(Dispatchers.IO) {
                        nioPing(
                            proxyServer = proxyServer, timeout = 5000
                        )
                    }
                } catch (e: Exception) {
                    tag { "nio test ping error e=${e.javaClass.name} m=${e.message}" }
                    -4
                }

                if (result > 20)
                    lastResults[uniqueHost] = result
                // The flag is cleared only after storing, so waiters polling it then read the new
                // value.
                lock.getAndSet(false)
            }
        }

        tag { "proxy:${proxyServer?.host} -> ${result}ms" }

        if (proxyServer != null) semaphore.tryRelease()
        return result
    }

    /**
     * The server's load from its status.json raced against a 15 s wait, with the ping measured
     * once the status is back; null when the status fails or the wait ends first.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun testPingAndLoad(proxyServer: ProxyServer): ServerQuality? = withContext(Dispatchers.IO) {
        // Shared by both racing coroutines; select returns the result of whichever finishes first.
        val tested = AtomicBoolean(false)
        select<ServerQuality?> {
            async { ServerQualityCoroutine.run(this@TestPingRepository, proxyServer, tested) }
                .onAwait(ServerQualityResultSuspend(null) as suspend (ServerQuality?) -> ServerQuality?)
            async { PingAndLoadCoroutine.run(tested) as ServerQuality? }.onAwait { it }
        }
    }

    /**
     * Swallows checked exceptions from close while still rethrowing AssertionError and
     * RuntimeException.
     */
    fun Socket.closeQuietly() {
        try {
            close()
        } catch (rethrown: AssertionError) {
            throw rethrown
        } catch (rethrown: RuntimeException) {
            throw rethrown
        } catch (_: Exception) {
        }
    }

    companion object {
        val tag = TestPingRepository::class.java.simpleName

        private var instance: TestPingRepository? = null
        /**
         * Created on the first call under a lock on the class object; later calls return that same
         * instance.
         */
        fun getInstance(): TestPingRepository {
            if (instance == null) synchronized(TestPingRepository::class.java) {
                if (instance == null) instance = TestPingRepository()
            }
            return instance!!
        }
    }

    /**
     * availablePermits of a real semaphore is never negative, so -1 only stands for a null
     * receiver; releasing more than was acquired throws, which is caught and reported as false.
     */
    fun Semaphore?.tryRelease(): Boolean {
        return try {
            val availability = this?.availablePermits ?: -1
            if (availability >= 0) {
                this?.release()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            tag { "release semaphore error=${e.message}" }
            false
        }
    }

}
