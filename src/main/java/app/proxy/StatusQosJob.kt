/*
 * Measures proxy status by sending a GET for /status.json through StatusRequestBlock on a fresh
 * socket channel under a time limit. The reply is parsed into the shared float. The outcome is
 * counted on the forwarder's UDP counter, any opened channel is closed in finally, and run is
 * padded to last about timeoutMs.
 */
package app.proxy

import domain.DomainResolver
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel

class StatusQosJob(private val dns: DnsForwarder, private val timeoutMs: Int, private val status: Ref.FloatRef) {
    suspend fun run() {
        val beginTime = System.currentTimeMillis()
        // This throws before the try when the proxy has no host, so no counter is touched.
        val host = dns.proxy.host!!
        val httpRequest = "GET /status.json HTTP/1.1\r\nHost: " + host + "\r\nUser-Agent: okhttp-" + Random.nextLong(10) + "\r\nAccept: */*\r\n\r\n"

        val clientChannelRef:Ref.ObjectRef<SocketChannel?> = Ref.ObjectRef()
        try {
            // A request longer than 1024 bytes overflows this buffer, and the catch counts it as a
            // failure.
            val requestBuffer = ByteBuffer.allocate(1024)
            requestBuffer.put(httpRequest.toByteArray());
            requestBuffer.flip()
            dns.udpCounter.packetSent()
            clientChannelRef.element = SocketChannel.open()

            // 超时
            val clientResponseBuffer = withTimeout(timeoutMs.toLong()) {
                // 代理
                StatusRequestBlock(dns,requestBuffer,clientChannelRef).run()
            }

            // 客户端收到的响应
            val clientJson = String(clientResponseBuffer.array(), clientResponseBuffer.position(), clientResponseBuffer.limit() - clientResponseBuffer.position())
            // Spaces are stripped first. Status 1 is checked before status 0, and any other body
            // throws, which counts a failure and leaves status unchanged.
            if (clientJson.replace(" ", "").contains("\"status\":1")){
                status.element = 1.0f;
            } else {
                if (!clientJson.replace(" ", "").contains("\"status\":0")){
                    throw IllegalStateException("not a valid status json -> $clientJson")
                }
                status.element = 0.0f;
            }

            dns.udpCounter.packetOk()
            StatusResultMessage(clientJson)
        } catch (e: Exception) {
            // A timeout also lands here, because withTimeout throws a CancellationException
            // subclass.
            dns.udpCounter.packetFail()
            StatusErrorMessage
        } finally {
            clientChannelRef.element?.let { DomainResolver.closeQuietly(it, DnsForwarder::class.java.simpleName + "-forwardHttp-finally") }
        }
        // A 2000 ms timeout with 700 ms elapsed waits 1300 ms; with 2500 ms elapsed it waits 0.
        val remainTime = max(timeoutMs - (System.currentTimeMillis() - beginTime), 0L)
        delay(remainTime)
    }

}
