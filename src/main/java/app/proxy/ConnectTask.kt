/*
 * Switches the shared channel to non-blocking mode and starts its connect to the forwarder's local
 * address; a null reference skips both steps.
 */
package app.proxy

import kotlin.jvm.internal.Ref
import java.nio.channels.SocketChannel

class ConnectTask(private val channelRef: Ref.ObjectRef<SocketChannel?>, private val dns: DnsForwarder) {
    operator fun invoke() {
        channelRef.element?.configureBlocking(false)
        channelRef.element?.connect(dns.localAddress)
    }
}
