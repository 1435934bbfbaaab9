/*
 * Measures the quality of a proxy's DNS path by repeatedly sending a DNS query to a loopback proxy
 * socket and checking name resolution on each device network. reportQuality loops while running is
 * true and calls testQuality once per round, with one Qos object that receives packetSent,
 * packetOk and packetFail calls across all rounds. Each round starts one staggered probe coroutine
 * per entry in hosts on a single-thread dispatcher, plus one resolution check per network on
 * Dispatchers.IO. The round ends when the first of these coroutines finishes, and the rest are
 * cancelled. forwardProbe moves the query over UDP or TCP, suspending on a WritableWaiter until
 * the channel is ready, and buffers come from a lazily created SmallBufferPool.
 */
package app.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.dns.DnsUpstream
import app.dns.Qos
import app.dns.SmallBufferPool
import app.dns.WritableWaiter
import domain.DomainResolver
import app.network.Prefs
import app.qos.RandomHostBuilder
import app.traffic.LocalSockets
import app.traffic.ProxyServer
import kotlinx.coroutines.*
import kotlinx.coroutines.selects.select
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.Type
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

class QosGuard(val context: Context, val proxy: ProxyServer) {

    var job: Job? = null
    var qosBufferPool: SmallBufferPool? = null

    /**
     * Probe coroutines and selectorAwaiter share this one thread, so probe bodies and borrowQos
     * never run concurrently with each other.
     */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * reportQuality keeps looping only while this is true, and interim and final reports are
     * dropped once it is false.
     */
    var running = AtomicBoolean(true)

    /**
     * The shown code reads only this list's size and shuffles it in place. The size sets the probe
     * count per round, the pool size and the Qos capacity. The query itself always names
     * Prefs.probeHost.
     */
    private var hosts = arrayListOf(
        "www.google.com",
        "www.youtube.com",
        "www.facebook.com",
        "www.pornhub.com",
        "www.instagram.com",
        "www.amazon.com",
        "www.xvideos.com",
        "www.xnxx.com",
        "www.twitter.com",
        "www.netflix.com",
        "www.whatsapp.com",
        "www.reddit.com"
    )

    private val dnsServer = java.net.URI("dns://${Prefs.dnsServer}").let { DnsUpstream(it.host, if (it.port < 0) 53 else it.port) }
    val selectorAwaiter = WritableWaiter(dispatcher)
    /**
     * Probes go to this loopback port rather than straight to dnsServer, so each round measures
     * the path through the local proxy.
     */
    val localProxyAddress = InetSocketAddress("127.0.0.1", LocalSockets.INSTANCE.getLocalPort())

    /**
     * Expects request to hold a query written from position 0. It returns the same buffer, flipped
     * so the response runs from 0 to the limit, and closes the channel on both paths.
     */
    private suspend fun forwardProbe(
        request: ByteBuffer,
        destAddr: SocketAddress,
        datagramChannel: SelectableChannel?
    ): ByteBuffer {
        val sendStart = System.currentTimeMillis()
        // Flips so the query just written is sent, and not the stale bytes behind it.
        request.flip()

        when (datagramChannel) {
            is DatagramChannel -> {
                datagramChannel.configureBlocking(false)
                selectorAwaiter.waitFor(datagramChannel, SelectionKey.OP_WRITE)
                val sendCount = datagramChannel.send(dnsServer.wrapUdp(request), destAddr)
                // A zero-byte send throws IllegalStateException, which testQuality records as a
                // failed probe.
                check(sendCount > 0)

                request.clear()
                // Datagrams from any other source address are discarded and the read repeats. If
                // running turns false, the loop exits with whatever the buffer holds.
                while (running.get()) {
                    selectorAwaiter.waitFor(datagramChannel, SelectionKey.OP_READ)
                    val remote = datagramChannel.receive(request)
                    if (remote == destAddr) {
                        break
                    } else {
                        request.clear()
                    }
                }
                request.flip()
                val packet = dnsServer.unwrapUdp(request)
                DomainResolver.closeQuietly(datagramChannel, QosGuard::class.java.simpleName + "-forward")
            }

            is SocketChannel -> {
                datagramChannel.configureBlocking(false)
                datagramChannel.connect(destAddr)

                val writeBuffer = dnsServer.wrapTcp(request)

                // A non-blocking connect may still be pending, so the code suspends on OP_CONNECT
                // until finishConnect reports true.
                while (!datagramChannel.finishConnect()) {
                    selectorAwaiter.waitFor(datagramChannel, SelectionKey.OP_CONNECT)
                }
                // Writes until the framed buffer is drained, waiting for writability between
                // partial writes.
                while (true) {
                    val n = datagramChannel.write(writeBuffer)
                    if (n < 0) {
                        break
                    }
                    if (!writeBuffer.hasRemaining()) {
                        break
                    }
                    selectorAwaiter.waitFor(datagramChannel, SelectionKey.OP_WRITE)
                }

                request.clear()

                dnsServer.readTcpResponse(request,
                    { buffer -> datagramChannel.read(buffer) },
                    { selectorAwaiter.waitFor(datagramChannel, SelectionKey.OP_READ) }
                )

                DomainResolver.closeQuietly(datagramChannel, QosGuard::class.java.simpleName + "-forward")

            }
        }
        return request
    }

