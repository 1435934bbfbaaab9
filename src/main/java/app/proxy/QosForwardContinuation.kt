package app.proxy

import java.nio.channels.SelectableChannel

class QosForwardContinuation(
    private val guard: QosGuard,
    private val channel: SelectableChannel
) {
    /**
     * Suspends until guard.selectorAwaiter reports the channel writable.
     */
    suspend operator fun invoke() {
        guard.selectorAwaiter.waitFor(channel, 1)
    }
}
