package vpn

import app.qos.StartLocalServersCoroutine
import com.miderex.core.BaseVpnService

/**
 * What the native programs' poller calls when one of them cannot run: StartLocalServersCoroutine,
 * which stops the VPN with code 32.
 */
class ProcessCrashHandler(private val service: BaseVpnService) : suspend (Exception) -> Unit {
    override suspend fun invoke(e: Exception) {
        StartLocalServersCoroutine(service, null).invoke(e, null)
    }
}
