package app.proxy

import java.nio.channels.SelectableChannel

class DnsQueryContinuation(
    private val server: DnsForwarder,
    private val channel: SelectableChannel
) {
    /**
     * Suspends until server.monitor reports the channel writable.
     */
    suspend operator fun invoke() {
        server.monitor.waitFor(channel, 1)
    }
}
