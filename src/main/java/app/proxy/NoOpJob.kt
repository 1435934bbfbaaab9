/*
 * Suspending job whose run does nothing and returns at once.
 */
package app.proxy

class NoOpJob {
    suspend fun run() { }
}
