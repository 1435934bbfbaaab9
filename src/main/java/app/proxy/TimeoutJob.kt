/*
 * Waits up to timeoutMs in 100 ms steps until the shared counter reaches requiredSuccess.
 */
package app.proxy

import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil

class TimeoutJob(private val timeoutMs: Int, private val counter: AtomicInteger, private val requiredSuccess: Int) {
    suspend fun run() {
        // 250 ms rounds up to 3 steps. Once the count is met, each remaining step returns without
        // delaying.
        val retry = ceil(timeoutMs / 100f).toInt()
        repeat(retry) {
            // 成功次数已够则不再等待
            if (counter.get() >= requiredSuccess) return@repeat
            delay(100);
        }
        TimeoutMessage
    }
}
