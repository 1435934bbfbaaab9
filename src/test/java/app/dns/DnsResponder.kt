/*
 * Runs a small DNS server for the tests on loopback. One daemon thread reads UDP datagrams.
 * Another accepts TCP connections and reads one length-prefixed query from each. Both pass the raw
 * bytes to reply, which parses them with dnsjava, records the question name in queries, waits
 * delayMs and serializes whatever answer returns; a null answer sends nothing back. close ends
 * both loops by closing the sockets. The companion supplies the default answer and a helper that
 * gives the Robolectric device a validated Wi-Fi network.
 */
package app.dns

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.xbill.DNS.ARecord
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Section
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * The upstream DNS server of the tests, on 127.0.0.1 over UDP and TCP (one port): answers each
 * query with answer(query), or not at all when that is null, after delayMs.
 */
class DnsResponder(private val delayMs: Long = 0, private val answer: (Message) -> Message? = ::addressOf) : Closeable {
    private val loopback = InetAddress.getByName("127.0.0.1")
    // A free UDP port whose TCP side is free too
    private val sockets = generateSequence { DatagramSocket(0, loopback) }.firstNotNullOf { udp ->
        try { udp to ServerSocket(udp.localPort, 10, loopback) } catch (e: IOException) { udp.close(); null }
    }
    private val udp = sockets.first
    private val tcp = sockets.second
    /**
     * The TCP listener was bound to this same number, so one port serves both transports.
     */
    val port: Int get() = udp.localPort
    /**
     * Both worker threads append to this list, so readers should lock on it as reply does; names
     * are stored by toString(true), which drops the trailing dot.
     */
    val queries = mutableListOf<String>()

    init {
        thread(isDaemon = true) {
            // 512 bytes is the classic UDP DNS size; a longer datagram is cut to fit the buffer.
            val buffer = ByteArray(512)
            while (!udp.isClosed) {
                // A new packet each turn restores the full buffer length, since receive shrinks a
                // packet's length to the datagram it last got.
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    udp.receive(packet)
                } catch (e: Exception) {
                    // Closing the socket makes receive throw, which ends this thread.
                    break
                }
                // Only the received bytes are parsed, and the reply goes back to the sender's
                // address; queries are handled one at a time, so delayMs also holds back the ones
                // queued behind.
                reply(buffer.copyOf(packet.length))?.let { udp.send(DatagramPacket(it, it.size, packet.socketAddress)) }
            }
        }
        thread(isDaemon = true) {
            while (!tcp.isClosed) {
                val socket: Socket = try {
                    tcp.accept()
                } catch (e: Exception) {
                    break
                }
                socket.use {
                    val input = DataInputStream(it.getInputStream())
                    // TCP DNS frames each message with a two-byte big-endian length, read unsigned
                    // so lengths up to 65535 work; readFully blocks until all bytes arrive or
                    // throws at end of stream.
                    val query = ByteArray(input.readUnsignedShort()).also(input::readFully)
                    // The reply gets the same two-byte length frame and is flushed before use
                    // closes the socket.
                    reply(query)?.let { bytes -> DataOutputStream(it.getOutputStream()).apply { writeShort(bytes.size); write(bytes) }.flush() }
                }
            }
        }
    }

    private fun reply(bytes: ByteArray): ByteArray? {
        val query = Message(bytes)
        synchronized(queries) { queries.add(query.question.name.toString(true)) }
        // The name is recorded before the delay, so a query shows up in queries even when its
        // answer comes late or never.
        Thread.sleep(delayMs)
        return answer(query)?.toWire()
    }

    override fun close() {
        udp.close()
        tcp.close()
    }

    companion object {
        /** The answer to every A query: the address 10.1.2.3 with a TTL of 60 s. */
        fun addressOf(query: Message): Message = Message(query.header.id).apply {
            header.setFlag(0)
            addRecord(query.question, Section.QUESTION)
            addRecord(ARecord(query.question.name, DClass.IN, 60, InetAddress.getByName("10.1.2.3")), Section.ANSWER)
        }

        /** Gives the device a connected, validated Wi-Fi network with internet, as the engine and the controller check for one. */
        fun networkUp(context: Context) {
            val cm = context.getSystemService(ConnectivityManager::class.java)
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .forEach { shadowOf(caps).addCapability(it) }
            // Attaches the capabilities to the current activeNetwork, so code that reads the
            // active network's capabilities sees this set.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        }
    }
}
