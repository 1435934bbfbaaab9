/*
 * Cancels and awaits the guard's job, then closes the selector awaiter and joins its task.
 */
package app.proxy

import kotlinx.coroutines.cancelAndJoin

internal suspend fun QosGuard.closeSession() {
    job?.cancelAndJoin()
    val bufferTask = selectorAwaiter.close(dispatcher)
    bufferTask.join()

    qosBufferPool
    QosGuardCloseMessage
}
