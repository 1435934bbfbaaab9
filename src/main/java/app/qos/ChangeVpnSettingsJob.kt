/*
 * Stores the daemon notification flag and, when the tunnel is running and a restart is requested,
 * rebuilds the tunnel: close the tun interface on the main thread, close the handler, stop the
 * native process, await startup, then start a new Tun2SocksServer or stop the VPN if startup gave
 * null.
 */
package app.qos

import app.process.ProcessPoller
import app.proxy.Tun2SocksServer
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun BaseVpnService.changeVpnSettings(
    notification: Boolean,
    restart: Boolean
) {
    daemonNotification = notification

    if (runningState == 2 && restart) {
        // Tear down the running tunnel and bring it up again with the new settings
        val protocols = withContext(stopScope + NonCancellable) {
            val closeTunnelTask = launch(Dispatchers.Main) {
                tunInterface?.close()
                tunInterface = null
            }
            closeTunnelTask.join()
            tunnelHandler?.close(this)
            processManager?.stop("libvpn2.so")
            launchStartup().await()
        }

        tunnelHandler = null
        isRunning = true
        // A null startup result stops the VPN with code 31 and skips the rebuild.
        val iface = protocols ?: run {
            stopVpn(31)
            return
        }

        if (processManager == null) {
            processManager = ProcessPoller { _ ->
                stopVpn(32)
            }
        }
        if (tunnelHandler == null) {
            tunnelHandler =
                Tun2SocksServer(this, processManager!!, iface) { stopVpn(33) }.apply { start() }
        }
    }
}
