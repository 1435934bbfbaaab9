/*
 * Tracks delivery statistics for one host and port. Atomic counters record packets sent, answered
 * and failed. When `maxLruSize` is not 1 and a sequence number is given, each event also updates a
 * bounded window of recent entries (status 0 pending, 1 fail, 2 ok). Each update runs in a
 * coroutine 3 s after the event and holds `lock`, and the window-based rates are read under the
 * same lock.
 */
package app.dns

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger

class Qos(
        val host: String,
        val port: Int,
        private val maxLruSize: Int = 1) {
    inner class LruEntry(val seq: Long, var status: Int)

    val failCount = AtomicInteger(0)
    val okCount = AtomicInteger(0)
    private val sentCount = AtomicInteger(0)
    private val lruWindow: LinkedBlockingDeque<LruEntry> = LinkedBlockingDeque<LruEntry>(maxLruSize)
    private val lock = Object()

    /**
     * Failures count as drops here: for sent 10 and ok 7 the rate is 3/10 = 0.3.
     */
    fun getDropRate(): Float {
        return (sentCount.get() - okCount.get()).toFloat()/Math.max(sentCount.get(), 1)
    }

    fun getLruErrorRate(): Float {
        // Throws IllegalStateException when no window is kept.
        check(maxLruSize != 1) {
            "getLruErrorRate is not supported when maxLruSize == 1"
        }
        // Returns 0 until the window is at least half full. For maxLruSize 10 that takes 5
        // entries.
        if (lruWindow.size < (maxLruSize / 2)) return 0f
        synchronized(lock) {
            val errCount = lruWindow.filter { it.status == 1 }.size
            val okCount = lruWindow.filter { it.status == 2 }.size
            // Pending entries are left out. With 2 fail, 3 ok and 1 pending this gives 2/5 = 0.4.
            return errCount.toFloat()/ Math.max(errCount+okCount, 1)
        }
    }

    fun getLruDropRate(): Float {
        check(maxLruSize != 1) {
            "getLruDropRate is not supported when maxLruSize == 1"
        }
        if (lruWindow.size < (maxLruSize / 2)) return 0f
        synchronized(lock) {
            val receivedCount = lruWindow.size.toFloat()
            val okCount = lruWindow.filter { it.status == 2 }.size
            // Pending entries count as dropped. With 6 entries and 3 ok this gives (6-3)/6 = 0.5.
            return (receivedCount - okCount)/receivedCount
        }
    }

    fun describe(): String {
        return "${host}:${port} -> total_sent: ${sentCount.get()}, received: ${okCount.get()+failCount.get()} fail: ${failCount.get()} error_rate: ${failCount.toFloat()/ Math.max(failCount.get()+okCount.get(), 1)} drop_rate: ${(sentCount.get()-okCount.get()).toFloat()/Math.max(sentCount.get(), 1)}"
    }

    fun packetSent(seq: Long = -1) {
        sentCount.incrementAndGet()
        if ((maxLruSize != 1) && (seq != -1L)) {
            GlobalScope.launch {
                delay(3000)
                synchronized(lock) {
                    // The deque is capacity-bounded and offer returns false when it is full, so
                    // the oldest entry is evicted first.
                    if (lruWindow.size >= maxLruSize) {
                        lruWindow.pollFirst()
                    }
                    lruWindow.offer(LruEntry(seq, 0))
                }
            }
        }
    }

    fun packetFail(seq: Long = -1) {
        failCount.incrementAndGet()
        if ((maxLruSize != 1) && (seq != -1L)) {
            GlobalScope.launch {
                delay(3000)
                synchronized(lock) {
                    val res = lruWindow.find { it.seq == seq }
                    res?.status = 1
                }
            }
        }
    }

    fun packetOk(seq: Long = -1) {
        okCount.incrementAndGet()
        if ((maxLruSize != 1) && (seq != -1L)) {
            GlobalScope.launch {
                delay(3000)
                synchronized(lock) {
                    val res = lruWindow.find { it.seq == seq }
                    res?.status = 2
                }
            }
        }
    }
}
