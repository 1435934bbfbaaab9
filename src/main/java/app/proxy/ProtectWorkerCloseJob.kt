/*
 * Cancels the protect worker's job and suspends until it has finished; with no job set it returns
 * at once.
 */
package app.proxy

import kotlinx.coroutines.cancelAndJoin

internal class ProtectWorkerCloseJob(private val worker: ProtectWorker) {
    suspend fun run() {
        val startMessage = { "start protect worker job.join() return thread=${Thread.currentThread().id}" }
        worker.job?.cancelAndJoin()
        val endMessage = { "protect worker job.join() return" }
    }
}
