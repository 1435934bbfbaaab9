/*
 * Measures how well a proxy server performs. It starts a native proxy process on a local port,
 * runs timed DNS, HTTP and status probe jobs through it, and reduces their counters to a list of
 * five floats. DNS queries go to an upstream read from preferences, over TCP or UDP, and HTTP
 * probe data goes out behind a SOCKS5 header; every wait on a non-blocking channel goes through
 * the shared waiter. probeServers sets the running flag, launches the process and jobs, and clears
 * the flag at the end; the UDP receive loop checks that flag between reads. A companion table
 * turns index arrays into host names and cached DNS query bytes.
 */
package app.proxy

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import app.dns.DnsUpstream
import app.dns.Qos
import app.dns.Socks5Request
import app.dns.WritableWaiter
import app.network.Prefs
import app.traffic.LocalSockets
import app.traffic.ProxyServer
import domain.DomainResolver
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.TextParseException
import org.xbill.DNS.Type
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.net.URI
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.HashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * The context supplies the native library directory and the connectivity service, and
 * unixProtectPath is handed to the native process as its protect path.
 */
class DnsForwarder(private val context: Context,
                   val proxy: ProxyServer,
                   val monitor: WritableWaiter,
                   val dispatcher: CoroutineDispatcher,
                   private val unixProtectPath: File) {

    /**
     * Set by probeServers with compareAndSet, so a new native process is started only while the
     * flag is false; forwardDnsQuery's UDP loop keeps reading only while it is true.
     */
    private val running = AtomicBoolean(false)
    private val localPort: Int
    val localAddress: InetSocketAddress
    var vpnProcess: VpnProcess? = null
    private val dnsUpstream: DnsUpstream
    /**
     * tcpCounter feeds the first two result values of probeServers and udpCounter the third; a
     * null proxy host becomes an empty string.
     */
    val tcpCounter = Qos(proxy.host ?: "", proxy.port)
    val udpCounter = Qos(proxy.host ?: "", proxy.port)

    init {
        // The scheme prefix lets URI split host and port from the preference value; with no port,
        // uri.port is -1 and the DNS default 53 is used.
        val uri = URI("dns://${Prefs.dnsServer}")
        val port = if (uri.port >= 0) uri.port else 53
        dnsUpstream = DnsUpstream(uri.host, port)

        // Chosen once per instance from 2000 to 4000 inclusive, and passed to the native process
        // with -l; nothing checks that the port is free.
        localPort = (2000..4000).random()
        localAddress = InetSocketAddress("127.0.0.1", localPort)
    }

    /**
     * Expects q to hold a written query and returns it refilled with the reply. Over TCP it frames
     * the query with wrapTcp, connects without blocking, writes and reads the framed reply. Over
     * UDP it sends one wrapped datagram and keeps the first datagram that comes from dstAddress.
     * The channel is closed on both paths.
     */
    suspend fun forwardDnsQuery(q: ByteBuffer, dstAddress: SocketAddress, dstChannel: SelectableChannel): ByteBuffer {

        // The query is sent from the start of the buffer to where it was written.
        q.flip()
        if (dstChannel is SocketChannel) {
            dstChannel.configureBlocking(false)
            dstChannel.connect(dstAddress)

            val r = dnsUpstream.wrapTcp(q)
            while (!dstChannel.finishConnect()) {
                monitor.waitFor(dstChannel, SelectionKey.OP_CONNECT)
            }
            // The loop ends when write reports end of stream or the framed query is fully sent,
            // waiting for writability after each partial write.
            while (dstChannel.write(r) >= 0 && r.hasRemaining()) {
                monitor.waitFor(dstChannel, SelectionKey.OP_WRITE)
            }
            // The query buffer is reused for the reply, so its capacity bounds the response size.
            q.clear()

            dnsUpstream.readTcpResponse(q, { dstChannel.read(it) }, { monitor.waitFor(dstChannel, SelectionKey.OP_READ) })
            DomainResolver.closeQuietly(dstChannel, "${DnsForwarder::class.java.simpleName}-forwardDnsQuery")
            return q

        } else if (dstChannel is DatagramChannel) {
            dstChannel.configureBlocking(false)
            monitor.waitFor(dstChannel, SelectionKey.OP_WRITE)

            // A single send must accept the datagram; a return of 0 makes check throw
            // IllegalStateException.
            check(dstChannel.send(dnsUpstream.wrapUdp(q), dstAddress) > 0)

            q.clear()

            // wait for the answer from the queried address while probing is still running
            while (running.get()) {
                monitor.waitFor(dstChannel, SelectionKey.OP_READ)
                // receive returns the sender's address, and datagrams from any other source are
                // dropped by clearing the buffer.
                if (dstChannel.receive(q) == dstAddress) break
                q.clear()
            }

            // If the flag was cleared before a matching reply arrived, q was left cleared, so flip
            // yields an empty buffer for unwrapUdp.
            q.flip()
            dnsUpstream.unwrapUdp(q)
            DomainResolver.closeQuietly(dstChannel, "${DnsForwarder::class.java.simpleName}-forwardDnsQuery")
        }

        // For a channel that is neither TCP nor UDP, q comes back merely flipped, with the query
        // still in it.
        return q

    }

    /**
     * Returns the TCP drop rate, TCP fail ratio, UDP drop rate, median answer value (or -1) and
     * the firstVpnConnection value, with the details map. With no usable network, or if that check
     * throws, it returns the fixed list 1, 1, 1, -1, 2 and null details.
     */
    suspend fun probeServers(): Pair<List<Float>, HashMap<String, String>?> {

        try {
            if (!hasUsableNetwork()) {
                return Pair(listOf(1F, 1F, 1F, -1F, 2F), null)
            }
        } catch (e: Exception) {
            return Pair(listOf(1F, 1F, 1F, -1F, 2F), null)
        }

        if (running.compareAndSet(false, true)) {
            val cmd = arrayOf(
                    File(context.applicationInfo.nativeLibraryDir, "libvpn1.so").absolutePath,
                    "-p", proxy.port.toString(),
                    "-s", proxy.host ?: "",
                    "-k", proxy.password ?: "",
                    "-m", proxy.method ?: "",
                    "-b", "127.0.0.1",
                    "-l", localAddress.port.toString(),
                    "-t", "60",
                    "-u",
                    "--protect_path", unixProtectPath.absolutePath,
                    "-V",   
                    "-D",   
                    "--mtu", "1500"
            ).toMutableList()

            // Plugin arguments follow the base options; if both obfs and v2ray are set, two
            // --plugin pairs are appended.
            if (proxy.old) cmd.add("-O")
            if (proxy.obfs) {
                cmd.add("--plugin")
                cmd.add(File(context.applicationInfo.nativeLibraryDir, "libff.so").absolutePath)
                cmd.add("--plugin-opts")
                cmd.add(proxy.obfsParam)
            }
            if (proxy.v2ray) {
                cmd.add("--plugin")
                cmd.add(File(context.applicationInfo.nativeLibraryDir, "libvv.so").absolutePath)
                cmd.add("--plugin-opts")
                cmd.add(proxy.v2rayParam)
            }

            // start2 launches synchronously and throws IOException when no data directory works,
            // which propagates out of probeServers.
            val process = VpnProcess("DropRateServer${this.hashCode()}", cmd)
            process.start2()
            // Supervision runs on the dispatcher, and its Job is kept on the process so it can be
            // cancelled later.
            process.job = GlobalScope.launch(dispatcher) { process.supervise() }
            vpnProcess = process
        }

        // The same duration value is passed to every probe job.
        val duration = 7000
        val details = HashMap<String, String>()
        // One DNS job per encoded host; domainIndex is shared between those jobs and TimeoutJob.
        val count = encodedHosts.size
        val domainIndex = AtomicInteger(0)
        val jobs = arrayListOf<Deferred<Any?>>()

        // Every job is created LAZY, so none runs until select registers it with onAwait.
        val timeoutJob = GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
            TimeoutJob(duration, domainIndex, count).run()
        }
        val httpsOk = AtomicBoolean(false)
        // A mutable holder shared by the DNS and HTTP jobs, starting from Prefs.probeHost.
        val timestamp = Ref.ObjectRef<String>().apply { element = Prefs.probeHost }
        jobs.add(timeoutJob)

        // Filled concurrently by the DNS jobs and read afterwards for the median.
        val answers = ConcurrentLinkedQueue<Int>()
        for (i in 0 until count) {
            jobs.add(GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
                DnsQosJob(i, count, duration, this@DnsForwarder,
                        domainIndex, answers, details,
                        httpsOk, timestamp).run()
            })
        }

        // Three HTTP jobs, each given its index and the wall-clock time at its creation.
        for (i in 0 until 3) {
            val now = System.currentTimeMillis()
            jobs.add(GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
                HttpQosJob(duration, count, i, this@DnsForwarder, now,
                        timestamp).run()
            })
        }

        // Shared by both status jobs; its starting value 2 is returned unchanged if neither job
        // writes it.
        val firstVpnConnection = Ref.FloatRef().apply { element = 2f }
        for (i in 0 until 2) {
            jobs.add(GlobalScope.async(dispatcher, CoroutineStart.LAZY) {
                StatusQosJob(this@DnsForwarder, duration, firstVpnConnection).run()
            })
        }

        // Delays the connect check by one second after the process launch.
        delay(1000)

        val connectJob = GlobalScope.async(dispatcher, CoroutineStart.LAZY) { ConnectJob(duration, this@DnsForwarder).run() }
        val checkingJob = GlobalScope.async(dispatcher, CoroutineStart.LAZY) { DelayedFalseJob(duration).run() }

        // whichever of the two finishes first decides whether the probes are run
        val connected = select<Boolean> {
            listOf(connectJob, checkingJob).forEach { job -> job.onAwait { it } }
        }

        if (connected) {
            // This select resumes as soon as any one job completes, not all of them; registering
            // the clauses starts every lazy job, and the rest go on running in GlobalScope.
            select<Unit> {
                jobs.forEach { job -> job.onAwait { } }
            }
        }

        // Clearing the flag ends the UDP receive loops and lets the next call start a new process.
        running.set(false)

        // Launched without awaiting, so results are built while it runs.
        GlobalScope.launch(dispatcher) { LocalProxyQosCloseJob(this@DnsForwarder).run() }

        // Index size/2 takes the upper middle for an even count: answers 30, 10, 50, 20 sort to
        // 10, 20, 30, 50 and give 30. An empty queue gives -1, and medians below 10 are reported
        // as -1.
        val median = answers.sorted().getOrNull(answers.size / 2)?.toFloat() ?: -1f

        // Fail ratio is fail/(fail+ok), with the divisor at least 1: 2 fails and 6 oks give 0.25,
        // and no attempts give 0.
        return Pair(listOf(tcpCounter.getDropRate(),
                tcpCounter.failCount.toFloat() / max(tcpCounter.failCount.get() + tcpCounter.okCount.get(), 1),
                udpCounter.getDropRate(),
                if (median >= 10f) median else -1f,
                firstVpnConnection.element), details)

    }

    /**
     * Sends the databuffer bytes behind a SOCKS5 greeting (version 5, one method, method 0) and a
     * CONNECT request (version 5, command 1, reserved 0) followed by key.address. The reply is
     * then read back into the same buffer by key.performHandshake.
     */
    suspend fun forwardHttp(key: Socks5Request, databuffer: ByteBuffer, dstAddress: SocketAddress, dstChannel: SelectableChannel): ByteBuffer {

        val q = databuffer
        // Only the position is reset, so the payload runs from the start of the buffer to its
        // current limit.
        q.position(0)

        if (dstChannel is SocketChannel) {
            dstChannel.configureBlocking(false)
            dstChannel.connect(dstAddress)

            // Payloads of 65536 bytes or more are rejected before anything is written.
            if (q.remaining() >= 65536) {
                throw IllegalStateException("TCP message too large")
            }

            val r = ByteBuffer.allocate(key.address.size + 8 + q.remaining())
            r.put(5.toByte())
            r.put(1.toByte())
            r.put(0.toByte())
            r.put(5.toByte())
            r.put(1.toByte())
            r.put(0.toByte())
            r.put(key.address)
            r.put(q)
            // Flipping limits the send to the bytes actually put into r.
            r.flip()

            while (!dstChannel.finishConnect()) {
                monitor.waitFor(dstChannel, SelectionKey.OP_CONNECT)
            }
            while (dstChannel.write(r) >= 0 && r.hasRemaining()) {
                monitor.waitFor(dstChannel, SelectionKey.OP_WRITE)
            }
            q.clear()

            // The reply is read into q through the supplied read and wait callbacks; for a non-TCP
            // channel q is returned untouched at position 0.
            key.performHandshake(q, { dstChannel.read(it) }, { monitor.waitFor(dstChannel, SelectionKey.OP_READ) })

            DomainResolver.closeQuietly(dstChannel, "${DnsForwarder::class.java.simpleName}-forwardHttp")
        }

        return q

    }

    /**
     * True when any network has a cellular, Wi-Fi, Ethernet, Wi-Fi Aware, Bluetooth or LoWPAN
     * transport and the active network info reports connected or connecting. Wi-Fi Aware is tested
     * only on API 26 and up, LoWPAN only on 27 and up. Returns false when the service is missing
     * or no network matches.
     */
    fun hasUsableNetwork(): Boolean {
        var isValid = false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (cm != null) {
            val networks = cm.allNetworks
            for (network in networks) {
                val cMgr = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                val capabilities = cMgr?.let { DomainResolver.getNetworkCapabilities(it, network) }
                val cellular = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
                val wifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                val ethernet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
                val wifiAware = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && capabilities!=null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
                val bluetooth = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ?: false
                val lowpan = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) && capabilities!=null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)
                if (cellular || wifi || ethernet || wifiAware || bluetooth || lowpan) {
                    val cm = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                    val networkInfo = cm?.activeNetworkInfo
                    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                        isValid = true
                        break
                    }
                }
            }
        }
        return isValid
    }

    /**
     * Runs the native command in the first usable data directory and restarts it when it exits.
     */
    inner class VpnProcess(val processName: String, val cmd: List<String>) {

        var process: java.lang.Process? = null
        /**
         * Tried in order by start2.
         */
        val dirs = LocalSockets.INSTANCE.getDataDirs(context)
        var workingDir: File? = null

        var job: Job? = null

        /**
         * Each round starts threads that drain stderr and stdout, discarding their lines, and the
         * stdout thread sends the exit code through the channel. A run shorter than one second
         * throws and ends supervision; a longer run is restarted by start2.
         */
        suspend fun supervise() {
            val exitChannel = Channel<Int>()
            var running = true
            try {
                while (true) {
                    thread(name = "stderr-$processName") { readLines(process!!.errorStream) { } }
                    thread(name = "stdout-$processName") {
                        readLines(process!!.inputStream) { }
                        runBlocking { exitChannel.send(process!!.waitFor()) }
                    }
                    val startTime = SystemClock.elapsedRealtime()
                    val code = exitChannel.receive()
                    running = false
                    // An exit after 400 ms stops supervision, and an exit after 5 s triggers a
                    // restart.
                    if (SystemClock.elapsedRealtime() - startTime < 1000) {
                        throw IOException("$processName exits too fast (exit code: $code)")
                    }
                    start2()
                    running = true
                }
            } catch (e: Exception) {
                // supervision ends; the process is not restarted
            } finally {
                // running is true only while a started process may still be alive, such as on
                // cancellation during receive. The process is then destroyed, and its exit code
                // awaited, even though the coroutine is cancelled.
                if (running) withContext(NonCancellable) {
                    process?.destroy()
                    exitChannel.receive()
                }
            }
        }

        /**
         * An IOException, such as the stream closing when the process is destroyed, just ends
         * reading.
         */
        private fun readLines(stream: InputStream, onLine: (String) -> Unit) {
            try {
                stream.bufferedReader().forEachLine(onLine)
            } catch (e: IOException) {
            }
        }

        /**
         * Directories are tried in order and created if missing; the first that starts the process
         * becomes workingDir, and the last failure is chained as the cause.
         */
        fun start2() {
            var startError: Exception? = null
            for (dir in dirs) {
                try {
                    if (!dir.exists()) dir.mkdirs()
                    process = ProcessBuilder(cmd).directory(dir).start()
                    workingDir = dir
                    break
                } catch (e: Exception) {
                    startError = e
                }
            }
            if (workingDir == null) throw IOException("can't run program in dirs ${dirs.joinToString(" ") { it.absolutePath }}", startError)
        }
    }

    /**
     * Hosts are stored as arrays of indices into alphabet and decoded on first use, with the
     * results cached per index.
     */
    companion object DomainTable {

        private val alphabet = charArrayOf('Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'o', 'p', 's', 't', 'u', 'v', 'm', 'n', 'S', 'T', 'C', 'D', 'N', 'O', 'G', 'H', 'i', 'j', 'k', '9', 'E', 'F', 'J', 'K', 'I', 'L', 'R', 'U', 'l', '8', 'P', 'M', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '6', 'X', 'g', '7', '.', '_', 'A', 'B', 'Q', '4', '5', 'V', 'q', 'r', 'W', 'h', '-')
        private val encodedHosts = arrayListOf(intArrayOf(40, 40, 40, 52, 50, 8, 8, 50, 36, 6, 11, 2, 50, 10, 6, 61, 13, 24, 4, 6, 10, 52, 4, 8, 14), intArrayOf(9, 2, 50, 6, 2, 5, 46, 52, 50, 8, 8, 50, 36, 6, 2, 5, 10, 6, 61, 13, 24, 4, 6, 10, 52, 4, 8, 14), intArrayOf(50, 8, 8, 50, 36, 6, 2, 5, 10, 52, 50, 52, 5, 8, 12, 3, 36, 6, 4, 36, 24, 4, 26, 52, 15, 6, 11), intArrayOf(9, 2, 50, 6, 2, 5, 46, 52, 50, 8, 8, 50, 36, 6, 10, 42, 15, 5, 24, 4, 2, 11, 24, 8, 15, 52, 4, 8, 14), intArrayOf(40, 40, 40, 52, 50, 8, 8, 50, 36, 6, 64, 2, 15, 2, 36, 42, 11, 24, 4, 10, 52, 4, 8, 14), intArrayOf(40, 40, 40, 52, 50, 8, 8, 50, 36, 6, 52, 4, 8, 14), intArrayOf(2, 4, 4, 8, 12, 15, 11, 10, 52, 50, 8, 8, 50, 36, 6, 52, 4, 8, 14), intArrayOf(7, 8, 15, 11, 10, 52, 50, 8, 8, 50, 36, 6, 2, 9, 24, 10, 52, 4, 8, 14), intArrayOf(40, 40, 40, 52, 50, 10, 11, 2, 11, 24, 4, 52, 4, 8, 14), intArrayOf(36, 63, 47, 52, 50, 8, 8, 50, 36, 6, 12, 10, 6, 61, 4, 8, 15, 11, 6, 15, 11, 52, 4, 8, 14), intArrayOf(4, 10, 24, 52, 50, 10, 11, 2, 11, 24, 4, 52, 4, 8, 14), intArrayOf(24, 14, 2, 10, 5, 26, 52, 50, 8, 8, 50, 36, 6, 2, 9, 24, 10, 52, 4, 8, 14), intArrayOf(40, 40, 40, 52, 50, 8, 8, 50, 36, 6, 2, 9, 24, 10, 52, 4, 8, 14))

        /**
         * Both caches are keyed by position in encodedHosts.
         */
        private val domainCache = java.util.HashMap<Int, String>()
        private val domainWireCache = java.util.HashMap<Int, ByteArray>()

        /**
         * An index outside encodedHosts throws IndexOutOfBoundsException.
         */
        fun getDomain(index: Int): String {
            if (domainCache[index] == null) {
                domainCache[index] = decode(encodedHosts[index])
            }
            return domainCache[index]!!
        }

        // wire form of an A/IN query for the host
        @Throws(TextParseException::class)
        fun getWireDomain(index: Int): ByteArray {
            if (domainWireCache[index] == null) {
                // The trailing dot makes the name absolute; the A/IN record with TTL 120 becomes
                // the question of a new query message. Since the bytes are cached, every call
                // returns the same array with the same query ID.
                val record = Record.newRecord(Name.fromString("${decode(encodedHosts[index])}."), Type.A, DClass.IN, 120L)
                domainWireCache[index] = Message.newQuery(record).toWire()
            }
            return domainWireCache[index]!!
        }

        /**
         * Each value is an index into alphabet, so a value outside it throws.
         */
        fun decode(encodedArray: IntArray): String {
            val r = StringBuilder(encodedArray.size)
            for (encoded in encodedArray) {
                r.append(alphabet[encoded])
            }
            return r.toString()
        }

    }

}