    /**
     * Probes DNS through the local proxy once per host and resolves a test host on every device network.
     * Returns error rate, drop rate, median latency and 1.0 if the test host was resolved, else 0.0.
     */
    suspend fun testQuality(
        qos: Qos,
        extendData: ((Float, Float, Float, Boolean) -> Unit, Float, Float, Float, Boolean) -> Unit,
        onResult: (Float, Float, Float, Boolean) -> Unit
    ): List<Float> {
        // Any exception from the network check is reported as a full drop rate of 1.0 with
        // resolution counted as success.
        try {
            if (!hasVpnNetwork()) {
                // No unrestricted, non-VPN network with internet access: zero rates and success
                // are returned without probing.
                return listOf(0.0f, 0.0f, 0.0f, 1.0f)
            }
        } catch (e: Exception) {
            // no outbound network
            return listOf(0.0f, 1.0f, 0.0f, 1.0f)
        }
        if (proxy.host == null) {
            return listOf(0.0f, 1.0f, 0.0f, 1.0f)
        }

        val size = hosts.size
        var success = true
        val deferredResults = mutableListOf<Deferred<Unit>>()
        // Each probe and network check pads itself to at least this many milliseconds, so a round
        // lasts roughly this long.
        val testMaxInterval = 20000

        hosts.shuffle()

        val query = Message.newQuery(
            Record.newRecord(
                Name.fromString(Prefs.probeHost + "."),
                Type.A,
                DClass.IN,
                120L
            )
        )

        // Concurrent queue because the interim reporters read it while probes append latencies.
        val latencyList = ConcurrentLinkedQueue<Int>()

        repeat(size) { idx ->
            deferredResults.add(GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
                // stagger start
                delay(((testMaxInterval.toFloat() - 3000) / size * idx).toLong() + Random.nextInt(3000))
                val timeStart = System.currentTimeMillis()
                var request = borrowQos()!!.acquire()
                // A random non-negative id that ties this probe's sent, ok and fail events
                // together in Qos.
                val packetId = Random.nextLong(Long.MAX_VALUE)
                var datagramChannel: SelectableChannel? = null
                try {
                    request.clear()
                    request.put(query.toWire())
                    qos.packetSent(packetId)
                    // A child of this probe that sends an interim report 3 s after the probe
                    // begins. Cancelling the probe cancels it too.
                    launch {
                        delay(3000L)
                        val median = medianMs(latencyList)
                        extendData.invoke(
                            onResult,
                            qos.getLruDropRate(),
                            qos.getLruErrorRate(),
                            median,
                            success
                        )
                    }
                    datagramChannel = DatagramChannel.open()
                    // A timeout throws TimeoutCancellationException, a CancellationException
                    // subtype. It therefore reaches neither packetOk nor packetFail below.
                    request = withTimeout(10000L) {
                        forwardProbe(request, localProxyAddress, datagramChannel)
                    }
                    // The returned buffer already starts at 0. For a 40-byte response, compact
                    // then flip leaves position 0 and limit 40 again.
                    request.compact()
                        .flip()
                    request.position(0)
                    // parsing throws on a malformed response
                    Message(request)
                    qos.packetOk(packetId)
                    val latency = System.currentTimeMillis() - timeStart
                    latencyList.add(latency.toInt())
                } catch (e: Exception) {
                    if (e !is CancellationException) {
                        qos.packetFail(packetId)
                    }
                } finally {
                    // request may have been reassigned from forwardProbe, but that is the same
                    // buffer that was acquired, so the pool gets back what it lent.
                    borrowQos()?.recycle(request)
                    datagramChannel?.let { DomainResolver.closeQuietly(it, "unknown") }
                }

                // Pads the probe to 20 s from its own start, so a fast reply does not end the
                // round early.
                val delay = maxOf(
                    testMaxInterval - (System.currentTimeMillis() - timeStart),
                    0L
                )
                delay(delay)
            })
        }

