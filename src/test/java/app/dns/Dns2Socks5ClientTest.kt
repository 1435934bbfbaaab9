/*
 * Tests Dns2Socks5Client end to end. A query goes through HandlePacketTask, then a real ss-local
 * SOCKS5 relay, then the shared local VPN server, then a DnsResponder, and the answer goes back to
 * a UDP asker. The cases cover the UDP relay, the TCP fallback when UDP replies are junk, local
 * answers for bypassed hosts, upstream fallback when the local resolver fails, oversized answers
 * and no answer.
 */
package app.dns

import app.traffic.ProxyServer
import com.dravoro.lucky.service.VpnService
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xbill.DNS.ARecord
import org.xbill.DNS.CNAMERecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Section
import org.xbill.DNS.Type
import standin.vpn.VpnServerStandIn
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.channels.DatagramChannel
import kotlin.concurrent.thread

/** The tunnel's DNS server, with ss-local and the VPN server stand-in's ss-server as the SOCKS5 relay. */
@RunWith(RobolectricTestRunner::class)
class Dns2Socks5ClientTest {
    private val context = RuntimeEnvironment.getApplication()
    private val loopback = InetAddress.getByName("127.0.0.1")
    private val closing = mutableListOf<AutoCloseable>()
    /**
     * Host, port, password and cipher match the arguments passed to ss-local in socks5().
     */
    private val server = ProxyServer("127.0.0.1", "lucky-local", 8388, "chacha20-ietf-poly1305", false, 1, 1, false, "us", null,
        false, false, false, false, "", false, false, false, "", 1500, 0, false)

    // www.test is an alias of edge.test, which has two addresses; other.test is off the chain
    private val responder = DnsResponder { query ->
        DnsResponder.addressOf(query).apply {
            removeAllRecords(Section.ANSWER)
            val edge = Name.fromString("edge.test.")
            addRecord(CNAMERecord(query.question.name, DClass.IN, 60, edge), Section.ANSWER)
            addRecord(ARecord(edge, DClass.IN, 60, InetAddress.getByName("10.1.2.3")), Section.ANSWER)
            addRecord(ARecord(edge, DClass.IN, 60, InetAddress.getByName("10.1.2.4")), Section.ANSWER)
            addRecord(ARecord(Name.fromString("other.test."), DClass.IN, 60, InetAddress.getByName("10.9.9.9")), Section.ANSWER)
        }
    }

    @Before
    fun setUp() {
        // Starts the shared VPN server that ss-local connects to, and marks the network as up for
        // the client.
        VpnServerStandIn.startShared(context)
        DnsResponder.networkUp(context)
    }

    @After
    fun tearDown() {
        responder.close()
        closing.forEach { it.close() }
        // Resets the shared statics so a bypass or custom host from one test does not change how
        // the next test's queries are routed.
        BaseVpnService.useLocalProxy = false
        LocalHostList.getInstance().resetHost()
        CustomDnsList.getInstance().hosts.clear()
    }

    /**
     * Binds port 0 to get a free loopback port and closes the socket at once, so the number is
     * only likely to be still free.
     */
    private fun freePort() = ServerSocket(0, 1, loopback).use { it.localPort }

    /** ss-local towards the VPN server stand-in; with udp false its port answers UDP with junk. */
    private fun socks5(udp: Boolean): InetSocketAddress {
        val port = freePort()
        val process = ProcessBuilder(listOf("ss-local", "-s", "127.0.0.1", "-p", "8388", "-k", "lucky-local",
            "-m", "chacha20-ietf-poly1305", "-b", "127.0.0.1", "-l", port.toString()) + if (udp) listOf("-u") else listOf())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        closing.add(AutoCloseable { process.destroy() })
        // Waits up to 50 × 100 ms for ss-local to accept TCP connections. return@repeat only ends
        // one iteration, so the later iterations just connect again without sleeping.
        repeat(50) { if (runCatching { Socket(loopback, port).close() }.isSuccess) return@repeat else Thread.sleep(100) }
        // The same port number is then bound for UDP by junk, whose replies are no SOCKS5 reply,
        // so the client has to use TCP.
        if (!udp) junk(port)
        return InetSocketAddress(loopback, port)
    }

    /** A UDP port that answers every datagram with bytes that are no SOCKS5 reply. */
    private fun junk(port: Int): DatagramSocket = DatagramSocket(port, loopback).also { socket ->
        closing.add(socket)
        thread(isDaemon = true) {
            val packet = DatagramPacket(ByteArray(512), 512)
            while (runCatching { socket.receive(packet) }.isSuccess) {
                // Replies to the sender with four bytes, fewer than any SOCKS5 UDP reply header
                // needs.
                socket.send(DatagramPacket(byteArrayOf(0, 0, 0, 9), 4, packet.socketAddress))
            }
        }
    }

