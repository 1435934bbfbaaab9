/*
 * Resolves DNS queries taken from the VPN tunnel and rewrites the answers that come back through
 * the SOCKS5 server. handleQuery parses a packet, lets Socks5DnsResolveCoroutine pick the path and
 * fill its Ref out-values, then passes remote answers to handleDnsResponseIps. That method keeps
 * the CNAME chain of the queried host and one A record at its end, with a randomized TTL, and may
 * register the address with AclManager. resolveRemote and resolveLocally are the two exchange
 * paths, and forward does the raw UDP or TCP round trip with non-blocking channels woken by
 * selectorWaiter. The companion builds synthetic responses.
 */
package app.dns

import android.content.Context
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.xbill.DNS.AAAARecord
import org.xbill.DNS.ARecord
import org.xbill.DNS.CNAMERecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import app.traffic.ProxyServer
import domain.DomainResolver
import java.io.IOException
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.SocketAddress
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.random.Random

class Dns2Socks5Client(
    val vpnService: BaseVpnService,
    val context: Context,
    val localResolver: suspend (String) -> Array<InetAddress>,
    val remoteDns: DnsUpstream,
    val socks5Server: SocketAddress,
    usSocks5Server: SocketAddress,
    hosts: HostsParser,
    var hostStore: Regex?,
    var proxy: ProxyServer,
    getHost: (String, String) -> List<String>?,
    insertHost: (String, String, List<String>?) -> Unit,
    val logHost: (String) -> Unit,
) : CoroutineScope {
    var qos: Qos? = null
    var stopped = false

    /**
     * One thread runs every coroutine of this scope, so the score counters and channel waits are
     * never touched by two of its coroutines at once.
     */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Read by the UDP receive loop in forward; once false, that loop stops waiting and returns
     * whatever the buffer holds.
     */
    var running = true

    // set by the service for the routes that resolve every host remotely
    var useRemoteDns = false

    val selectorWaiter = WritableWaiter(dispatcher)
    val failures = AtomicInteger(0)

    /**
     * Twenty reusable buffers, built on first use; send2Local takes one for each probe and returns
     * it.
     */
    val packetPool: UdpBufferPool by lazy { UdpBufferPool("packet", 20) }

    // failure counters of both transports; the one with fewer failures is tried first
    var udpScore = AtomicInteger(0)
    /**
     * TCP starts at 3 against UDP's 0, so UDP is preferred until it has failed more than three
     * times more often than TCP.
     */
    var tcpScore = AtomicInteger(3)

    /**
     * Each read builds a fresh SupervisorJob, so coroutines launched here share the dispatcher but
     * have no common parent that could cancel them together.
     */
    override val coroutineContext: CoroutineContext
        get() = dispatcher + SupervisorJob()

    /**
     * Returns the response bytes, the host taken from the question, and whether the answer may be
     * cached. The returned buffer may be the query buffer reused.
     */
    suspend fun handleQuery(requestTime: Long, buffer: ByteBuffer): Triple<ByteBuffer, String, Boolean> {
        val message = try {
            Message(buffer)
        } catch (e: IOException) {
            // A packet dnsjava cannot parse is still passed on raw over UDP to the SOCKS5 server
            // address, with an empty host and no caching.
            return Triple(forward(buffer, socks5Server, false), "", false)
        }

        var host = ""
        var resolvedLocally = false
        var cacheable = true
        // The Ref objects are out-parameters that Socks5DnsResolveCoroutine fills while it
        // resolves; they are read only after coroutineScope returns.
        val hostRef = Ref.ObjectRef<String>().apply { element = "" }
        val remote = Ref.BooleanRef()

        val response = coroutineScope {
            Socks5DnsResolveCoroutine(this, message, Ref.BooleanRef(), Ref.BooleanRef(), hostRef, buffer,
                this@Dns2Socks5Client, remote, Ref.BooleanRef(), Ref.BooleanRef(), requestTime).resolveBuffer()!!
        }
        host = hostRef.element
        // Only answers of the SOCKS5 server are rewritten and cached.
        cacheable = remote.element
        // Locally resolved answers skip the rewrite in handleDnsResponseIps and come back
        // unchanged.
        resolvedLocally = !remote.element

        val handled = handleDnsResponseIps(host, response, resolvedLocally)
        return Triple(handled, host, cacheable)
    }

    /**
     * Returns the answer and true on success, or a SERVFAIL built from the query and false when
     * both transports fail.
     */
    suspend fun resolveRemote(
        message: Message,
        buffer: ByteBuffer,
        server: SocketAddress
    ): Pair<ByteBuffer, Boolean> {
        // Example: scores 0 and 3 pick UDP. A UDP failure raises udpScore by one in concreteDnsJob
        // and by one here, giving 2, which still picks UDP next time.
        val udp = udpScore.get() <= tcpScore.get()

        concreteDnsJob(buffer, server, udp)?.let { return it to true }
        (if (udp) udpScore else tcpScore).incrementAndGet()

        // retry over the other transport
        buffer.clear()
        // The failed attempt overwrote the buffer with its own data, so the query is encoded again
        // before the retry.
        buffer.put(message.toWire())
        buffer.flip()

        concreteDnsJob(buffer, server, !udp)?.let { return it to true }
        (if (!udp) udpScore else tcpScore).incrementAndGet()

        buffer.clear()
        val failure = prepareDnsResponse(message).apply { header.rcode = Rcode.SERVFAIL }
        buffer.put(failure.toWire())
        buffer.flip()
        return buffer to false
    }

    /**
     * True in rule mode when the host is in neither the bypass/pass list nor the remote list, or
     * in bypass mode when the local list matches. The list mode argument is 1 in bypass mode and 2
     * otherwise.
     */
    fun shouldBypass(host: String): Boolean =
        (BaseVpnService.isRuleMode &&
                !BypassOrPassList.getInstance().containsIp(host, if (BaseVpnService.isBypassMode) 1 else 2) &&
                !RemoteHostList.getInstance().matchesIp(host, if (BaseVpnService.isBypassMode) 1 else 2)) ||
                (BaseVpnService.isBypassMode && LocalHostList.getInstance()
                    .matchesIp(host, if (BaseVpnService.isBypassMode) 1 else 0))

    /**
     * Expects the buffer to hold one message between position and limit, as concreteDnsJob returns
     * it.
     */
    suspend fun handleDnsResponseIps(host: String, byteBuffer: ByteBuffer, resolvedLocally: Boolean): ByteBuffer {
        if (host.startsWith("LIGHTVB2") || host.startsWith("VB2LIGHT") || resolvedLocally) {
            return byteBuffer
        } else {
            val packetBuffer = byteBuffer

            // compact then flip moves the unread bytes to index zero and sets the limit to their
            // end, so the message is parsed from the start.
            packetBuffer.compact()
            packetBuffer.flip()
            val response = Message(packetBuffer)

            var handled = false

            val answers = response.getSectionArray(Section.ANSWER).toList()

            // Drops every question whose name differs from the first question's name.
            response.getSectionArray(Section.QUESTION).toList().forEachIndexed { _, question ->
                if (question.name.toString(true) != response.question.name.toString(true)) {
                    response.removeRecord(question, Section.QUESTION)
                }
            }

            val alreadyparseddomain = mutableListOf<String>()
            alreadyparseddomain.add(host)
            var lastdomain = host

            // follow the CNAME chain starting at the queried host
            val cnames = answers.filterIsInstance<CNAMERecord>().toMutableList()
            // Example: host a.com with CNAMEs a.com→b.com and b.com→c.com ends with the chain
            // [a.com, b.com, c.com] and lastdomain c.com. Each found record is removed from
            // cnames, so the loop stops once no record starts from a name in the chain.
            do {
                val result: CNAMERecord? = cnames.find { alreadyparseddomain.contains(it.name.toString(true)) }
                result?.also {
                    cnames.remove(it)
                    alreadyparseddomain.add(it.target.toString(true))
                    lastdomain = it.target.toString(true)
                }
            } while (result != null)

            // CNAMEs whose owner name is not in the chain are removed from the response.
            for (answer in answers) {
                if (answer is CNAMERecord) {
                    if (!alreadyparseddomain.contains(answer.name.toString(true)))
                        response.removeRecord(answer, Section.ANSWER)
                }
            }

            // One TTL from 1800 to 3599 seconds is shared by every rewritten record of this
            // response.
            val ttl = Random.nextLong(1800L) + 1800L

            for (answer in answers) {
                // the CNAMEs off the chain were removed above and stay removed
                if (answer is CNAMERecord && alreadyparseddomain.contains(answer.name.toString(true))) {
                    val newAnswer = CNAMERecord(answer.name, answer.dClass, ttl, answer.target)
                    response.removeRecord(answer, Section.ANSWER)
                    response.addRecord(newAnswer, Section.ANSWER)
                    continue
                }

                // AAAA and other non-A records pass through unchanged.
                if (answer !is ARecord) {
                    continue
                }

                val answerHost = answer.name.toString(true)

                // Only the first A record owned by the end of the chain is kept, re-added with the
                // new TTL; every other A record is removed.
                if (!handled && lastdomain == answerHost) {
                    handled = true
                    val newAnswer = ARecord(
                        answer.name,
                        answer.dClass,
                        ttl,
                        answer.address
                    )
                    response.removeRecord(answer, Section.ANSWER)
                    response.addRecord(newAnswer, Section.ANSWER)

                    // In bypass or pass mode the resolved address is handed to AclManager on its
                    // own dispatcher, together with whether the host is listed and the record's
                    // original TTL.
                    if (BaseVpnService.isBypassMode || BaseVpnService.isPassMode) {
                        val listed = BypassOrPassList.getInstance()
                            .containsIp(host, if (BaseVpnService.isBypassMode) 1 else 2)
                        val hostAddress: String = answer.address.hostAddress
                        val recordTtl = answer.ttl
                        val start = withContext(AclManager.dispatcher) {
                            AclManager.addHost(host, listed, hostAddress, recordTtl)
                        }
                        // A true result from AclManager.addHost triggers a probe query through the
                        // SOCKS5 server.
                        if (start) {
                            send2Local()
                        }
                    }
                } else {
                    response.removeRecord(answer, Section.ANSWER)
                }
            }

            // The rewritten message is written back into the same buffer from index zero.
            packetBuffer.clear()

            packetBuffer.put(response.toWire()).flip()

            return packetBuffer
        }
    }

    /**
     * Returns the answer trimmed to one parsed message, or null on any failure, including the
     * ten-second timeout.
     */
    suspend fun concreteDnsJob(query: ByteBuffer, server: SocketAddress, udp: Boolean): ByteBuffer? {
        var buffer = query
        query.position(0)
        return try {
            qos?.packetSent(-1L)
            // forward takes a TCP flag, so the UDP choice is inverted here.
            buffer = withTimeout(10000L) { forward(buffer, server, udp.not()) }
            buffer.compact()
            buffer.flip()
            buffer.position(0)
            // parsing moves the position to the end of the message
            Message(buffer)
            // The limit is cut at the parsed end, so trailing bytes after the message are dropped.
            buffer.limit(buffer.position())
            buffer.position(0)
            qos?.packetOk(-1L)
            buffer
        } catch (e: Exception) {
            // A cancellation is not counted as a QoS failure, but it still raises udpScore and
            // yields null.
            if (e !is CancellationException) {
                qos?.packetFail(-1L)
            }
            udpScore.incrementAndGet()
            null
        }
    }

    /**
     * When the active bypass or pass list holds ten hosts or fewer, AclManager's pending job is
     * cancelled before the probe starts.
     */
    fun send2Local() {
        val routes = AclManager
        if ((if (routes.isBypass()) routes.bypassHosts() else routes.passHosts()).size <= 10) {
            AclManager.job?.cancel()
        }

        launch {
            // sends a probe query through the SOCKS5 server
            val packet = packetPool.acquire()
            packet.clear()
            // The lazy probe bytes are shared, so a copy is written into the pooled buffer.
            packet.put(probeQuery.clone())
            packet.flip()
            try {
                withTimeout(3000L) {
                    forward(packet, socks5Server, false)
                }
            } catch (e: Exception) {
                // the probe may fail; the packet is recycled anyway
            }
            packetPool.recycle(packet)
        }
    }

    /**
     * Returns null when both the local resolver and the upstream exchange fail.
     */
    suspend fun resolveLocally(
        message: Message,
        host: String,
        buffer: ByteBuffer,
        useLocalResolver: Boolean = true,
    ): ByteBuffer? {
        var socket: DatagramSocket? = null
        try {
            if (useLocalResolver) {
                // Every failure of the local resolver, including the ten-second timeout, yields
                // null and falls through to the upstream exchange.
                val addresses = try {
                    withTimeout(10000L) { localResolver(host) }
                } catch (e: TimeoutCancellationException) {
                    // the local resolver timed out
                    null
                } catch (e: UnknownHostException) {
                    // the host is unknown to the local resolver
                    null
                } catch (e: Exception) {
                    null
                }
                if (!addresses.isNullOrEmpty()) {
                    buffer.clear()
                    // Duplicate addresses are dropped by their text form before they become answer
                    // records.
                    return writeResponse(
                        message,
                        addresses.asIterable().distinctBy { it.hostAddress },
                        result = buffer
                    )
                }
            }

            // The socket is stored outside the timeout block so the finally clause can close it
            // even when the exchange times out.
            val (data, offset, length) = withTimeout(10000L) {
                val datagramSocket = DatagramSocket()
                socket = datagramSocket
                vpnService.protect(datagramSocket)
                remoteDns.exchange(datagramSocket, message)
            }
            buffer.clear()
            // Only the reported slice of the returned array is copied, then the buffer is flipped
            // for reading.
            buffer.put(data, offset, length).flip()
            return buffer
        } catch (e: Exception) {
            return null
        } finally {
            try {
                socket?.close()
            } catch (e: Exception) {
                // closing is best effort
            }
        }
    }

    /**
     * Returns the same buffer, now holding the reply. The request is read from index zero whatever
     * the current position.
     */
    suspend fun forward(packet: ByteBuffer, server: SocketAddress, tcp: Boolean): ByteBuffer {
        packet.position(0)
        if (tcp.not()) {
            val socket = DatagramChannel.open()
            socket.use { socket ->
                socket.configureBlocking(false)
                selectorWaiter.waitFor(socket, SelectionKey.OP_WRITE)

                // check throws IllegalStateException when the datagram was not sent, and the
                // caller counts that as a failure.
                check(socket.send(remoteDns.wrapUdp(packet), server) > 0)
                packet.clear()

                while (this@Dns2Socks5Client.running) {
                    selectorWaiter.waitFor(socket, SelectionKey.OP_READ)

                    // Datagrams from any other source are discarded and the wait goes on.
                    if (socket.receive(packet) == server) {
                        break
                    }

                    packet.clear()
                }

                packet.flip()

                remoteDns.unwrapUdp(packet)
                DomainResolver.closeQuietly(socket, Dns2Socks5Client::class.java.simpleName + "-forward")
            }
            return packet
        } else {
            val tcpChannel = SocketChannel.open()
            tcpChannel.use { socket ->
                socket.configureBlocking(false)
                // A non-blocking connect usually returns before completing, so finishConnect is
                // polled with waits on OP_CONNECT.
                socket.connect(server)

                val buffer = remoteDns.wrapTcp(packet)

                while (!socket.finishConnect()) {
                    selectorWaiter.waitFor(socket, SelectionKey.OP_CONNECT)
                }

                // The write loop waits for writability until the whole framed query has gone out.
                while (socket.write(buffer) >= 0 && buffer.hasRemaining()) {
                    selectorWaiter.waitFor(socket, SelectionKey.OP_WRITE)
                }

                packet.clear()

                // readTcpResponse gets the channel's read function and a callback that waits for
                // OP_READ when no data is ready.
                remoteDns.readTcpResponse(packet, socket::read) {
                    selectorWaiter.waitFor(socket, SelectionKey.OP_READ)
                }

                DomainResolver.closeQuietly(socket, Dns2Socks5Client::class.java.simpleName + "-forward")
            }

            return packet
        }
    }

    companion object {
        val dnsServerAddresses: List<InetAddress> =
            listOf(InetAddress.getByName("172.19.0.3"))

        /**
         * An A query for google.com, built on first use and sent as the probe by send2Local.
         */
        val probeQuery: ByteArray by lazy {
            val probeQuestion = Name.fromString("google.com.")
            Message.newQuery(
                Record.newRecord(
                    probeQuestion,
                    Type.A,
                    DClass.IN,
                    120
                )
            ).toWire()
        }

        val googleHosts = hashSetOf(
            "www.googletagservices.com",
            "pagead2.googlesyndication.com",
            "pagead2.googleadservices.com",
            "googleads.g.doubleclick.net",
            "lh3.googleadsserving.cn",
            "tpc.googlesyndication.com",
            "www.google-analytics.com",
        )

        /**
         * Adds one A or AAAA record per address and then one CNAME per name in vb2Hosts, all owned
         * by the question name and given the same TTL; a null vb2Hosts adds no CNAMEs. Writes at
         * the result buffer's current position and then flips it.
         */
        fun writeResponse(
            request: Message,
            results: List<InetAddress>,
            vb2Hosts: List<String>? = emptyList(),
            ttl: Long = 2400L,
            result: ByteBuffer,
            rcode: Int = Rcode.NOERROR
        ): ByteBuffer {
            val dnsResponse = prepareDnsResponse(request)
            dnsResponse.header.rcode = rcode

            for (address in results) {
                val record = when (address) {
                    is Inet4Address -> ARecord(
                        dnsResponse.question.name, DClass.IN, ttl, address
                    )
                    is Inet6Address -> AAAARecord(
                        dnsResponse.question.name, DClass.IN, ttl, address
                    )
                    else -> error("Unsupported address $address")
                }
                dnsResponse.addRecord(record, Section.ANSWER)
            }

            if (vb2Hosts != null) {
                for (vb2Host in vb2Hosts) {
                    val record = CNAMERecord(
                        dnsResponse.question.name, DClass.IN, ttl, Name.fromString(
                            vb2Host,
                        )
                    )
                    dnsResponse.addRecord(record, Section.ANSWER)
                }
            }

            val dnsResponseData = dnsResponse.toWire()

            val buffer: ByteBuffer =
                result.put(dnsResponseData)
            buffer.flip()
            return buffer
        }

        /**
         * Builds a reply shell with the request's id and the QR flag set.
         */
        fun prepareDnsResponse(request: Message): Message {
            val dnsResponse = Message(request.header.id)
            dnsResponse.header.setFlag(Flags.QR.toInt())

            // RD is echoed from the request.
            if (request.header.getFlag(Flags.RD.toInt())) {
                dnsResponse.header.setFlag(Flags.RD.toInt())
            }

            // AD is set unless the request set CD.
            if (!request.header.getFlag(Flags.CD.toInt())) {
                dnsResponse.header.setFlag(Flags.AD.toInt())
            }

            // The request's first question is copied when it has one; otherwise the question
            // section stays empty.
            request.question?.also { query -> dnsResponse.addRecord(query, Section.QUESTION) }

            return dnsResponse
        }
    }
}
