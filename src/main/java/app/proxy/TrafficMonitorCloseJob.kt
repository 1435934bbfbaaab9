/*
 * Cancels the traffic monitor's job and waits for it to end; a null job returns at once.
 */
package app.proxy

import kotlinx.coroutines.cancelAndJoin

internal class TrafficMonitorCloseJob(private val monitor: TrafficMonitor) {
    suspend fun run() {
        monitor.job?.cancelAndJoin()
        val returnMessage = { "TrafficMonitor RETURN 2 / 5" }
    }
}
