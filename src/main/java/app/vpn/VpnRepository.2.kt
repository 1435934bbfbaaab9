package app.vpn

import android.content.Context
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import com.c.ao.nima.exposed.VpnManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VpnRepository {
    fun setConfig(
        connectConfig: ConnectConfig,
        iAdClosedListener: IAdClosedListener?
    ) {
        BuryingPoint.launch {
            ConnectConfigTask(connectConfig, iAdClosedListener)
        }
        // The task is launched first, then the config string is saved with apply.
        Memory.getInstance().pref.edit()
            .putString("connectConfig", connectConfig.toString())
            .apply()
    }

    fun addDeniedApplications(packageName: String) {
        BuryingPoint.launch { AddDeniedAppTask(packageName) }
        Memory.getInstance().pref.edit()
            .putStringSet("deniedApps", getDeniedApplications())
            .commit()
    }

    fun removeDeniedApplications(packageName: String) {
        BuryingPoint.launch { RemoveDeniedAppTask(packageName) }
        Memory.getInstance().pref.edit()
            .putStringSet("deniedApps", getDeniedApplications())
            .apply()
    }

    fun addExcludedApplications(packageName: String) {
        BuryingPoint.launch { AddIncludedAppTask(packageName) }
        Memory.getInstance().pref.edit()
            .putStringSet("includedApps", getExcludedApplications())
            .apply()
    }

    fun removeExcludedApplications(packageName: String) {
        BuryingPoint.launch { RemoveIncludedAppTask(packageName) }
        Memory.getInstance().pref.edit()
            .putStringSet("includedApps", getExcludedApplications())
            .apply()
    }

    fun addProxyApplications(packageName: String) {
        BuryingPoint.launch { AddProxyAppTask(packageName) }
        Memory.getInstance().pref.edit()
            .putStringSet("includedApps", getProxyApplications())
            .apply()
    }

    fun removeProxyApplications(packageName: String) {
        BuryingPoint.launch { RemoveProxyAppTask(packageName) }
        Memory.getInstance().pref.edit()
            .putStringSet("includedApps", getProxyApplications())
            .apply()
    }

    fun setBypassHost(host: String) {
        BuryingPoint.launch { SetBypassHostTask(host) }
        // commit writes synchronously on the calling thread, unlike the apply calls elsewhere.
        Memory.getInstance().pref.edit()
            .putString("excludeHost", host)
            .commit()
    }

    fun getDeniedApplications(): Set<String?> {
        val host = Memory.getInstance().pref
        // The default keeps the result non-null, and toSet copies the set so callers never hold
        // the preference's own instance.
        return host.getStringSet("deniedApps", setOf<String>())!!.toSet<String>()
    }

    fun getExcludedApplications(): Set<String?> {
        val host = Memory.getInstance().pref
        return host.getStringSet("excludedApps", setOf<String>())!!.toSet<String>()
    }

    fun getProxyApplications(): Set<String?> {
        val host = Memory.getInstance().pref
        return host.getStringSet("includedApps", setOf<String>())!!.toSet<String>()
    }

    private val iVpnManager: VpnManager
        private get() = VpnManager.getInstance()

    /**
     * Always returns true. The value is stored with apply, so the write finishes asynchronously.
     */
    fun configRunningState(runningStateConfig: String?): Boolean {
        BuryingPoint.launch { ConfigTask(runningStateConfig) }
        AppTrace.d { "setRunningState($runningStateConfig)" }
        Memory.getInstance().pref.edit()
            .putString("configCode", runningStateConfig)
            .apply()
        return true
    }

    fun setRunningState(runningStateConfig: String): Boolean {
        AppTrace.d { "configRunningState($runningStateConfig)" }
        // Unlike configRunningState, this goes to VpnManager and returns its result.
        return iVpnManager.setRunningState(runningStateConfig)
    }

    val runningState: String
        get() = iVpnManager.runningState

    val uDPQOS: Int
        get() {
            AppTrace.d { "Repository getUdpQos" }
            return iVpnManager.uDPQOS
        }

    fun setRemoteLogEnabled(enabled: Boolean) {
        BuryingPoint.launch { SetRemoteLogEnabledTask(enabled) }
        Memory.getInstance().pref.edit()
            .putBoolean("remoteLogEnabled", enabled)
            .commit()
    }

    fun stopSyncWithService() {
        Memory.getInstance().isStart = false
        BuryingPoint.launch { StopSyncWithServiceTask() }
    }

    private suspend fun startVpnServiceRunner(context: Context) {
        System.currentTimeMillis()
        // Only one connect attempt runs at a time: the flag flips false→true here, and a call that
        // finds it already true logs and returns. The success path clears it again further down.
        if (!cancelRequested!!.compareAndSet(false, true)) {
            AppTrace.getInstance()
                .i("vpn connecting, abort connect vpn, wait for reponse")
            return
        }
        BuryingPoint.launch { ConnectStartTask() }
        val connectCount = VpnPreferences.instance.connectCount
        BuryingPoint.launch { ConnectCountTask(connectCount) }
        val allServers = VpnPreferences.instance.getAllServers()
        // With no cached servers the reported time is 0.
        val serverTime = if (allServers == null) 0L else allServers.getTime()
        BuryingPoint.launch { ServersTimeTask(serverTime) }
        BuryingPoint.launch({ ConnectPrepareTask() })
        sendVpnAction("com.foundation.kit.ACTION_VPN_CONNECTING")
        val await = ensureClient().await()
        // A false client result stops with code 10 before any permission request.
        if (await!!) {
            if (!isVpnPrepared(context)) {
                val iVpnListener = vpnController
                if (iVpnListener != null) {
                    // clear any pending answer before asking for permission
                    proxyState.tryReceive().getOrNull()
                    iVpnListener.requestPermission(proxyState)
                }
                // Drop any stale answer, then suspend until a fresh permission answer arrives.
                // False stops the attempt with code 11.
                proxyState.tryReceive().getOrNull()
                val granted = proxyState.receive()
                if (!granted) {
                    stopVpnServiceInternal(context, 11)
                    return
                }
            }
            stopVpnSilently(context)
        } else {
            stopVpnServiceInternal(context, 10)
            return
        }

        // Run under NonCancellable so cancelling the caller does not abandon this receive halfway.
        val replaceResult = withContext(NonCancellable) {
            replaceResultChannel().receive()
        }
        // A failed replace step broadcasts failure and stops with code 8.
        if (!replaceResult) {
            sendVpnAction("com.foundation.kit.ACTION_VPN_FAIL")
            stopVpnServiceInternal(context, 8)
            return
        }
        sendVpnAction("com.foundation.kit.ACTION_FETCH_SERVERS")
        var connectResult: Triple<*, *, *>?
        val connectionConfig = VpnPreferences.instance.getConnectionConfig()
        // Strategy 9 connects straight to the configured quick-connect server and skips the server
        // check.
        if (connectionConfig != null && connectionConfig.connectStrategy == 9) {
            connectResult = ConnectionRepository.getInstance().quickConnect(
                context,
                VpnPreferences.instance.getConnectionConfig()?.quickConnectServer
            )
        } else {
            val config = VpnPreferences.instance.getConnectionConfig()
            val record = AnalysisRepository.getInstance().connectRecord()
            if (record != null) {
                record.startTime = System.currentTimeMillis()
            }
            // Checks servers with a 10000 ms (10 s) limit. Only first == 2 means the check chose a
            // server, carried in second. Any other value falls back to requestServer.
            val checkResult = ConnectionUtil.checkServers(config, 10000L)
            // 连接策略
            if (checkResult.first == 2) {
                val i = if (config == null) null else config.connectStrategy
                // Maps the strategy to the recorded code: 1→1, 3→0, 2→6, 4→4, 10→7. A null config
                // or any other strategy records 3.
                val code = when (i) {
                    1 -> 1
                    3 -> 0
                    2 -> 6
                    4 -> 4
                    10 -> 7
                    else -> 3
                }
                BuryingPoint.recordStrategy(code)
                val selected = checkResult.second as Triple<*, *, *>?
                val city = if (selected == null) null else selected.second as CityWithOneServerVo?
                val cityId = if (city == null) -1 else city.getCityId()
                val selected2 = checkResult.second as Triple<*, *, *>?
                val second2 = if (selected2 == null) null else selected2.third as ServersList.Server?
                val serverId = if (second2 == null) -1 else second2.serverId
                BuryingPoint.launch({ CityIdTask(cityId) })
                BuryingPoint.launch({ ConnectServerTask(serverId) })
                connectResult = checkResult.second as Triple<*, *, *>?
            } else {
                connectResult = ConnectionRepository.getInstance().requestServer(ioScope).await()
            }
        }
        val connectServerResult = connectResult
        // No result, or no server in first, counts as a server failure and stops with code 5.
        if (connectServerResult == null || connectServerResult.first == null) {
            BuryingPoint.launch({ ServerFailTask() })
            sendVpnAction("com.foundation.kit.ACTION_VPN_FAIL")
            stopVpnServiceInternal(context, 5)
            return
        }
        selectedServer = connectServerResult.second as CityWithOneServerVo?
        // 测试连接
        sendVpnAction("com.foundation.kit.ACTION_ESTABLISH_SERVICE")
        BuryingPoint.step(500)
        // GlobalScope jobs are not children of this coroutine, so cancelling it does not cancel
        // this report.
        GlobalScope.launch {
            BuryingPoint.launch({ EstablishServiceTask(connectServerResult) })
        }
        val mode = VpnManager.proxyListMode
        // proxyListMode 2 uses excludedList and passes false. Every other mode uses proxyList and
        // passes true.
        val listed = (mode == 2)
        val proxyList =
            if (listed) Memory.getInstance().excludedList else Memory.getInstance().proxyList
        val bypass = proxyList?.toMutableList()
        changeVpnProxySetting(context, bypass, !listed, false)
        val dnsHolder = AnalysisRepository.getInstance().dnsConfig()
        val dnsSetting = if (dnsHolder == null) null else {
            // update runs before dnsUrls is read, so the URLs passed on are the ones after the
            // update.
            dnsHolder.update.invoke()
            dnsHolder.dnsUrls
        }
        val server = connectServerResult.first
        val servers: MutableList<Any?> = ArrayList()
        servers.add(server)
        val enabledNotification =
            Memory.getInstance().pref.getInt("enableNotification", 0)
        // True for every value except 1: 0→true, 1→false, 2→true.
        val showNotification =
            (enabledNotification == 0) || (enabledNotification != 1)
        // 链接vpn
        GlobalScope.launch(ioScope) {
            ConnectVpn(dnsSetting, servers, showNotification)
        }
        // As above, the start result is always taken off the channel, even if the caller is
        // cancelled meanwhile.
        val startResult = withContext(NonCancellable) {
            startResultChannel().receive()
        }
        if (startResult) {
            BuryingPoint.launch { ConnectSuccessTask() }
            BuryingPoint.launch { ConnectFinishTask() }
            val count1 = VpnPreferences.instance.connectCount + 1
            if (VpnPreferences.instance.connectCount != count1) {
                // The new count is kept both in VpnPreferences and in the "ConnectCount" preference.
                VpnPreferences.instance.connectCount = count1
                val editor = Memory.getInstance().pref.edit()
                editor?.putInt("ConnectCount", count1)?.apply()
            }
            // Clearing the guard lets a later connect attempt start.
            cancelRequested?.set(false)
            stopping?.set(true)
            sendVpnAction("com.foundation.kit.ACTION_VPN_SUCCESS_SHOW_ADS")
            sendVpnAction("com.foundation.kit.ACTION_VPN_SUCCESS")
            if (vpnController != null) {
                vpnController?.onConnected()
            }
            GlobalScope.launch(Dispatchers.Default) {
                BuryingPoint.launch { ReplaceStateTask(connectServerResult) }
            }
        } else {
            // 连接VPN失败
            BuryingPoint.launch({ ConnectFailTask() })
            sendVpnAction("com.foundation.kit.ACTION_VPN_FAIL")
            stopVpnServiceInternal(context, 3)
        }
    }

    /**
     * Log messages are Function0 so the text is built only when the logger invokes them.
     */
    class ChangeProxyAppsErrorMessage :
        Function0<String?> {
        override fun invoke(): String? {
            return "change proxy apps error"
        }
    }

    class AddBypassHostErrorMessage :
        Function0<String?> {
        override fun invoke(): String? {
            return "add bypass host error"
        }
    }

    /**
     * A null value prints as "runningState=null".
     */
    class RunningStateMessage(private val value: Int?) :
        Function0<String?> {
        override fun invoke(): String? {
            return "runningState=" + value
        }
    }

    class GetUdpQosMessage : Function0<String?> {
        override fun invoke(): String? {
            return "get cpn binder receive getUdpQos"
        }
    }

    class ChangeVpsAbortConnectingMessage :
        Function0<String?> {
        override fun invoke(): String? {
            return "change vps abort pre connecting"
        }
    }

    class ChangeVpsAbortDisconnectingMessage :
        Function0<String?> {
        override fun invoke(): String? {
            return "change vps abort pre disconnecting"
        }
    }

    class ChangeVpsAbortConnectionMessage :
        Function0<String?> {
        override fun invoke(): String? {
            return "change vps abort pre connection"
        }
    }

    class BindVpnServiceErrorMessage :
        Function0<String?> {
        override fun invoke(): String? {
            return "change vps bind vpn service error"
        }
    }
}
