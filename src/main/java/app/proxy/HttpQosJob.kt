/*
 * Probes HTTP reachability by sending a GET for /generate_204 through the forwarder to the shared
 * host on port 80. A run counts as a success only when the reply text contains "204". Every other
 * outcome is counted as a failure, timeouts included. Results go to the forwarder's udpCounter.
 */
package app.proxy

import app.dns.Qos
import domain.DomainResolver
import app.network.Prefs
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import app.dns.Socks5Request
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.text.Charsets.UTF_8

/**
 * startTime comes from the caller and is shared, so padding is measured from a common start.
 */
class HttpQosJob(
    private val timeout: Int,
    private val count: Int,
    private val index: Int,
    private val forwarder: DnsForwarder,
    private val startTime: Long,
    private val host: Ref.ObjectRef<String>,
) {
    suspend fun run() {
        // Same staggering as the DNS probe: index times timeout / count / 2 milliseconds.
        delay((index*(timeout.toFloat() / count / 2)).toLong())
        val sb = StringBuilder()
            .append("GET ")
            .append("/generate_204")
            .append(" HTTP/1.1\r\n")
            .append("Host: ").append(Prefs.probeHost).append("\r\n")
            .append("User-Agent: ").append("okhttp-${(2..9).random()}").append("\r\n")
            .append("Accept: */*").append("\r\n")
            .append("cache-control: no-cache").append("\r\n")
            .append("\r\n")
        var channel: SocketChannel? = null
        try {
            forwarder.udpCounter.packetSent()
            val requestBuffer = ByteBuffer.allocate(250)
            requestBuffer.clear()
            requestBuffer.put(sb.toString().toByteArray(UTF_8))
            // Flips so the forwarder reads the request from position 0 up to its length.
            requestBuffer.flip()
            val openSocketChannel = SocketChannel.open()
            channel = openSocketChannel
            val responseBuffer = withTimeout(timeout.toLong()) { forwarder.forwardHttp(Socks5Request(host.element, 80), requestBuffer, forwarder.localAddress, openSocketChannel) }
            // Decodes only the bytes between position and limit.
            val responseText = String(responseBuffer.array(), responseBuffer.position(), responseBuffer.limit() - responseBuffer.position(), UTF_8)
            if (responseText.contains("204")) {
                forwarder.udpCounter.packetOk()
            } else {
                throw IllegalStateException("not a valid http 204 response -> $responseText")
            }
        } catch (e: Exception) {
            // Catches everything, so a timeout from withTimeout also counts as a failure.
            forwarder.udpCounter.packetFail()
        } finally {
            run {
                channel?.run { DomainResolver.closeQuietly(this, DnsForwarder::class.java.simpleName + "-forwardHttp-finally") }
            }
        }
        // Ends the job at startTime plus timeout, or at once if that has passed.
        delay(max(timeout - (System.currentTimeMillis() - startTime), 0))
    }
}
