/*
 * Wraps a QosGuard's selector awaiter and one channel so that invoking this object suspends until
 * that channel turns readable.
 */
package app.proxy

import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey

class QosForwardContinuation(
    private val guard: QosGuard,
    private val channel: SelectableChannel
) {
    /**
     * Suspends until guard.selectorAwaiter reports the channel readable.
     */
    suspend operator fun invoke() {
        guard.selectorAwaiter.waitFor(channel, SelectionKey.OP_READ)
    }
}
