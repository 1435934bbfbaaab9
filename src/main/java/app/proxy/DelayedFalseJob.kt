/*
 * Suspends for the given milliseconds, then returns false.
 */
package app.proxy

import kotlinx.coroutines.delay

class DelayedFalseJob(private val delayMs: Int) {
    suspend fun run(): Boolean {
        delay(delayMs.toLong())
        return false
    }
}
