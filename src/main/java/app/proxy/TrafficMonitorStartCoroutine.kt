/*
 * Runs readStats and silently discards any exception it throws.
 */
package app.proxy

internal suspend fun TrafficMonitor.startCoroutine() {
    try { readStats() }
    catch (e: Exception) { }
}
