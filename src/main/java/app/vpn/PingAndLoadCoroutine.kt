/*
 * Waits through ConnectionUtil.suspendDelay with 15000 ms (3000 × 5) and the tested flag, then
 * always returns null.
 */
package app.vpn

import app.connection.ConnectionUtil
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("RemoveExplicitTypeArguments")
object PingAndLoadCoroutine {
    suspend fun run(tested: AtomicBoolean): Any? {
        ConnectionUtil.suspendDelay(3000L * 5, listOf(tested))
        return null
    }
}
