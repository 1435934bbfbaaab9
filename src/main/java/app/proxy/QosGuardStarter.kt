package app.proxy

import kotlinx.coroutines.delay

internal suspend fun QosGuard.start(listener: (Float, Float, Float, Boolean) -> Unit) {
    try {
        // Waits 10,000 ms before the first quality report is delivered to listener.
        delay(10000L)
        reportQuality(listener)
    } catch (_: Exception) {
        // The failure message is created, but nothing is logged
        StartFailureLog.instance
    }
}
