/*
 * Builds a SOCKS5 destination address for a host and port, then reads a server reply in which the
 * SOCKS5 negotiation bytes are followed by an HTTP response. The constructor encodes the address
 * once. performHandshake pulls bytes into one shared buffer, filled from index zero, through the
 * caller's consumeFn (a negative result means end of stream) and readFn. It continues until the
 * method-selection reply, the connect reply and a complete HTTP response are all present. On
 * return the buffer's position marks the start of the HTTP response and its limit marks the end of
 * the received data.
 */
package app.dns

import domain.DomainResolver
import java.io.EOFException
import java.io.IOException
import java.net.Inet4Address
import java.net.Inet6Address
import java.nio.ByteBuffer
import java.util.Locale

class Socks5Request(host: String, port: Int) {
    val address: ByteArray

    init {
        val inetAddress = DomainResolver.parseAddress(host)
        // A literal IP address is stored as its raw bytes. Any other host is sent as UTF-8 text,
        // which must fit the one-byte length prefix written below.
        val inetAddressBinary = inetAddress?.address ?: host.toByteArray(Charsets.UTF_8).also {
            check(it.size < 256) { "Hostname too long" }
        }
        val addressType = when (inetAddress) {
            null -> 3 // a hostname
            is Inet4Address -> 1
            is Inet6Address -> 4
            else -> error("Unsupported address type $inetAddress")
        }

        // The field is the type byte, then a length byte for hostnames only, then the address,
        // then the port; an IPv4 host gives 1+4+2 = 7 bytes.
        val addressBuffer = ByteBuffer.allocate(1 + (if (inetAddress == null) 1 else 0) + inetAddressBinary.size + 2)
        addressBuffer.put(addressType.toByte())
        if (inetAddress == null) {
            addressBuffer.put(inetAddressBinary.size.toByte())
        }
        addressBuffer.put(inetAddressBinary)
        // ByteBuffer writes big-endian, so port 8080 becomes the bytes 0x1F, 0x90.
        addressBuffer.putShort(port.toShort())
        address = addressBuffer.array()

        Math.max(22, address.size + 3)
    }


    suspend fun performHandshake(
        buffer: ByteBuffer,
        consumeFn: (ByteBuffer) -> Int,
        readFn: suspend () -> Unit
    ) {
        // Index 0 and 1 hold the two-byte method-selection reply, which must accept "no
        // authentication".
        if (readByte(buffer, consumeFn, readFn, 0).toInt() != 5) {
            throw IOException("Unsupported SOCKS version ${buffer[0]}")
        }
        if (readByte(buffer, consumeFn, readFn, 1).toInt() != 0) {
            throw IOException("Unsupported authentication ${buffer[1]}")
        }
        // Index 2 onward holds the connect reply: version, status, a reserved byte, then the
        // address type at index 5.
        if (readByte(buffer, consumeFn, readFn, 2).toInt() != 5) {
            throw IOException("Unsupported SOCKS version ${buffer[2]}")
        }
        if (readByte(buffer, consumeFn, readFn, 3).toInt() != 0) {
            throw IOException("SOCKS5 server returned error ${buffer[3]}")
        }

        val atyp = readByte(buffer, consumeFn, readFn, 5).toInt()
        // The HTTP response starts after 2 method bytes, 4 reply header bytes, the bound address
        // and 2 port bytes. For example, an IPv4 reply gives 4+8 = 12, and a 10-byte hostname
        // gives 1+10+8 = 19.
        val position = when (atyp) {
            1 -> 4
            3 -> 1 + readByte(buffer, consumeFn, readFn, 6).toInt()
            4 -> 16
            else -> throw IOException("Unsupported address type ${atyp.toByte()}")
        } + 8
        readUntilResponseEnd(buffer,readFn,consumeFn, position)
        // The limit is set before the position so the caller reads exactly from the response start
        // to the last received byte.
        buffer.limit(buffer.position())
        buffer.position(position)
    }

