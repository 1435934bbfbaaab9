/*
 * Blocks until the guard's process exits, then sends its exit code on the channel; the process
 * must be non-null.
 */
package app.proxy

import kotlinx.coroutines.channels.Channel

internal class QosGuardWaitJob(
    private val channel: Channel<Int>,
    private val guard: DnsForwarder.VpnProcess,
) {
    suspend fun run() {
        val waitCode = guard.process!!.waitFor()
        channel.send(waitCode)
    }
}
