/*
 * Swaps the service's allowed and blocked app lists and, if the tunnel is running and a restart is
 * asked for, rebuilds it: the old tun interface, handler and native process are closed, a new
 * startup is awaited, and its result backs a new Tun2SocksServer.
 */
package app.qos

import app.process.ProcessPoller
import app.proxy.Tun2SocksServer
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun BaseVpnService.changeVpnApps(
    excluded: Boolean,
    packages: List<String>?,
    restart: Boolean
) {
    // Both lists are emptied first, so a null packages list leaves no app allowed or blocked.
    allowedHosts.clear()
    blockedHosts.clear()

    if (excluded) {
        packages?.let { blockedHosts.addAll(it) }
    } else {
        packages?.let { allowedHosts.addAll(it) }
    }

    if (runningState == 2 && restart) {
        // Tear down the running tunnel and bring it up again with the new app list
        val protocols = withContext(stopScope + NonCancellable) {
            // NonCancellable keeps teardown and startup running to the end even if the caller is
            // cancelled.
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
