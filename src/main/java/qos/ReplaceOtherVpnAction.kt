package qos

import com.miderex.core.BaseVpnService
import kotlinx.coroutines.CoroutineScope

/**
 * Takes the VPN over from another app: establishing this service's own tunnel revokes the other one;
 * the tunnel is closed again at once. Reports running state 5 when the tunnel could be had, else 6.
 */
class ReplaceOtherVpnAction(private val service: BaseVpnService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val tun = service.launchStartup().await()
        if (tun == null) {
            service.onRunningStateUpdate(6)
            return
        }
        tun.close()
        service.tunInterface = null
        service.onRunningStateUpdate(5)
    }
}
