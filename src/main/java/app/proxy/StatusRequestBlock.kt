/*
 * Wraps one forwardHttp call to the proxy host at the configured server port, using the socket
 * channel held in the shared reference, which must be set before run.
 */
package app.proxy

import app.dns.Socks5Request
import java.nio.ByteBuffer
import app.network.Prefs
import java.nio.channels.SocketChannel
import kotlin.jvm.internal.Ref

internal class StatusRequestBlock(
    private val forwarder: DnsForwarder,
    private val buffer: ByteBuffer,
    private val channel: Ref.ObjectRef<SocketChannel?>,
) {
    suspend fun run(): ByteBuffer {
        return forwarder.forwardHttp(
            Socks5Request(forwarder.proxy.host!!, Prefs.serverPort.toInt()),
            buffer,
            forwarder.localAddress,
            channel.element!!,
        )
    }
}
