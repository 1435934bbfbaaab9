/*
 * Runs every wait on one lazily started daemon thread. waitFor queues the channel, ops and
 * continuation, then wakes the selector. The thread registers queued waits, recomputes each key's
 * interest from its live waits, selects, and resumes every wait whose ops became ready. close
 * marks the waiter closed and either closes the selector itself or awaits the loop's cleanup,
 * which cancels all remaining waits.
 */
package app.dns

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.nio.channels.ClosedSelectorException
import java.nio.channels.SelectableChannel
import java.nio.channels.SelectionKey
import java.nio.channels.Selector
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The channel monitor: a coroutine waits here until a non-blocking channel is ready for an
 * operation (SelectionKey ops: 1 read, 4 write, 8 connect). One selector thread serves every wait,
 * so the single-thread dispatchers the callers run on are never blocked by select.
 */
class WritableWaiter(private val dispatcher: CoroutineContext) {

    private class Wait(val channel: SelectableChannel, val ops: Int, val cont: CancellableContinuation<Unit>)

    private val selector: Selector = Selector.open()
    private val pending = ConcurrentLinkedQueue<Wait>()
    /**
     * Completed only by the loop's finally block; close awaits it when the loop thread owns the
     * selector.
     */
    private val stopped = CompletableDeferred<Unit>()
    /**
     * Set under the lock by the first waitFor or by close, whichever comes first.
     */
    private var loop: Thread? = null

    @Volatile
    private var closed = false

    suspend fun waitFor(channel: SelectableChannel, ops: Int) = suspendCancellableCoroutine<Unit> { cont ->
        if (closed) {
            cont.resumeWithException(ClosedSelectorException())
        } else {
            pending.add(Wait(channel, ops, cont))
            synchronized(this@WritableWaiter) {
                if (loop == null) loop = thread(isDaemon = true, name = "ChannelMonitor") { select() }
            }
            // The wakeup lets watch drop the cancelled wait and shrink the channel's interest set.
            cont.invokeOnCancellation { selector.wakeup() }
            selector.wakeup()
        }
    }

    /**
     * Stops the selector on the given context; the job ends once every wait has been released.
     */
    fun close(context: CoroutineContext = dispatcher): Job = GlobalScope.launch(context) {
        closed = true
        selector.wakeup()
        // With no loop started, close claims the slot with its own thread, so no loop can start
        // afterwards, and closes the selector itself.
        if (synchronized(this@WritableWaiter) { loop ?: Thread.currentThread().also { loop = it } } == Thread.currentThread()) {
            selector.close()
        } else {
            stopped.await()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun waitsOf(key: SelectionKey) = key.attachment() as MutableList<Wait>

    /** Watches each channel for what its waits want; one channel may be waited on for several ops. */
    private fun watch(key: SelectionKey) {
        waitsOf(key).removeAll { !it.cont.isActive }
        // Interest is the OR of the live waits, e.g. one read wait (1) plus one write wait (4)
        // gives 5.
        if (key.isValid) key.interestOps(waitsOf(key).fold(0) { ops, wait -> ops or wait.ops })
    }

    private fun select() {
        try {
            while (!closed) {
                while (true) {
                    val wait = pending.poll() ?: break
                    try {
                        // Reusing the existing attachment list keeps earlier waits on a channel
                        // registered again for other ops.
                        val waits = wait.channel.keyFor(selector)?.let(::waitsOf) ?: mutableListOf()
                        wait.channel.register(selector, wait.ops, waits.apply { add(wait) })
                    } catch (e: Exception) {
                        // A channel that cannot be registered, e.g. one already closed, fails only
                        // its own wait.
                        wait.cont.resumeWithException(e)
                    }
                }
                selector.keys().forEach(::watch)
                selector.select()
                val keys = selector.selectedKeys().iterator()
                while (keys.hasNext()) {
                    val key = keys.next()
                    keys.remove()
                    // An invalid key yields -1, whose bits match every op, so every wait on it is
                    // resumed.
                    val ready = if (key.isValid) key.readyOps() else -1
                    waitsOf(key).filter { it.ops and ready != 0 }.forEach {
                        waitsOf(key).remove(it)
                        it.cont.resume(Unit)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure ends the loop and makes later waitFor calls fail at once.
            closed = true
        } finally {
            // Cancels waits still registered or queued, so no caller stays suspended after the
            // loop ends.
            for (key in selector.keys()) waitsOf(key).forEach { it.cont.cancel() }
            while (true) pending.poll()?.cont?.cancel() ?: break
            selector.close()
            stopped.complete(Unit)
        }
    }
}
