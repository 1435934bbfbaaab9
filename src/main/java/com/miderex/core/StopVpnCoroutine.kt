/*
 * Tears down the VPN service's parts in a fixed order: the QoS guard, the tunnel handler, the DNS
 * proxy, the process manager, both local socket servers and then the tun descriptor. After that it
 * handles the notification and clears isStopping. Most shutdowns are launched as jobs and are not
 * awaited. Only the guard step and the tun close are waited for before finishStop runs. Each
 * socket server first has its running flag cleared and is then sent a single byte over its
 * filesystem socket.
 */
package com.miderex.core

import android.app.NotificationManager
import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import app.traffic.LocalSockets
import app.dns.AclManager
import app.dns.DomainClearTask
import app.dns.shutdownJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import worker.ProxyDnsStarter
import app.proxy.ProtectWorkerCloseJob
import app.proxy.TrafficMonitorCloseJob

internal class StopVpnCoroutine(private val vpnService: BaseVpnService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(r: CoroutineScope) {
        // withContext waits for its children. The closeSession job that CancelScopeCoroutine
        // launches into this scope therefore finishes before the tunnel handler is closed.
        withContext(Dispatchers.IO, CancelScopeCoroutine(vpnService))

        vpnService.tunnelHandler?.close(r)


        vpnService.dnsProxy?.also { d ->
            ProxyDnsStarter.dnsServers.remove(d)?.also { dd -> dd.running = false
                r.launch { dd.shutdownJob() }
            }
        }


        /* process poller */
        vpnService.processManager?.let { p ->
            val processScope = CoroutineScope(Dispatchers.IO)
            // This scope is not tied to r, so stopAll is neither awaited here nor cancelled along
            // with the caller's scope.
            processScope.launch { p.stopAll() }
        }

        /* tunnelServer */
        vpnService.inVpnDnsRunnable?.also { t ->
            t.running.getAndSet(false)
            // Connect or write failures, such as a missing socket file, are ignored; use closes
            // the socket either way.
            try {
                LocalSocket(LocalSocket.SOCKET_STREAM).use {
                    /* connect once and send a byte to the server's local socket */
                    it.connect(LocalSocketAddress(LocalSockets.INSTANCE.getProtectFile(vpnService).absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
                    it.outputStream.write(0)
                }
            } catch (e: Exception) { }

            /* stop dns resolver */
            AclManager.protectWorkerRunning.getAndSet(false)
            // Only when a local or remote proxy is in use does this code reset every domain status
            // to 0 and replace any running AclManager job with a DomainClearTask in GlobalScope.
            if(BaseVpnService.useLocalProxy || BaseVpnService.useRemoteProxy) {
                AclManager.job?.cancel()
                AclManager.domains.forEach { f -> f.status = 0 }

                AclManager.job = GlobalScope.launch(AclManager.dispatcher) { DomainClearTask().run() }
            }
            r.launch { ProtectWorkerCloseJob(t).run() }
        }

        /* tunnelServer2 */
        vpnService.tunnelServer?.also { t ->
            t.running.set(false)
            try {
                LocalSocket(LocalSocket.SOCKET_STREAM).use {
                    it.connect(LocalSocketAddress(LocalSockets.INSTANCE.getAnalyseFile(vpnService).absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
                    it.outputStream.write(0)
                }
            } catch (e: Exception) { }
            r.launch { TrafficMonitorCloseJob(t).run() }
        }

        // Joining this job means finishStop runs only after tunInterface has been closed and set
        // to null. Jobs launched earlier in r may still be running at that point.
        val i = r.launch(Dispatchers.IO, block = CloseTunDescriptorCoroutine(vpnService))

        i.join()
        finishStop(r)
    }

    /**
     * Without daemonNotification, this removes the foreground state and cancels the notification
     * whose id is portBase. Otherwise it posts RestartNotificationCoroutine on the main
     * dispatcher.
     */
    private suspend fun finishStop(r: CoroutineScope) {
        vpnService.onScopeStart(r)

        /* handle notification dismiss */
        if(!vpnService.daemonNotification) {
            vpnService.stopForeground(true)
            (vpnService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(BaseVpnService.portBase)
        } else
            GlobalScope.launch(Dispatchers.Main, block = RestartNotificationCoroutine(vpnService))
        // isStopping is cleared last, after the notification has been handled.
        vpnService.isStopping = false
    }
}