        val networks = DomainResolver.getConnectivityManager(context)?.allNetworks
            ?: emptyArray<Network>()
        val length = networks.size
        // Counts networks whose lookup failed. success turns false only when this count reaches
        // the number of networks. With 3 networks and 2 failures, success stays true. With no
        // networks at all, no checks run and success keeps its initial true.
        val failTime = AtomicInteger(0)
        networks.forEach { network ->
            deferredResults.add(GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                val networkStart = System.currentTimeMillis()
                try {
                    // A lookup only counts as correct when it returns the exact fixed address
                    // compared below. Any other address, or a lookup error, counts as a failure.
                    val byName = network.getByName(RandomHostBuilder.INSTANCE.randomHost("VB2LIGHT"))
                    val found = if (byName.hostAddress == "172.19.0.3")
                        byName
                    else
                        null
                    if (found == null) throw IllegalArgumentException("not the correct dns ip")
                    success = true
                } catch (e: Exception) {
                    val failedNetworks = failTime.incrementAndGet()
                    if (failedNetworks >= length)
                        success = false
                }
                val networkTime = maxOf(
                    testMaxInterval - (System.currentTimeMillis() - networkStart),
                    0L
                )

                delay(networkTime)
            })
        }

        // returns as soon as the first probe finishes, and cancels the others
        select<Unit> {
            // Registering onAwait on each lazy deferred starts it. The network checks begin at
            // once while probes are staggered, so a round usually ends about 20 s in and cancels
            // later probes mid-flight.
            deferredResults.forEach { it.onAwait { } }
        }
        deferredResults.forEach { it.cancel() }
        val lruErrorRate: Float = qos.getLruErrorRate()
        val lruDropRate: Float = qos.getLruDropRate()
        val median = medianMs(latencyList)
        // Error rate comes first here. reportQuality swaps it with the drop rate before calling
        // its listener.
        return listOf(lruErrorRate, lruDropRate, median, if (success) 1.0f else 0.0f)
    }

    /**
     * Returns true as soon as any network has cellular, Wi-Fi or Ethernet transport with the
     * listed capabilities. A network without capabilities counts as lacking all of them.
     */
    fun hasVpnNetwork(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (manager != null) {
            for (network in manager.allNetworks) {
                val networkManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val capabilities: NetworkCapabilities? = if (networkManager == null) {
                    null
                } else {
                    DomainResolver.getNetworkCapabilities(networkManager, network)
                }
                val internet = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
                val notRestricted = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED) ?: false
                val notVpn = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) ?: false
                val cellular = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
                val wifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                val ethernet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
                val vpn = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
                // an unrestricted, non-VPN cellular, Wi-Fi or Ethernet network with internet access
                if ((cellular || wifi || ethernet) && internet && notRestricted && !vpn && notVpn) {
                    return true
                }
            }
        }
        return false
    }

    fun medianMs(q: ConcurrentLinkedQueue<Int>): Float {
        // Takes the element at index size / 2 in sorted order. For 5 entries that is index 2; an
        // empty queue gives -1.
        val medianPos = q.size / 2
        // Sorts a copy, so the queue keeps its insertion order. With an even count this picks the
        // upper middle: for 4 entries it is index 2.
        val item = q.sorted().getOrNull(medianPos)
        return if (item != null) {
            item.toFloat()
        } else {
            -1f
        }
    }

    /**
     * Repeats the quality test while running and reports drop rate, error rate, median latency and the success flag.
     */
    suspend fun reportQuality(
        listener: (Float, Float, Float, Boolean) -> Unit
    ) {
        // Throws if the proxy has no host. testQuality instead returns a full drop rate in that
        // case.
        val host = proxy.host!!
        // One Qos object serves every round, so its rates carry over between rounds. Capacity is
        // twice the probe count per round, 24 for 12 hosts.
        val qos = Qos(host, proxy.port, hosts.size * 2)
        // compareAndSet(true, true) changes nothing and only reports whether running is currently
        // true.
        var running = this.running.compareAndSet(true, true)
        while (running) {

            val (lruErrorRateVal, lruDropRateVal, medianMsVal, resolvedVal) = testQuality(
                qos,
                { report, dropRate, errorRate, median, done ->
                    if (this.running.get()) {
                        report(dropRate, errorRate, median, done)
                    }
                },
                listener)
            val lruErrorRate = lruErrorRateVal
            val lruDropRate = lruDropRateVal
            val medianMs = medianMsVal
            val resolved = resolvedVal == 1.0f
            if (this.running.get()) {
                // The listener receives drop rate first and error rate second, matching the order
                // used for interim reports.
                listener(lruDropRate, lruErrorRate, medianMs, resolved)
            }
            running = this.running.compareAndSet(true, true)
        }
    }

    /**
     * Created on first use with one buffer per host. Its callers in testQuality all run on
     * dispatcher's single thread.
     */
    private fun borrowQos(): SmallBufferPool? {
        if (qosBufferPool == null)
            qosBufferPool =
                SmallBufferPool("Qos", hosts.size)
        return qosBufferPool
    }
}
