/*
 * Checks that QosGuard.medianMs sorts a queue of latencies before it takes the middle value.
 */
package app.proxy

import app.traffic.ProxyServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.ConcurrentLinkedQueue

@RunWith(RobolectricTestRunner::class)
class QosGuardTest {
    @Test
    fun theMedianIsTakenOfTheLatenciesInOrder() {
        val guard = QosGuard(RuntimeEnvironment.getApplication(), ProxyServer())
        // 30, 10, 20 sorts to 10, 20, 30, so the median is 20; the middle of the unsorted queue
        // would be 10.
        assertEquals(20f, guard.medianMs(ConcurrentLinkedQueue(listOf(30, 10, 20))))
    }
}