    companion object {
        private suspend fun readByte(
            buffer: ByteBuffer,
            consumeFn: (ByteBuffer) -> Int,
            readFn: suspend () -> Unit,
            index: Int
        ): Byte {
            readAtLeast(buffer, consumeFn, readFn, index + 1)
            return buffer[index]
        }

        private suspend fun readAtLeast(
            buffer: ByteBuffer,
            consumeFn: (ByteBuffer) -> Int,
            readFn: suspend () -> Unit,
            minBytes: Int,
        ) {
            if (buffer.position() >= minBytes)
                return
            // consumeFn runs before each readFn, so bytes that are already available count toward
            // the minimum. If the stream ends first, the shortfall is reported as EOF.
            while (consumeFn(buffer) >= 0 && buffer.position() < minBytes) {
                readFn()
            }
            if (buffer.position() < minBytes) {
                throw EOFException("${buffer.position()} < $minBytes")
            }
        }

        private suspend fun readUntilResponseEnd(
            buffer: ByteBuffer,
            readFn: suspend () -> Unit,
            consumeFn: (ByteBuffer) -> Int,
            offset: Int
        ) {

            while (!isResponseComplete(offset, buffer.position() - offset, buffer.array())) {
                readFn()
                // A negative result means the stream ended before the response was complete.
                if (consumeFn(buffer) < 0) throw EOFException("HTTP response cut short at ${buffer.position()}")
            }
        }


        /**
         * Checks whether [bytes] holds a complete HTTP response: either a 204 status,
         * or a header block whose body has reached the announced content length.
         */
        private fun isResponseComplete(offset: Int, length: Int, bytes: ByteArray): Boolean {
            var noContentFound = 0

            var index = 0

            var headerEndFound = 0
            // The scan only examines indices inside the response range, though the lookahead may
            // peek past it. getOrNull keeps that lookahead at the array's end from throwing.
            for (jIndex in 0 until bytes.size) {
                val current = index
                index++
                if (current in offset until offset + length) {
                    if (bytes.getOrNull(current) == '\r'.code.toByte() && bytes.getOrNull(current + 1) == '\n'.code.toByte()) {
                        if (bytes.getOrNull(current + 2) == '\r'.code.toByte() && bytes.getOrNull(current + 3) == '\n'.code.toByte()) {
                            headerEndFound = 1
                        }
                    } else if (bytes.getOrNull(current) == ' '.code.toByte() && bytes.getOrNull(current + 1) == '2'.code.toByte() && bytes.getOrNull(
                            current + 2
                        ) == '0'.code.toByte() && bytes.getOrNull(current + 3) == '4'.code.toByte() && bytes.getOrNull(current + 4) == ' '.code.toByte()
                    ) {
                        val noContentLogger = {
                            "find the a no-content response->${String(bytes, offset, length)}"
                        }
                        noContentFound = 1
                    }
                }
            }
            // A " 204 " sequence anywhere in the range counts as a complete response, even before
            // the header end is seen.
            if (noContentFound != 0) {
                return true
            }
            if (headerEndFound == 0) {
                return false
            }
            // One char per byte, so the body's length below is counted in bytes as Content-Length is.
            val response = String(bytes, offset, length, Charsets.ISO_8859_1)
            // Find the content length
            val contentLength = try {
                // A missing or unparsable Content-Length header falls back to 0, so the response
                // ends with its headers.
                Integer.parseInt(
                    response.lowercase(Locale.ENGLISH).substringAfter("content-length: ")
                        .substringBefore("\r\n").trim()
                )
            } catch (e: Exception) {
                0
            }
            // check if the body has reached the content length
            val bodyComplete = (response.substringAfter("\r\n\r\n")
                .length) >= contentLength
            // With Content-Length 5, the response is complete only once at least five characters
            // follow the first blank line.
            return when (contentLength > 0) {
                true -> bodyComplete
                else -> true
            }
        }
    }
}