    private fun client(socks5: InetSocketAddress, upstream: Int = responder.port, localResolver: suspend (String) -> Array<InetAddress> = { emptyArray() }) =
        Dns2Socks5Client(Robolectric.buildService(VpnService::class.java).get(), context, localResolver,
            DnsUpstream("127.0.0.1", upstream), socks5, socks5, HostsParser(""), null, server,
            { _, _ -> null }, { _, _, _ -> }, {})

    /** An A query for host handled by the DNS server's packet task, and the answer its asker gets. */
    private fun ask(client: Dns2Socks5Client, host: String): Message {
        val channel = DatagramChannel.open().bind(InetSocketAddress(loopback, 0)).also { closing.add(it) }
        val asker = DatagramSocket(0, loopback).also { closing.add(it) }
        val query = Message.newQuery(Record.newRecord(Name.fromString("$host."), Type.A, DClass.IN))
        // Writes the query's wire bytes into a pooled buffer and flips it for reading. The cast
        // gets ByteBuffer back from flip's return type.
        val request = client.packetPool.acquire().put(query.toWire()).flip() as java.nio.ByteBuffer
        // Runs the task on the client's own dispatcher and blocks until it has sent the reply to
        // asker through channel.
        runBlocking(client.dispatcher) { HandlePacketTask(client, request, channel, asker.localSocketAddress).run() }
        val packet = DatagramPacket(ByteArray(512), 512)
        asker.soTimeout = 5000
        asker.receive(packet)
        // The reply must carry the query's id.
        return Message(packet.data.copyOf(packet.length)).also { assertEquals(query.header.id, it.header.id) }
    }

    private fun assertRewritten(answer: Message) {
        val records = answer.getSection(Section.ANSWER)
        assertEquals(listOf("10.1.2.3"), records.filterIsInstance<ARecord>().map { it.address.hostAddress })
        assertEquals(1, records.filterIsInstance<CNAMERecord>().size)
        // Every kept record's TTL must be rewritten into the range 1800 to 3599 seconds, even
        // though the responder gave 60.
        assertTrue(records.all { it.ttl in 1800L..3599L })
    }

    @Test
    fun anAQueryIsAnsweredThroughSocks5OverUdpWithTheTtlAndTheChainRewritten() {
        assertRewritten(ask(client(socks5(udp = true)), "www.test"))
        assertEquals(listOf("www.test"), responder.queries)
    }

    @Test
    fun withUdpFailingTheQueryGoesOverTcp() {
        assertRewritten(ask(client(socks5(udp = false)), "www.test"))
    }

    @Test
    fun aBypassedHostIsAnsweredLocally() {
        // With the local proxy on and local.test on LocalHostList, the answer comes from the local
        // resolver and not from the upstream.
        BaseVpnService.useLocalProxy = true
        LocalHostList.getInstance().addHost("local.test", 1)
        val answer = ask(client(socks5(udp = true)) { arrayOf(InetAddress.getByName("10.7.7.7")) }, "local.test")
        val record = answer.getSection(Section.ANSWER).single() as ARecord
        assertEquals("10.7.7.7", record.address.hostAddress)
        // A locally answered record gets a TTL of 2400 seconds.
        assertEquals(2400L, record.ttl)
        assertFalse(responder.queries.contains("local.test"))
    }

    @Test
    fun aHostTheLocalResolverDoesNotKnowIsAnsweredByTheUpstream() {
        CustomDnsList.getInstance().hosts.add("unknown.test")
        // The resolver throws UnknownHostException for the custom host, so the client falls back
        // to the upstream, whose answer includes 10.1.2.3.
        val answer = ask(client(socks5(udp = true)) { throw java.net.UnknownHostException(it) }, "unknown.test")
        assertTrue(answer.getSection(Section.ANSWER).filterIsInstance<ARecord>().any { it.address.hostAddress == "10.1.2.3" })
        assertEquals(listOf("unknown.test"), responder.queries)
    }

    @Test
    fun anAnswerLongerThan512BytesGivesServfailNotACutAnswer() {
        CustomDnsList.getInstance().hosts.add("big.test")
        // Forty A records push the answer past 512 bytes.
        val big = DnsResponder { query -> DnsResponder.addressOf(query).apply {
            (1..40).forEach { addRecord(ARecord(query.question.name, DClass.IN, 60, InetAddress.getByName("10.2.0.$it")), Section.ANSWER) }
        } }.also { closing.add(it) }
        val answer = ask(client(socks5(udp = true), big.port) { throw java.net.UnknownHostException(it) }, "big.test")
        // The oversized answer is replaced by SERVFAIL instead of being cut short.
        assertEquals(Rcode.SERVFAIL, answer.header.rcode)
    }

    @Test
    fun noAnswerGivesServfail() {
        val port = freePort()
        junk(port)
        // The relay here is only the junk UDP port, with no TCP listener, so neither path gets an
        // answer. The SERVFAIL reply still echoes the question name.
        val answer = ask(client(InetSocketAddress(loopback, port)), "www.test")
        assertEquals(Rcode.SERVFAIL, answer.header.rcode)
        assertEquals("www.test.", answer.question.name.toString())
    }
}
