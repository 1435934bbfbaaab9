package app.dns

import org.xbill.DNS.Message
import java.io.EOFException
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.nio.ByteBuffer

/**
 * One upstream DNS server, host:port. A query reaches it through a SOCKS5 proxy either as a
 * datagram with the SOCKS5 UDP header (RFC 1928 section 7) or over a SOCKS5 CONNECT with the
 * 2-byte length of DNS over TCP; exchange asks it directly over UDP.
 */
class DnsUpstream(val host: String, val port: Int) {

    // ATYP, address and port, as both the UDP header and the CONNECT request carry them
    private val address = Socks5Request(host, port).address

    /** The query from position 0 to its limit behind the SOCKS5 UDP header. */
    fun wrapUdp(query: ByteBuffer): ByteBuffer {
        val packet = ByteBuffer.allocate(3 + address.size + query.limit())
        packet.put(0).put(0).put(0).put(address).put(query.duplicate().position(0) as ByteBuffer)
        return packet.flip() as ByteBuffer
    }

    /** Moves the position of a received datagram past its SOCKS5 UDP header, to the answer. */
    fun unwrapUdp(answer: ByteBuffer): ByteBuffer {
        val start = answer.position()
        val header = when (answer.get(start + 3).toInt()) {
            1 -> 4
            4 -> 16
            3 -> 1 + (answer.get(start + 4).toInt() and 0xff)
            else -> throw IOException("Unsupported address type ${answer.get(start + 3)}")
        } + 6
        if (answer.limit() - start < header) throw EOFException("SOCKS5 UDP header cut short")
        return answer.position(start + header) as ByteBuffer
    }

    /** The SOCKS5 greeting and CONNECT request, sent without waiting for the replies, then the query. */
    fun wrapTcp(query: ByteBuffer): ByteBuffer {
        val length = query.limit()
        check(length < 65536) { "TCP message too large" }
        val frame = ByteBuffer.allocate(6 + address.size + 2 + length)
        frame.put(byteArrayOf(5, 1, 0, 5, 1, 0)).put(address).putShort(length.toShort())
        frame.put(query.duplicate().position(0) as ByteBuffer)
        return frame.flip() as ByteBuffer
    }

    /**
     * Reads the method and CONNECT replies, then the length-prefixed answer, into buffer; the
     * buffer is left from the answer's first byte to its last. read reads what the channel has,
     * wait suspends until it has more.
     */
    suspend fun readTcpResponse(buffer: ByteBuffer, read: (ByteBuffer) -> Int, wait: suspend () -> Unit) {
        suspend fun fill(size: Int) {
            if (size > buffer.capacity()) throw IOException("DNS answer of $size bytes does not fit")
            while (buffer.position() < size) {
                val count = read(buffer)
                if (count < 0) throw EOFException("${buffer.position()} < $size")
                if (count == 0) wait()
            }
        }
        fill(6)
        if (buffer.get(0).toInt() != 5 || buffer.get(2).toInt() != 5) throw IOException("Unsupported SOCKS version")
        if (buffer.get(1).toInt() != 0) throw IOException("Unsupported authentication ${buffer.get(1)}")
        if (buffer.get(3).toInt() != 0) throw IOException("SOCKS5 server returned error ${buffer.get(3)}")
        val start = 6 + when (buffer.get(5).toInt()) {
            1 -> 4
            4 -> 16
            3 -> { fill(7); 1 + (buffer.get(6).toInt() and 0xff) }
            else -> throw IOException("Unsupported address type ${buffer.get(5)}")
        } + 2
        fill(start + 2)
        val end = start + 2 + (buffer.getShort(start).toInt() and 0xffff)
        fill(end)
        buffer.limit(end)
        buffer.position(start + 2)
    }

    /** Sends the query to the upstream over UDP and returns the answer as bytes, offset and length. */
    fun exchange(socket: DatagramSocket, message: Message): Triple<ByteArray, Int, Int> {
        val query = message.toWire()
        socket.send(DatagramPacket(query, 0, query.size, InetSocketAddress(host, port)))
        // room for the largest datagram, so a reply longer than 512 bytes is not cut
        val buffer = ByteArray(65535)
        val response = DatagramPacket(buffer, 0, buffer.size)
        socket.receive(response)
        return Triple(buffer, response.offset, response.length)
    }
}
