package app.proxy

import app.dns.Socks5Request
import java.nio.ByteBuffer
import java.nio.channels.SelectableChannel
import kotlin.jvm.internal.Ref

internal class StatusRequestBlock(
    private val forwarder: DnsForwarder,
    private val buffer: ByteBuffer,
    private val channel: Ref.ObjectRef<SelectableChannel>,
) {
    /**
     * Forwards buffer over channel.element to the proxy host on port 800. host() must be non-null,
     * or !! throws.
     */
    suspend fun run(): ByteBuffer {
        return forwarder.forwardHttp(
            Socks5Request(forwarder.proxy.host()!!, 800),
            buffer,
            forwarder.localAddress,
            channel.element,
        )
    }
}
