package app.vpn

import android.content.Context
import app.analysis.BuryingPoint
import app.analysis.DisconnectEndTask
import app.qos.VpnCallbackStub
import app.traffic.NetworkStats
import app.traffic.ProxyServer
import app.traffic.RealTimeTrafficLog
import app.traffic.TrafficStats
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class VpnRepository {
    
    // State
    private val serverState = Channel<Boolean>(Channel.CONFLATED)
    private val connectionState = Channel<Boolean>(Channel.CONFLATED)
    private val adsState = Channel<Boolean>(Channel.CONFLATED)
    private val dataState = Channel<Boolean>(Channel.CONFLATED)
    
    // Flags
    private val stopping = AtomicBoolean(false)
    private val cancelled = AtomicBoolean(false)
    private val cancelRequested = AtomicBoolean(false)
    
    // Collections
    private val statusListeners = mutableListOf<VpnStatusCallback>()
    private val pendingQueries = mutableListOf<Pair<String, Channel<List<NetworkStats>>>>()
    
    // Jobs
    private var startServiceJob: Job? = null
    private var stopServiceJob: Job? = null
    
    /**
     * Stop VPN anyway
     */
    suspend fun stopVpnAnyway(context: Context) = coroutineScope<Unit> {
        
        if (cancelRequested.get()) {
            ChangeVpsAbortConnectingMessage.writeToLog()
            // A start that is still running is cancelled and awaited before the stop begins, so it
            // cannot bring the service back up afterwards.
            startServiceJob?.cancelAndJoin()
            stopVpnServiceInternal(context, 5)
            // Suspends until onRunningStateChange(0) sends true on serverState, so this returns
            // only after the service reports it has stopped.
            serverState.receive()
        }
        
        if (cancelled.get()) {
            ChangeVpsAbortDisconnectingMessage.writeToLog()
            // Waits for the stop already in flight instead of starting a second one.
            stopServiceJob?.join()
        }
        
        if (stopping.get()) {
            ChangeVpsAbortConnectionMessage.writeToLog()
            stopVpnServiceFromAnyWhere(context, 1)
            serverState.receive()
        }
        
        if (ensureClient().await()) {
            return@coroutineScope
        }
        EnsureClientFailedMessage.writeToLog()
        // Reason 10 marks a stop forced because the client could not be ensured.
        stopVpnServiceInternal(context, 10)
    }
    
    /**
     * Stop VPN service
     */
    suspend fun stopVpnServiceFromAnyWhere(context: Context, reason: Int) = coroutineScope<Unit> {
        
        // Only the caller that flips cancelled from false to true goes on; any call made while a
        // stop is in progress returns at once.
        if (!cancelled.compareAndSet(false, true)) {
            return@coroutineScope
        }
        
        sendVpnAction("com.foundation.kit.ACTION_VPN_DISCONNECTING")
        
        if (!ensureClient().await()) {
            stopVpnServiceInternal(context, 10)
            return@coroutineScope
        }
        stopVpnServiceInternal(context, reason)
        
        // Both flags are cleared only after a stop that went through, so the next stop request is
        // not ignored.
        cancelled.set(false)
        stopping.set(false)
    }
    
    /**
     * VPN Status Callback implementation
     */
    val atLeastOneRunningStateListener = object : VpnCallbackStub() {
        
        override fun onTrafficUpdate(traffic: TrafficStats?, proxy: ProxyServer?, uptime: Long) {
            GlobalScope.launch(Dispatchers.Default) {
                statusListeners.forEach {
                    it.onTrafficUpdate(
                        traffic?.txSpeed,
                        traffic?.rxSpeed,
                        traffic?.txTotal,
                        traffic?.rxTotal,
                        proxy?.host,
                        proxy?.cityId,
                        proxy?.abbreviation,
                        proxy?.vpsId,
                        proxy?.isPremium,
                        uptime
                    )
                }
            }
        }
        
        override fun onConnectionClosed(
            stats: TrafficStats?,
            proxy: ProxyServer?,
            reason: Int,
            duration: Long
        ) {
            GlobalScope.launch(Dispatchers.Default) {

                BuryingPoint.launch(DisconnectEndTask(stats, reason))
                
                GlobalScope.launch(Dispatchers.Default) {
                    statusListeners.forEach {
                        // every code in the 30s is reported as 3
                        val errorCode = if (reason / 10 == 3) {
                            // Integer division truncates, so only 30 through 39 map here: 34
                            // becomes 3, while 40 and 29 pass through unchanged.
                            3
                        } else {
                            reason
                        }
                        it.onConnectionClosed(
                            stats?.txSpeed,
                            stats?.rxSpeed,
                            stats?.txTotal,
                            stats?.rxTotal,
                            proxy?.host,
                            proxy?.cityId,
                            proxy?.abbreviation,
                            proxy?.vpsId,
                            proxy?.isPremium,
                            errorCode,
                            duration
                        )
                    }
                }


            }

            // This runs right away, before the launched coroutine has notified any listener.
            stopping.set(false)
        }
        
        override fun onStatusChanged(
            stats: TrafficStats,
            status: RealTimeTrafficLog,
            uptime: Long,
            connected: Int
        ) {
        }
        
        override fun onLogHost(
            domain: String
        ) {
        }
        
        override fun onQosReceived(
            hostname: String?,
            stats: MutableList<NetworkStats>?
        ) {
            if (hostname == null) return
            // Only the first entry with this hostname is used. If none matches, the result is
            // dropped.
            val pending = pendingQueries.find { it.first == hostname }.also {
                "on qos result ${ if (it == null) "not found" else "get"}".writeToLog()
            }
            
            // A null list is sent as empty, so the waiting receiver always gets a value.
            pending?.second?.trySend(stats ?: emptyList())
        }
        
        override fun onRunningStateChange(state: Int) {
            // States run on Dispatchers.Default after this callback returns, and codes with no
            // branch here are ignored.
            GlobalScope.launch(Dispatchers.Default) {
                {"onRunningStateChange state=$state" }.writeToLog()
                when (state) {
                    0 -> {
                        stopping.set(false)
                        serverState.trySend(true)
                    }
                    4 -> {
                        stopping.set(false)
                        connectionState.trySend(false)
                    }
                    6 -> {
                        stopping.set(false)
                        adsState.trySend(false)
                    }
                    2 -> {
                        connectionState.trySend(true)
                        // drop a stale value before publishing the new one
                        dataState.tryReceive()
                        dataState.trySend(true)
                    }
                    5 -> {
                        adsState.trySend(true)
                    }
                }

            }
        }
    }
}
