/*
 * Answers one DNS request datagram by asking the client to resolve it, sending the reply back to
 * the sender's address, and returning buffers to the client's packet pool. The client's failures
 * counter rises on entry and falls on both return paths.
 */
package app.dns

import kotlin.jvm.internal.Ref
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ClosedChannelException
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey

class HandlePacketTask(
    private val client: Dns2Socks5Client,
    private val request: ByteBuffer,
    private val channel: DatagramChannel,
    private val address: SocketAddress
) {

    object ResolveExceptionMessage : () -> String {
        override fun invoke() = "resolve exception"
    }

    object ResolveErrorMessage : () -> String {
        override fun invoke() = "resolve error"
    }

    object NullReplyMessage : () -> String {
        override fun invoke() = "reply is null"
    }

    /**
     * Reads the Ref holders only when invoked, so the text shows values set after construction,
     * and the elapsed time is measured at call time.
     */
    class ResolvedLogMessage(
        private val resolvedIp: Ref.ObjectRef<String>,
        private val result: Ref.BooleanRef,
        private val startTime: Long
    ) : () -> String {
        override fun invoke(): String {
            return "dns resolved(${resolvedIp.element}) ${if (result.element) "success" else "failed"} in=${
                System.currentTimeMillis() - startTime
            }"
        }

    }

    suspend fun run() {
        val startTime = System.currentTimeMillis()
        client.failures.getAndIncrement()
        val resolvedIp = Ref.ObjectRef<String>()
        val result = Ref.BooleanRef()
        // handleQuery returns a triple of reply buffer, resolved address text and success flag;
        // any Exception or Error leaves reply null.
        val reply = try {
            val result1 = client.handleQuery(startTime, request)
            resolvedIp.element = result1.second
            result.element = result1.third
            result1.first
        } catch (e: Exception) {
            val message = ResolveExceptionMessage
            null
        } catch (e: Error) {
            val message = ResolveErrorMessage
            null
        }
        // With no reply, only the request buffer goes back to the pool before returning.
        if (reply == null) {
            val message = NullReplyMessage
            client.failures.getAndDecrement()
            client.packetPool.recycle(request)
            return
        } else {
            // Up to four send attempts: a zero-byte send waits for the channel to become writable,
            // while a closed channel or a stopped client ends the loop.
            for (i in 0..3) {
                if (!client.running) break
                try {
                    val sendCount = channel.send(reply, address)
                    if (sendCount <= 0) {
                        client.selectorWaiter.waitFor(channel, SelectionKey.OP_WRITE)
                    } else {
                        break
                    }
                } catch (e: ClosedChannelException) {
                    break
                } catch (e: Exception) {
                    // Ignored; the send is retried
                }
            }
        }
        val message = ResolvedLogMessage(resolvedIp, result, startTime)
        client.packetPool.recycle(reply)
        client.failures.getAndDecrement()
    }


}
