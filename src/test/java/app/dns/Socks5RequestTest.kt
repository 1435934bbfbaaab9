/*
 * Tests how Socks5Request frames an address, and runs its handshake against replies handed over in
 * chunks by a read callback. The helper handshake returns whatever is left in the buffer, which
 * must be the HTTP response.
 */
package app.dns

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer

class Socks5RequestTest {
    @Test
    fun addressIsFramedByItsType() {
        // IPv4 is type 1, four address bytes, then port 8080 as big-endian 0x1f 0x90; a name is
        // type 3, a length byte of 4, the name, then port 80 as 0, 80.
        assertArrayEquals(byteArrayOf(1, 127, 0, 0, 1, 0x1f, 0x90.toByte()), Socks5Request("127.0.0.1", 8080).address)
        assertArrayEquals(byteArrayOf(3, 4, 'h'.code.toByte(), 'o'.code.toByte(), 's'.code.toByte(), 't'.code.toByte(), 0, 80),
            Socks5Request("host", 80).address)
        // IPv6 is type 4 and sixteen address bytes, with ::1 putting its 1 at index 16, then two
        // port bytes: 19 in all.
        val v6 = Socks5Request("::1", 53).address
        assertEquals(19, v6.size)
        assertEquals(4.toByte(), v6[0])
        assertEquals(1.toByte(), v6[16])
    }

    /** The replies arrive in pieces; the buffer is left at the HTTP response. */
    private fun handshake(vararg pieces: ByteArray): String = runBlocking {
        // Each read call hands over the next piece and returns its size, then returns -1 as end of
        // stream once the pieces run out.
        val left = pieces.toMutableList()
        val buffer = ByteBuffer.allocate(256)
        Socks5Request("127.0.0.1", 80).performHandshake(buffer, { b ->
            if (left.isEmpty()) -1 else left.removeAt(0).also { b.put(it) }.size
        }, {})
        // The text from the buffer's position to its limit is the part the handshake left unread.
        String(buffer.array(), buffer.position(), buffer.remaining())
    }

    @Test
    fun handshakeReadsTheRepliesThenTheWholeResponse() {
        val response = "HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\nbody"
        val bytes = byteArrayOf(5, 0, 5, 0, 0, 1, 127, 0, 0, 1, 0, 80) + response.toByteArray()
        assertEquals(response, handshake(bytes.copyOfRange(0, 3), bytes.copyOfRange(3, 20), bytes.copyOfRange(20, bytes.size)))
    }

    @Test(timeout = 5000)
    fun contentLengthCountsTheBodysBytes() {
        // The body çé is two characters but four UTF-8 bytes, matching Content-Length 4; counting
        // characters instead would wait for bytes that never come, hence the timeout.
        val response = "HTTP/1.1 200 OK\r\nContent-Length: 4\r\n\r\nçé"
        assertEquals(response, handshake(byteArrayOf(5, 0, 5, 0, 0, 1, 127, 0, 0, 1, 0, 80) + response.toByteArray()))
    }

    @Test(timeout = 5000, expected = EOFException::class)
    fun aResponseCutShortFails() {
        // Content-Length 9 promises more than the four body bytes that follow, and the read
        // callback then returns -1.
        handshake(byteArrayOf(5, 0, 5, 0, 0, 1, 127, 0, 0, 1, 0, 80) + "HTTP/1.1 200 OK\r\nContent-Length: 9\r\n\r\nbody".toByteArray())
    }

    @Test(expected = IOException::class)
    fun aRefusedConnectFails() {
        // The connect reply carries status 5, which SOCKS5 defines as connection refused.
        handshake(byteArrayOf(5, 0, 5, 5, 0, 1, 127, 0, 0, 1, 0, 80))
    }
}
