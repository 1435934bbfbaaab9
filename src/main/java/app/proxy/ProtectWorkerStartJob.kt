/*
 * Marks the protect worker as running in AclManager, then runs its loop. The flag is reset to
 * false only if the loop throws.
 */
package app.proxy

import app.dns.AclManager

internal class ProtectWorkerStartJob(private val worker: ProtectWorker) {
    suspend fun run() {
        try {
            AclManager.run { protectWorkerRunning.getAndSet(true) }
            worker.looper()
        } catch (ignore: Exception) {
            AclManager.run { protectWorkerRunning.getAndSet(false) }
        }
    }
}
