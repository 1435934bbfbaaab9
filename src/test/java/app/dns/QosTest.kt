/*
 * Checks the Qos counters: the drop rate with no traffic, the drop rate after sends, and that a
 * window rate fails before any window exists.
 */
package app.dns

import org.junit.Assert.assertEquals
import org.junit.Test

class QosTest {
    @Test
    fun dropRateCountsSentPacketsWithoutAnOkAnswer() {
        val qos = Qos("127.0.0.1", 53)
        assertEquals(0f, qos.getDropRate(), 0f)
        repeat(10) { qos.packetSent() }
        repeat(7) { qos.packetOk() }
        repeat(2) { qos.packetFail() }
        // 10 sent and 7 answered OK gives (10 - 7) / 10 = 0.3; the 2 failures count as drops, the
        // same as the unanswered one.
        assertEquals(0.3f, qos.getDropRate(), 1e-6f)
    }

    @Test(expected = IllegalStateException::class)
    fun windowRatesNeedAWindow() {
        Qos("127.0.0.1", 53).getLruErrorRate()
    }
}
