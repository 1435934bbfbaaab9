/*
 * Runs the worker's accept loop and swallows any exception it throws.
 */
package app.proxy

internal class LightweightProtectStartJob(private val worker: LightweightProtectWorker) {
    suspend fun run() {
        try {
            worker.looper()
        } catch (ignore: Exception) {
        }
    }
}
