/*
 * Quietly closes any channel held in the shared reference, then stores a newly opened one and
 * starts its non-blocking connect to the forwarder's local address. If opening fails, the
 * reference is left null and the connect is skipped.
 */
package app.proxy

import domain.DomainResolver
import kotlin.jvm.internal.Ref
import java.nio.channels.SocketChannel

class OpenAndConnectTask(private val channelRef: Ref.ObjectRef<SocketChannel?>, private val dns: DnsForwarder) {
    operator fun invoke() {
        channelRef.element?.let { DomainResolver.closeQuietly(it, DnsForwarder::class.java.simpleName + "-testQos-pre-connect1") }
        channelRef.element = runCatching { SocketChannel.open() }.getOrNull()
        channelRef.element?.configureBlocking(false)
        channelRef.element?.connect(dns.localAddress)
    }
}
