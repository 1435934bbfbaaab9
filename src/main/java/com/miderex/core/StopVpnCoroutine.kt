package com.miderex.core

import android.app.NotificationManager
import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import app.traffic.LocalSockets
import app.dns.Dns2Socks5Client
import dns.Dns2Socks5Job
import app.dns.ShutdownJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import process.ProcessPoller
import proxy.DnsService
import app.proxy.ProtectWorkerCloseJob
import app.proxy.TrafficMonitorCloseJob

internal class StopVpnCoroutine(private val vpnService: BaseVpnService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(r: CoroutineScope) {
        // withContext waits for the qos close child it launched, so the guard is fully closed
        // before the tunnel handler stops.
        withContext(Dispatchers.IO, CancelScopeCoroutine(vpnService))

        vpnService.tunnelHandler?.stop(r)


        vpnService.dnsService?.also { d ->
            DnsService.runningServers.remove(d)?.also { dd -> dd.active = false
                r.launch(block = ShutdownJob(dd, null))
            }
        }


        /* process poller */
        vpnService.processManager?.let { p ->
            val processScope = CoroutineScope(vpnService.serviceContext)
            processScope.launch(block = ProcessPoller(p, processScope, null))
        }

        /* tunnelServer */
        vpnService.tunnelServer?.also { t ->
            t.running.getAndSet(false)
            // Connect or write failures, such as a missing socket file, are ignored.
            try {
                LocalSocket(LocalSocket.SOCKET_STREAM).apply {
                    /* connect once and send a byte to the server's local socket */
                    connect(LocalSocketAddress(LocalSockets.tunnelSocketFile(t.context).absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
                    // The running flag is cleared before this byte is sent, so whatever the
                    // connection wakes already sees it false.
                    outputStream.write(0)
                    close()
                }
            } catch (e: Exception) { }

            /* stop dns resolver */
            Dns2Socks5Client.running.getAndSet(false)
            if(BaseVpnService.useLocalProxy || BaseVpnService.useRemoteProxy) {
                // With a proxy in use, the old resolver job is cancelled. Retry counts are reset
                // and a fresh job is started.
                Dns2Socks5Client.resolverJob?.cancel()
                Dns2Socks5Client.sessions.forEach { f -> f.retryCount = 0 }

                Dns2Socks5Client.resolverJob = GlobalScope.launch(Dns2Socks5Client.dispatcher, block = Dns2Socks5Job(null))
            }
            r.launch(block = ProtectWorkerCloseJob(t, null))
        }

        /* tunnelServer2 */
        vpnService.tunnelServer2?.also { t ->
            t.running.set(false)
            try {
                LocalSocket(LocalSocket.SOCKET_STREAM).apply {
                    connect(LocalSocketAddress(LocalSockets.tunnel2SocketFile(t.context).absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
                    outputStream.write(0)
                    close()
                }
            } catch (e: Exception) { }
            r.launch(block = TrafficMonitorCloseJob(t, null))
        }

        // Joined before finishStop, so stopVpnDone runs only after the descriptor is closed.
        val i = r.launch(Dispatchers.IO, block = CloseTunDescriptorCoroutine(vpnService))

        i.join()
        finishStop(r)
    }

    private suspend fun finishStop(r: CoroutineScope) {
        vpnService.stopVpnDone(r)

        /* handle notification dismiss */
        if(!vpnService.daemonNotification) {
            // Without the daemon notification, the foreground state is dropped and notification id
            // portBase is cancelled.
            vpnService.stopForeground(true)
            (vpnService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(BaseVpnService.portBase)
        } else
            GlobalScope.launch(Dispatchers.Main, block = RestartNotificationCoroutine(vpnService))
        // Cleared last, after all stop work has been issued.
        vpnService.stopping = false
    }
}
