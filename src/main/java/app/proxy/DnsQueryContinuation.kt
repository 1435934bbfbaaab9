/*
 * Wraps a DNS forwarder's monitor and one channel so that invoking this object suspends until that
 * channel turns readable.
 */
package app.proxy

import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey

class DnsQueryContinuation(
    private val server: DnsForwarder,
    private val channel: SelectableChannel
) {
    /**
     * Suspends until server.monitor reports the channel readable.
     */
    suspend operator fun invoke() {
        server.monitor.waitFor(channel, SelectionKey.OP_READ)
    }
}
