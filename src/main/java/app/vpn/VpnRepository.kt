/*
 * Drives a VPN that runs inside a bound Android service: it binds to the class given to
 * registerServiceClazz, sends commands through IVpnServiceInterface and tracks connecting,
 * connected and disconnecting in atomic flags. The service reports back through
 * atLeastOneRunningStateListener, whose onErrorCode turns running-state numbers into values on
 * conflated channels. The suspending flows wait on those channels: stoppedState for a finished
 * stop, replaceState for taking over another app's VPN, connectionState for the connect result. A
 * start runs startVpnServiceFromAnyWhere, then startVpnServiceRunner, which binds, gets VPN
 * permission through vpnController and proxyState, takes over any other VPN, picks a server, sets
 * the app lists, launches the connect and waits for its result. Stop, toggle and server change
 * first cancel or join the job in flight and wait on stoppedState, while QoS tests are matched to
 * replies by a random id kept in pendingQueries.
 */
package app.vpn

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.IBinder
import android.os.RemoteException
import app.analysis.AnalysisRepository
import app.analysis.BuryingPoint
import app.analysis.ChangeVpnTask
import app.analysis.ConnectCountTask
import app.analysis.ConnectFinishTask
import app.analysis.DisconnectEndTask
import app.connection.ConnectionUtil
import app.listener.VpnConnectingListener
import app.listener.VpnStatusCallback
import app.qos.IVpnServiceInterface
import app.qos.VpnCallbackStub
import app.stats.Memory
import app.traffic.NetworkStats
import app.traffic.ProxyServer
import app.traffic.RealTimeTrafficLog
import app.traffic.TrafficStats
import app.vpn.status.AppLogger
import com.c.ao.nima.connection.ConnectionConfig
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServerQuality
import com.c.ao.nima.connection.model.ServersList
import com.c.ao.nima.exposed.VpnManager
import com.c.ao.nima.exposed.changeServerCoroutine
import com.c.ao.nima.exposed.connectCoroutine
import com.c.ao.nima.exposed.disconnectCoroutine
import com.c.ao.nima.exposed.model.Server
import com.c.ao.nima.exposed.unregisterConnectingListenerCoroutine
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.ConnectionRepository

/**
 * One shared object holds every flag, channel and job below, and most work runs on GlobalScope, so
 * these fields are read and written from several threads at once.
 */
class VpnRepository {

    companion object {
        /**
         * Preference key under which SaveUserSelectCoroutine stores the chosen ProxyServer as Gson
         * JSON.
         */
        const val KEY_USER_SELECT_PROXY: String = "UserSelectProxy"

        /**
         * Preference key for the chosen CityWithOneServerVo, written as JSON right after the
         * proxy.
         */
        const val KEY_USER_SELECT_SERVER: String = "UserSelectServer2"

        /**
         * The one repository. A test may replace it with a fresh one.
         */
        @JvmField
        var instance: VpnRepository = VpnRepository()

        /**
         * Reads the field on each call, so code that fetches the repository after the field is
         * replaced gets the new object.
         */
        @JvmStatic
        fun getInstance(): VpnRepository = instance

        @JvmStatic
        fun instance(): VpnRepository = instance
    }

    /**
     * Serves both as the bind's ServiceConnection and as the binder's death recipient. ref holds
     * the interface the current binding produced. bindVpnService passes its onFailure as
     * onBinderDied, and passes an onConnected that first links this object to the binder's death.
     */
    class BindCallback(
        val ref: Ref.ObjectRef<IVpnServiceInterface?>,
        val repository: VpnRepository,
        val onBinderDied: () -> Unit,
        val context: Context,
        val onConnected: (IVpnServiceInterface) -> Unit,
        val onDisconnected: () -> Unit
    ) : ServiceConnection, IBinder.DeathRecipient {

        /**
         * This object and the similar function objects below build a log message only when
         * invoked.
         */
        object BinderDiedLog : () -> Any {
            override fun invoke(): Any {
                return ("binderDied")
            }
        }


        object ServiceConnectedLog : () -> Any {
            override fun invoke(): Any {
                return ("onServiceConnected thread=" + Thread.currentThread().getId())
            }
        }


        object ServiceDisconnectedLog : () -> Any {
            override fun invoke(): Any {
                return ("onServiceDisconnected")
            }
        }


        object ServiceDisconnectedLog2 : () -> Any {
            override fun invoke(): Any {
                return ("onServiceDisconnected")
            }
        }

        /**
         * Clears the binding the same way onServiceDisconnected does, but calls onBinderDied and
         * also drops ref. Sending true on stoppedState lets a flow blocked waiting for a stop
         * resume, because a dead service will never report state 0.
         */
        override fun binderDied() {
            val binderDiedLog = BinderDiedLog
            ref.element = null
            repository.stoppedState.trySend(true)
            onBinderDied.invoke()
            repository.serviceConnections.remove(context)
            repository.notifying.set(false)
        }

        /**
         * Fills ref, stores the interface under this context in serviceConnections, then calls
         * onConnected. notifying becomes true only if every step before it completes. A
         * RemoteException, such as linkToDeath on an already dead binder, skips it while the map
         * entry already written stays.
         */
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val connectedLog = ServiceConnectedLog
            try {
                // local interface if the service runs in this process, else an AIDL proxy
                ref.element = if (service == null) null else run {
                    val serviceInterface = service.queryLocalInterface("com.miderex.core.IVpnServiceInterface")
                    // queryLocalInterface returns the object itself when the service lives in this
                    // process; otherwise the Stub.Proxy wraps the binder so calls go through IPC.
                    if (serviceInterface != null && serviceInterface is IVpnServiceInterface) serviceInterface else IVpnServiceInterface.Stub.Proxy(service)
                }
                ref.element?.let {
                    // Keeps the second value of any earlier entry for this context, or null when
                    // there is none, so replacing the interface does not lose it.
                    val cp = repository.serviceConnections[context]?.second
                    repository.serviceConnections.put(context, Pair(it, cp))
                    onConnected.invoke(it)
                }
                repository.notifying.set(true)
            } catch (e: RemoteException) {
            }
        }

        /**
         * Signals stoppedState, drops this context's binding and calls onDisconnected. ref is left
         * as it was. notifying is cleared after the try, so it is reset even when the callback
         * throws RemoteException.
         */
        override fun onServiceDisconnected(name: ComponentName) {
            val disconnectedLog = ServiceDisconnectedLog
            val disconnectedLog2 = ServiceDisconnectedLog2
            try {
                repository.stoppedState.trySend(true)
                repository.serviceConnections.remove(context)
                onDisconnected.invoke()
            } catch (e: RemoteException) {
            }
            repository.notifying.set(false)
        }
    }

    /**
     * Restarts the VPN on a freshly chosen server. run first brings whatever is in progress to a
     * stop, in a fixed order, and only then starts a new connection.
     */
    class ServerChangeTask(private val repository: VpnRepository, private val context: Context) {

        object ChangeVpsAbortPreConnectingLog : () -> Any {
            override fun invoke(): Any {
                return ("change vps abort pre connecting")
            }
        }


        object ChangeVpsAbortPreConnectingEndLog : () -> Any {
            override fun invoke(): Any {
                return ("change vps abort pre connecting end")
            }
        }


        object ChangeVpsAbortPreDisconnectingLog : () -> Any {
            override fun invoke(): Any {
                return ("change vps abort pre disconnecting")
            }
        }


        object ChangeVpsAbortPreConnectionLog : () -> Any {
            override fun invoke(): Any {
                return ("change vps abort pre connection")
            }
        }


        object ChangeVpsBindServiceStartLog : () -> Any {
            override fun invoke(): Any {
                return ("change vps bind vpn service start")
            }
        }


        object ChangeVpsBindServiceErrorLog : () -> Any {
            override fun invoke(): Any {
                return ("change vps bind vpn service error")
            }
        }

        /**
         * Three checks run in turn, each on the flags as they stand at that moment. A connect in
         * progress is cancelled and stopped with reason 5. A stop in progress is joined. A live
         * connection is stopped with reason 2. Each stop then waits on stoppedState, and a new
         * start begins only if the service is bound.
         */
        suspend fun run() {
            if (repository.vpnConnecting.get()) {
                AppLogger.instance.log("vpn connecting, abort change server")
                val abortPreConnectingLog = ChangeVpsAbortPreConnectingLog
                val job = repository.startServiceJob
                if (job != null) {
                    // cancelAndJoin waits for startVpnServiceRunner to end. Its result waits are
                    // NonCancellable, so this can last until the service answers the pending
                    // take-over or connect.
                    job.cancelAndJoin()
                }
                // stopVpnServiceInternal also resets vpnConnecting, which the cancelled runner
                // does not do itself.
                repository.stopVpnServiceInternal(context, 5)
                // stoppedState is conflated, so a stop reported before this receive is kept and
                // returned at once instead of being lost.
                repository.stoppedState.receive()
                val abortPreConnectingEndLog = ChangeVpsAbortPreConnectingEndLog
            }
            if (repository.vpnDisconnecting.get()) {
                AppLogger.instance.log("vpn disconnecting, abort change server")
                val abortPreDisconnectingLog = ChangeVpsAbortPreDisconnectingLog
                val job = repository.stopServiceJob
                if (job != null) {
                    job.join()
                }
            }
            if (repository.vpnConnected.get()) {
                val abortPreConnectionLog = ChangeVpsAbortPreConnectionLog
                AppLogger.instance.log("vpn connected, start change server")
                // If another stop already holds vpnDisconnecting, this call returns at once. The
                // receive below still waits for the service's stop report.
                repository.stopVpnServiceFromAnyWhere(context, 2)
                repository.stoppedState.receive()
            }
            val bindStartLog = ChangeVpsBindServiceStartLog
            // The analytics task is launched only when the binding is there, just before the new
            // start job replaces startServiceJob.
            if (repository.ensureClient().await()) {
                val task = ChangeVpnTask(null)
                BuryingPoint.launch(block = task)
                repository.startVpnServiceFromAnyWhere(context)
                return
            }
            AppLogger.instance.log("vpn process not bounded, start binding vpn process")
            val bindErrorLog = ChangeVpsBindServiceErrorLog
            // Reason 10 is what every flow in this class passes when binding fails.
            // stopVpnServiceInternal awaits ensureClient once more, so stopWithReason(10) is sent
            // only if this second bind attempt succeeds.
            repository.stopVpnServiceInternal(context, 10)
        }
    }

    object ToggleBusyLogger : () -> Any {
        override fun invoke(): Any {
            return ("toggling... connecting return")
        }
    }


    object ResetLogger : () -> Any {
        override fun invoke(): Any {
            return ("reset 2 pass all hosts error")
        }
    }


    object ToggleDisconnectingLogger : () -> Any {
        override fun invoke(): Any {
            return ("toggling... disconnecting return")
        }
    }


    object BypassAddLogger : () -> Any {
        override fun invoke(): Any {
            return ("add bypass host error")
        }
    }


    object ToggleNoBindLogger : () -> Any {
        override fun invoke(): Any {
            return ("toggling... can not bind service return")
        }
    }


    object FetchVpnServersSuccessLog : () -> Any {
        override fun invoke(): Any {
            return ("fetch vpn servers success")
        }
    }


    /**
     * Log text pairing the chosen city's name with its proxy server.
     */
    class CityProxyServerMessage(private val pair: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) : () -> Any {

        override fun invoke(): Any {
            return ("${pair.second.cityName}'s proxy server is=${pair.first}")
        }
    }

    /**
     * Persists the chosen proxy and city as JSON under the two companion keys. The third element
     * of the triple, the ServersList.Server, is not stored.
     */
    class SaveUserSelectCoroutine(private val pair: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) : () -> Unit {

        override fun invoke() {
            val gson = VpnPreferences.instance.gson
            var selection: Any? = pair.first
            // Double-checked lock, so threads arriving together create a single Memory between
            // them.
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            val memory = Memory.instance!!
            // The proxy is written with apply, in the background. The city below uses commit,
            // which blocks until the write is done.
            memory.pref.edit().putString(KEY_USER_SELECT_PROXY, gson.toJson(selection)).apply()
            selection = pair.second
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            val memory2 = Memory.instance!!
            memory2.pref.edit().putString(KEY_USER_SELECT_SERVER, gson.toJson(selection)).commit()
        }
    }


    object StartVpnServiceFailLog : () -> Any {
        override fun invoke(): Any {
            return ("start vpn service fail")
        }
    }


    object StartVpnServiceSuccessLog : () -> Any {
        override fun invoke(): Any {
            return ("start vpn service success")
        }
    }


    object StartVpnResultSuccessLog : () -> Any {
        override fun invoke(): Any {
            return ("start vpn result is success")
        }
    }


    /**
     * Tells every status listener about the connection that just succeeded, describing it by the
     * chosen city and that city's first server.
     */
    class ServerListCoroutine(private val repository: VpnRepository, private val pair: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) {

        suspend fun run() {
            for (it in repository.statusListeners) {
                // When the city has no servers, or its first server's id is null, serverId is
                // passed as -1. In the no-servers case config and rating are null as well.
                it.onConnected(
                    Server(
                        pair.second.cityId,
                        pair.second.cityName,
                        pair.second.nation,
                        pair.second.abbreviation,
                        pair.second.isPremium,
                        if (pair.second.serversList?.firstOrNull()?.serverId == null) -1 else pair.second.serversList?.firstOrNull()?.serverId!!,
                        pair.second.serversList?.firstOrNull()?.config,
                        pair.second.serversList?.firstOrNull()?.rating,
                        pair.second.groupId
                    )
                )
            }
        }
    }


    object StartFromAnyWhereLog : () -> Any {
        override fun invoke(): Any {
            return ("startVpnServiceFromAnyWhere start")
        }
    }


    object StatusListenerRegisteredLog : () -> Any {
        override fun invoke(): Any {
            return ("startVpnServiceFromAnyWhere vpn status listener registered")
        }
    }


    object VpnPrepareStartLog : () -> Any {
        override fun invoke(): Any {
            return ("VpnService.prepare(context) start receiving result")
        }
    }


    /**
     * Log text carrying whether VpnService.prepare reported the app as already prepared.
     */
    class VpnPrepareResultLog(private val result: Boolean) : () -> Any {

        override fun invoke(): Any {
            return ("VpnService.prepare(context) result=$result")
        }
    }


    object VpnPreparedLog : () -> Any {
        override fun invoke(): Any {
            return ("VpnService has prepared")
        }
    }


    object ReplaceOtherVpnFailLog : () -> Any {
        override fun invoke(): Any {
            return ("replace other vpn fail")
        }
    }


    object ReplaceOtherVpnSuccessLog : () -> Any {
        override fun invoke(): Any {
            return ("replace other vpn success")
        }
    }


    object ReplaceOtherVpnSuccess2Log : () -> Any {
        override fun invoke(): Any {
            return ("replace other vpn success2")
        }
    }


    object FetchVpnServersFailLog : () -> Any {
        override fun invoke(): Any {
            return ("fetch vpn servers fail")
        }
    }

    
    // State
    private val stoppedState = Channel<Boolean>(Channel.CONFLATED)
    /**
     * Conflated, like stoppedState, so trySend never suspends and only the latest value is kept.
     * Receives true on state 2 and false on state 4; startVpnServiceRunner reads it through
     * startResultChannel.
     */
    private val connectionState = Channel<Boolean>(Channel.CONFLATED)
    /**
     * Receives true on state 5 and false on state 6, or false when takeOverVpn throws in
     * stopVpnSilently. startVpnServiceRunner waits on it through replaceResultChannel.
     */
    private val replaceState = Channel<Boolean>(Channel.CONFLATED)
    /**
     * Set to true on each state 2, with the previous value drained first.
     */
    private val dataState = Channel<Boolean>(Channel.CONFLATED)
    
    // Flags
    val vpnConnected = AtomicBoolean(false)
    /**
     * Held true from the compareAndSet in stopVpnServiceFromAnyWhere until that stop has been
     * sent. While set, toggleVpn refuses to act and the change and stop flows join stopServiceJob.
     */
    val vpnDisconnecting = AtomicBoolean(false)
    /**
     * Set by the compareAndSet in startVpnServiceRunner, which lets a single runner through at a
     * time. It is cleared by stopVpnServiceInternal or by a successful connect.
     */
    val vpnConnecting = AtomicBoolean(false)
    
    // Collections
    @JvmField val statusListeners = mutableListOf<VpnStatusCallback>()
    /**
     * Open QoS queries, each an id paired with the one-slot channel its answer is sent to.
     * getUdpQos adds and removes entries, and onQosReceived looks them up by id.
     */
    private val pendingQueries = mutableListOf<Pair<String, Channel<List<NetworkStats>>>>()
    
    // Jobs
    private var startServiceJob: Job? = null
    /**
     * Assigned only by toggleVpn. A stop started another way is not tracked here, so the change
     * and stop flows cannot join it.
     */
    private var stopServiceJob: Job? = null

    // Binding: the service's interface per context (the second value is carried along), and the
    // state of the link and of a bind in progress
    val serviceConnections: MutableMap<Context, Pair<IVpnServiceInterface, Any?>> = ConcurrentHashMap()
    /**
     * True after onServiceConnected completes, false after a disconnect or binder death.
     */
    val notifying = AtomicBoolean(false)
    val initialized = AtomicBoolean(false)
    /**
     * While null, bindVpnService fails at once through onFailure.
     */
    private var serviceClazz: Class<*>? = null

    // The app's answer to the VPN permission request
    val proxyState = Channel<Boolean>(Channel.CONFLATED)
    /**
     * Asked for VPN permission through onConnectionResult(proxyState), and told onConnectingEnd
     * after a successful connect.
     */
    @JvmField
    var vpnController: VpnConnectingListener? = null
    /**
     * City picked by the last start that found a server. It is set before the connect result is
     * known and stays after a failed connect.
     */
    var selectedServer: CityWithOneServerVo? = null
    /**
     * A dispatcher, not a CoroutineScope; it is passed as the context of GlobalScope launches.
     */
    val ioScope = Dispatchers.IO

    fun registerServiceClazz(clazz: Class<*>) {
        serviceClazz = clazz
    }

    fun setVpnController(controller: VpnConnectingListener?) {
        vpnController = controller
    }

    /**
     * Plain list: a callback added twice receives every event twice, and removeStatusListener
     * drops one occurrence.
     */
    fun registerStatusListener(callback: VpnStatusCallback) {
        statusListeners.add(callback)
    }

    fun removeStatusListener(callback: VpnStatusCallback) {
        statusListeners.remove(callback)
    }

    /**
     * Binds to the VPN service class given at install, passing the notification and host proxy
     * settings it reads from the bind. onFailure runs when the bind is refused or the binder dies.
     */
    fun bindVpnService(
        context: Context,
        onConnected: (IVpnServiceInterface) -> Unit,
        onFailure: () -> Unit,
        onDisconnected: () -> Unit
    ) {
        // With no registered class, onFailure runs and its Unit is returned.
        val clazz = serviceClazz ?: return onFailure()
        val pref = Memory.getInstance().pref
        // lateinit lets the onConnected lambda refer to the callback itself, so the object linked
        // to the binder's death is the one that clears this repository's state.
        lateinit var callback: BindCallback
        callback = BindCallback(Ref.ObjectRef(), this, onFailure, context, {
            it.asBinder().linkToDeath(callback, 0)
            onConnected(it)
        }, onDisconnected)
        // The notification extra is true unless the stored enableNotification is 1. For example, 0
        // or missing gives true and 1 gives false. The host proxy mode falls back to 100 when the
        // preference yields null.
        val intent = Intent(context, clazz).setAction("com.foundation.kit.VPN_SERVICE_ACTION_BIND")
            .putExtra("com.foundation.kit.KEY_ENABLE_NOTIFICATION", pref.getInt("enableNotification", 0) != 1)
            .putExtra("com.foundation.kit.KEY_DAEMON_NOTIFICATION", pref.getBoolean("daemonNotification", true))
            .putExtra("com.foundation.kit.KEY_HOST_PROXY_MODE", VpnPreferences.instance.getProxyHostMode() ?: 100)
        // bindService returning false means no connection callbacks will come, so onFailure is
        // called right here. BIND_AUTO_CREATE creates the service for the binding if it is not
        // running.
        if (!context.bindService(intent, callback, Context.BIND_AUTO_CREATE)) onFailure()
    }

    /**
     * True once the service is bound; binds first if needed.
     */
    fun ensureClient(): Deferred<Boolean> = GlobalScope.async(Dispatchers.IO) { atLeastOneClientBindService() }

    /**
     * The Deferred from ensureClient is not awaited, so this starts a bind attempt and ignores its
     * outcome.
     */
    fun bindListener() {
        ConnectionListenerLog(this).writeToLog()
        ensureClient()
    }

    /**
     * Looks up the binding stored under Memory.application only. A binding made with any other
     * context is in the map but not returned here.
     */
    fun getActiveClient(): IVpnServiceInterface? = serviceConnections[Memory.application]?.first

    /**
     * Null both when nothing is bound and when the remote call throws.
     */
    fun getVpnState(): Int? = try {
        getActiveClient()?.state
    } catch (e: RemoteException) {
        null
    }

    /**
     * Hands the action to every status listener, on the main thread.
     */
    @Suppress("UNCHECKED_CAST")
    fun sendVpnAction(action: String) {
        // Launches on the main thread and returns before any listener runs.
        GlobalScope.launch(Dispatchers.Main, block = BroadcastListenerAction(this, action, null) as suspend CoroutineScope.() -> Unit)
    }

    fun replaceResultChannel(): Channel<Boolean> = replaceState

    fun startResultChannel(): Channel<Boolean> = connectionState

    /**
     * VpnService.prepare returns null when the app already holds VPN permission and an Intent to
     * ask the user otherwise. Any exception counts as not prepared.
     */
    fun isVpnPrepared(context: Context): Boolean = try {
        VpnService.prepare(context) == null
    } catch (e: Exception) {
        VpnPrepareErrorLog.INSTANCE.writeToLog()
        false
    }

    /**
     * Has the service take the VPN over from another app's VPN; it answers with running state 5
     * (done) or 6 (failed).
     */
    suspend fun stopVpnSilently(context: Context) {
        ensureClient().await()
        try {
            // The bind result is not checked. With no client, the !! throws NullPointerException,
            // which the catch turns into false on replaceState.
            getActiveClient()!!.takeOverVpn()
        } catch (e: Exception) {
            ReplaceOtherVpnErrorLog.INSTANCE.writeToLog()
            replaceState.trySend(false)
        }
    }

    /**
     * Stops the service's VPN with the reason; a connect attempt ends with it.
     */
    suspend fun stopVpnServiceInternal(context: Context, reason: Int) {
        // Cleared before the bind check, so the connect flag is reset even when no service can be
        // reached.
        vpnConnecting.set(false)
        if (!ensureClient().await()) return
        try {
            // A RemoteException here is dropped. Callers that wait on stoppedState then depend on
            // a disconnect or binder death to wake them.
            getActiveClient()?.stopWithReason(reason)
        } catch (e: RemoteException) {
        }
    }

    fun startVpnServiceFromAnyWhere(context: Context) {
        StartFromAnyWhereLog.writeToLog()
        // Keeping the job lets ServerChangeTask and stopVpnAnyway cancel it. A second call while a
        // runner is active starts a runner that returns at its compareAndSet.
        startServiceJob = GlobalScope.launch(ioScope) { startVpnServiceRunner(context) }
    }

    /**
     * Connects when idle and disconnects when connected; a connect or disconnect in progress, or a
     * service that cannot be bound, leaves things as they are.
     */
    suspend fun toggleVpn(context: Context) {
        // The busy checks come before ensureClient, so a toggle during a connect or stop does not
        // trigger a bind.
        if (vpnConnecting.get()) return ToggleBusyLogger.writeToLog()
        if (vpnDisconnecting.get()) return ToggleDisconnectingLogger.writeToLog()
        if (!ensureClient().await()) return ToggleNoBindLogger.writeToLog()
        if (vpnConnected.get()) {
            // The stop runs in its own job, kept in stopServiceJob so later flows can join it.
            stopServiceJob = GlobalScope.launch(ioScope) { stopVpnServiceFromAnyWhere(context, VpnManager.STOP_REASON_NORMAL) }
        } else {
            startVpnServiceFromAnyWhere(context)
        }
    }

    suspend fun changePhysicsVpnServerFromAnyWhere(context: Context) = ServerChangeTask(this, context).run()

    /**
     * This method and the next five pass their arguments straight to the library's exposed
     * functions.
     */
    suspend fun connect(context: Context, config: ConnectionConfig) = connectCoroutine(context, config)

    suspend fun changeConfig(context: Context, config: ConnectionConfig) = changeServerCoroutine(context, config)

    suspend fun disconnect(context: Context) = disconnectCoroutine(context)

    suspend fun preTestServers(config: ConnectionConfig) = com.c.ao.nima.exposed.preTestServers(config)

    suspend fun registerConnectingListener(callback: VpnConnectingListener) = com.c.ao.nima.exposed.registerConnectingListener(callback)

    suspend fun unregisterConnectingListener(callback: VpnConnectingListener) = unregisterConnectingListenerCoroutine(callback)

    fun changeNotification(context: Context) {
        GlobalScope.launch(ioScope) { changeVpnNotificationSetting() }
    }

    /**
     * Sets the apps outside the tunnel, or with isWhite the only apps inside it; null when no
     * service is bound.
     */
    fun changeProxySetting(context: Context, apps: List<String>?, isWhite: Boolean, restart: Boolean = true): Boolean? = try {
        // isWhite decides which argument of updateApps gets the list. For example, isWhite true
        // with [a] calls updateApps(null, [a], restart), and false calls updateApps([a], null,
        // restart). The result is null with no client, true after the call, and false on
        // RemoteException.
        getActiveClient()?.let {
            it.updateApps(if (isWhite) null else apps, if (isWhite) apps else null, restart)
            true
        }
    } catch (e: RemoteException) {
        ChangeProxyAppsErrorMessage().writeToLog()
        false
    }

    /**
     * Waits for a bind attempt, then runs call on the active client. The result is null when
     * nothing is bound or the call throws RemoteException, and otherwise it is whatever call
     * returned (Unit for void commands).
     */
    private suspend fun <T> onClient(call: (IVpnServiceInterface) -> T): T? {
        ensureClient().await()
        return try {
            getActiveClient()?.let(call)
        } catch (e: RemoteException) {
            null
        }
    }

    suspend fun addBypassHost(host: String) {
        // A Unit result means the command reached the service; null means it did not.
        if (onClient { it.addBypass(host) } == null) BypassAddLogger.writeToLog()
    }

    suspend fun addBypassHosts(hosts: List<String>) = onClient { it.addBypassList(hosts) }

    suspend fun removeAllBypassHost() = onClient { it.removeAllBypass() }

    suspend fun addWhiteListHosts(hosts: List<String>) = onClient { it.addWhiteList(hosts) }

    suspend fun removeWhiteListHosts(hosts: List<String>) = onClient { it.removeWhiteList(hosts) }

    suspend fun addDnsForBypassHost(host: String, ips: List<String>) = onClient { it.addBypassDns(host, ips) }

    suspend fun addHostToLocalResolve(host: String) = onClient { it.addLocalResolveHost(host) }

    suspend fun reset2PassAllHosts() {
        if (onClient { it.passAllHosts() } == null) ResetLogger.writeToLog()
    }

    /**
     * False when nothing is bound or the call throws.
     */
    suspend fun switchHostProxy(mode: Int, hosts: List<String>): Boolean = onClient { it.switchHostMode(mode, hosts) } ?: false

    /**
     * This method and the next delegate to TestPingRepository.
     */
    suspend fun ping(config: ProxyServer?, forced: Boolean): Int = TestPingRepository.getInstance().testPing(config, forced)

    suspend fun getServerQuality(config: ProxyServer): ServerQuality? = TestPingRepository.getInstance().testPingAndLoad(config)

    /**
     * The service's QoS test of the servers; empty when no service is bound.
     */
    fun getUdpQos(servers: List<ProxyServer>): Deferred<List<NetworkStats>> = GlobalScope.async(ioScope) {
        GetUdpQosMessage().writeToLog()
        // The query is registered before runQosTest is sent, so a reply that arrives during the
        // call still finds it. Capacity 1 lets onQosReceived's trySend succeed before anyone is
        // receiving.
        val query = UUID.randomUUID().toString() to Channel<List<NetworkStats>>(1)
        pendingQueries.add(query)
        try {
            // With no client, the result is an empty list. Otherwise this waits until
            // onQosReceived delivers a list for this id, and finally removes the query even if the
            // wait is cancelled.
            if (onClient { it.runQosTest(query.first, servers) } == null) emptyList() else query.second.receive()
        } finally {
            pendingQueries.remove(query)
        }
    }
    
    /**
     * Stop VPN anyway
     */
    suspend fun stopVpnAnyway(context: Context) = coroutineScope<Unit> {
        
        // Follows the same sequence as ServerChangeTask.run but starts nothing afterwards, and
        // stops a live connection with reason 1 instead of 2.
        if (vpnConnecting.get()) {
            ChangeVpsAbortConnectingMessage.writeToLog()
            startServiceJob?.cancelAndJoin()
            stopVpnServiceInternal(context, 5)
            // Suspends until onErrorCode(0) sends true on stoppedState, so this returns
            // only after the service reports it has stopped.
            stoppedState.receive()
        }
        
        if (vpnDisconnecting.get()) {
            ChangeVpsAbortDisconnectingMessage.writeToLog()
            // Only a stop started by toggleVpn is joined here.
            stopServiceJob?.join()
        }
        
        if (vpnConnected.get()) {
            ChangeVpsAbortConnectionMessage.writeToLog()
            // As in the connecting branch, the receive below waits for the service to report state
            // 0 or for the binding to drop.
            stopVpnServiceFromAnyWhere(context, 1)
            stoppedState.receive()
        }
        
        // With the service bound there is nothing left to do; reason 10 is sent only when binding
        // fails.
        if (ensureClient().await()) {
            return@coroutineScope
        }
        BindVpnServiceErrorMessage.writeToLog()
        stopVpnServiceInternal(context, 10)
    }
    
    /**
     * Stop VPN service
     */
    suspend fun stopVpnServiceFromAnyWhere(context: Context, reason: Int) = coroutineScope<Unit> {
        
        // Only the caller that flips vpnDisconnecting from false to true goes on; any call made while a
        // stop is in progress returns at once.
        if (!vpnDisconnecting.compareAndSet(false, true)) {
            return@coroutineScope
        }
        
        // The disconnecting action goes to listeners before the bind check, so they see it even
        // when the bind then fails.
        sendVpnAction("com.foundation.kit.ACTION_VPN_DISCONNECTING")
        
        if (!ensureClient().await()) {
            stopVpnServiceInternal(context, 10)
            return@coroutineScope
        }
        // Both flags are cleared once stopWithReason returns, not when the service reports state
        // 0. Callers that need the actual stop wait on stoppedState.
        stopVpnServiceInternal(context, reason)
        
        vpnDisconnecting.set(false)
        vpnConnected.set(false)
    }
    
    /**
     * VPN Status Callback implementation
     */
    val atLeastOneRunningStateListener = object : VpnCallbackStub() {
        
        // Forwards a session report to each listener on the Default dispatcher. A null traffic or
        // proxy turns each of its fields into null.
        override fun onConnectionStarted(traffic: TrafficStats?, proxy: ProxyServer?, uptime: Long) {
            GlobalScope.launch(Dispatchers.Default) {
                statusListeners.forEach {
                    it.onSessionReport(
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
        
        // vpnConnected is cleared on the calling thread, before the launched reporting runs.
        override fun onConnectionFinished(
            stats: TrafficStats?,
            proxy: ProxyServer?,
            reason: Int,
            duration: Long
        ) {
            GlobalScope.launch(Dispatchers.Default) {

                // DisconnectEndTask gets the raw reason, while listeners get the mapped code
                // below.
                BuryingPoint.launch(DisconnectEndTask(stats, reason))
                
                // Worked values for the mapping: reason 34 gives 34 / 10 = 3, so listeners see 3.
                // Reason 3 gives 0 and stays 3. Reason 300 gives 30 and is passed through as 300.
                GlobalScope.launch(Dispatchers.Default) {
                    statusListeners.forEach {
                        // every code in the 30s is reported as 3
                        val errorCode = if (reason / 10 == 3) {
                            3
                        } else {
                            reason
                        }
                        it.onDisconnected(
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

            vpnConnected.set(false)
        }
        
        // Status updates and logged hosts are ignored here.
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
        
        // hostname carries the query id that getUdpQos passed to runQosTest. A null id is ignored.
        // An id with no open query, such as a reply after getUdpQos gave up, is logged as not
        // found and dropped. Null stats are delivered as an empty list.
        override fun onQosReceived(
            hostname: String?,
            stats: MutableList<NetworkStats>?
        ) {
            if (hostname == null) return
            val pending = pendingQueries.find { it.first == hostname }.also {
                "on qos result ${ if (it == null) "not found" else "get"}".writeToLog()
            }
            
            // trySend on the one-slot channel: a second reply for the same id is dropped while the
            // first is still unread.
            pending?.second?.trySend(stats ?: emptyList())
        }
        
        // Maps running states to the waiting flows. 0 means stopped, 4 a failed connect, 6 a
        // failed take-over, 2 connected and 5 a finished take-over; any other state is only
        // logged. Sends happen in a launched coroutine, after this callback returns.
        override fun onErrorCode(state: Int) {
            GlobalScope.launch(Dispatchers.Default) {
                {"onRunningStateChange state=$state" }.writeToLog()
                when (state) {
                    0 -> {
                        vpnConnected.set(false)
                        stoppedState.trySend(true)
                    }
                    4 -> {
                        vpnConnected.set(false)
                        connectionState.trySend(false)
                    }
                    6 -> {
                        vpnConnected.set(false)
                        replaceState.trySend(false)
                    }
                    2 -> {
                        // State 2 does not set vpnConnected; startVpnServiceRunner sets it after
                        // reading this true.
                        connectionState.trySend(true)
                        // drop a stale value before publishing the new one
                        dataState.tryReceive()
                        dataState.trySend(true)
                    }
                    5 -> {
                        replaceState.trySend(true)
                    }
                }

            }
        }
    }

    /**
     * Stores the config's toString() text under connectConfig.
     */
    fun setConfig(
        connectConfig: ConnectionConfig,
        iAdClosedListener: VpnConnectingListener?
    ) {
        Memory.getInstance().pref.edit()
            .putString("connectConfig", connectConfig.toString())
            .apply()
    }

    fun addDeniedApplications(packageName: String) {
        Memory.getInstance().pref.edit()
            .putStringSet("deniedApps", getDeniedApplications())
            .commit()
    }

    fun removeDeniedApplications(packageName: String) {
        Memory.getInstance().pref.edit()
            .putStringSet("deniedApps", getDeniedApplications())
            .apply()
    }

    fun addExcludedApplications(packageName: String) {
        Memory.getInstance().pref.edit()
            .putStringSet("includedApps", getExcludedApplications())
            .apply()
    }

    fun removeExcludedApplications(packageName: String) {
        Memory.getInstance().pref.edit()
            .putStringSet("includedApps", getExcludedApplications())
            .apply()
    }

    fun addProxyApplications(packageName: String) {
        Memory.getInstance().pref.edit()
            .putStringSet("includedApps", getProxyApplications())
            .apply()
    }

    fun removeProxyApplications(packageName: String) {
        Memory.getInstance().pref.edit()
            .putStringSet("includedApps", getProxyApplications())
            .apply()
    }

    /**
     * Overwrites the single stored host and blocks until written, because it uses commit.
     */
    fun setBypassHost(host: String) {
        Memory.getInstance().pref.edit()
            .putString("excludeHost", host)
            .commit()
    }

    /**
     * toSet copies the result, since SharedPreferences documents that a set it returns must not be
     * modified. A missing key gives an empty set.
     */
    fun getDeniedApplications(): Set<String?> {
        val host = Memory.getInstance().pref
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

    /**
     * Queues the write with apply and returns true on every call.
     */
    fun configRunningState(runningStateConfig: String?): Boolean {
        AppTrace.d { "setRunningState($runningStateConfig)" }
        Memory.getInstance().pref.edit()
            .putString("configCode", runningStateConfig)
            .apply()
        return true
    }

    fun setRemoteLogEnabled(enabled: Boolean) {
        Memory.getInstance().pref.edit()
            .putBoolean("remoteLogEnabled", enabled)
            .commit()
    }

    fun stopSyncWithService() {
        Memory.getInstance().isStart = false
    }

    private suspend fun startVpnServiceRunner(context: Context) {
        System.currentTimeMillis()
        // The compareAndSet admits a single runner at a time. Every return after this point goes
        // through stopVpnServiceInternal, which clears the flag, except the success path, which
        // clears it itself.
        if (!vpnConnecting!!.compareAndSet(false, true)) {
            AppTrace.getInstance()
                .i("vpn connecting, abort connect vpn, wait for reponse")
            return
        }
        // The count is reported as it stands before this attempt; it is incremented only after a
        // successful connect.
        val connectCount = VpnPreferences.instance.connectCount
        BuryingPoint.launch(block = ConnectCountTask(connectCount))
        val allServers = VpnPreferences.instance.getAllServers()
        // 0 is reported when no server list is stored.
        val serverTime = if (allServers == null) 0L else allServers.time
        BuryingPoint.reportServersTime(serverTime)
        sendVpnAction("com.foundation.kit.ACTION_VPN_CONNECTING")
        val await = ensureClient().await()
        if (await!!) {
            // Without VPN permission, vpnController is handed proxyState to answer on. The runner
            // then waits for true (granted) or false, even when no controller is set.
            if (!isVpnPrepared(context)) {
                val iVpnListener = vpnController
                if (iVpnListener != null) {
                    // clear any pending answer before asking for permission
                    proxyState.tryReceive().getOrNull()
                    iVpnListener.onConnectionResult(proxyState)
                }
                proxyState.tryReceive().getOrNull()
                val granted = proxyState.receive()
                // A refusal ends the attempt with reason 11.
                if (!granted) {
                    sendVpnAction("ACTION_VPN_FAIL")
                    stopVpnServiceInternal(context, 11)
                    return
                }
            }
            // The take-over outcome comes back as state 5 or 6 on replaceState, or as false
            // directly if the call throws.
            stopVpnSilently(context)
        } else {
            stopVpnServiceInternal(context, 10)
            return
        }

        // NonCancellable keeps this wait going even if the job is cancelled. The cancellation
        // takes effect when withContext returns, which is why ServerChangeTask's cancelAndJoin
        // waits for the reply.
        val replaceResult = withContext(NonCancellable) {
            replaceResultChannel().receive()
        }
        // A failed take-over ends the attempt with reason 8.
        if (!replaceResult) {
            sendVpnAction("ACTION_VPN_FAIL")
            stopVpnServiceInternal(context, 8)
            return
        }
        sendVpnAction("com.foundation.kit.ACTION_FETCH_SERVERS")
        var connectResult: Triple<*, *, *>?
        val connectionConfig = VpnPreferences.instance.getConnectionConfig()
        // Strategy 9 connects straight to the configured quick-connect server. Any other strategy,
        // or a missing config, first checks the servers through getValidServers, passing 10000L.
        if (connectionConfig != null && connectionConfig.connectStrategy == 9) {
            connectResult = ConnectionRepository.instance.quickConnect(
                context,
                VpnPreferences.instance.getConnectionConfig()?.quickConnectServer
            )
        } else {
            val config = VpnPreferences.instance.getConnectionConfig()
            val record = AnalysisRepository.getInstance().connectRecord()
            if (record != null) {
                record.startTime = System.currentTimeMillis()
            }
            val checkResult = ConnectionUtil.getValidServers(config, 10000L)
            // 连接策略
            if (checkResult.first == 2) {
                val i = if (config == null) null else config.connectStrategy
                // For example, strategy 3 is recorded as 0 and 10 as 7. A null config or an
                // unlisted strategy such as 5 is recorded as 3.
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
                val cityId = if (city == null) -1 else city.cityId
                val selected2 = checkResult.second as Triple<*, *, *>?
                val pickedServer = if (selected2 == null) null else selected2.third as ServersList.Server?
                val serverId = if (pickedServer == null) -1 else pickedServer.serverId
                BuryingPoint.saveCityId(cityId)
                BuryingPoint.saveServerId(serverId)
                connectResult = checkResult.second as Triple<*, *, *>?
            } else {
                connectResult = ConnectionRepository.instance.connectingAsync(ioScope).await()
            }
        }
        val connectServerResult = connectResult
        // Without a result, or without its proxy server, the attempt ends with reason 5.
        if (connectServerResult == null || connectServerResult.first == null) {
            BuryingPoint.launch(block = ConnectFinishTask())
            sendVpnAction("ACTION_VPN_FAIL")
            stopVpnServiceInternal(context, 5)
            return
        }
        selectedServer = connectServerResult.second as CityWithOneServerVo?
        // 测试连接
        sendVpnAction("com.foundation.kit.ACTION_ESTABLISH_SERVICE")
        BuryingPoint.step(500)
        // The selection is saved in a separate coroutine that the connect does not wait for.
        GlobalScope.launch {
            SaveUserSelectCoroutine(connectServerResult as Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>)()
        }
        val mode = VpnManager.getProxyListMode()
        // Mode 2 sends the excluded list with isWhite false, so it becomes updateApps(list, null,
        // false). Any other mode sends proxyList as the only apps inside the tunnel,
        // updateApps(null, list, false). restart is false in both cases.
        val listed = (mode == 2)
        val proxyList =
            if (listed) Memory.getInstance().excludedList else Memory.getInstance().proxyList
        val bypass = proxyList?.toMutableList()
        changeProxySetting(context, bypass, !listed, false)
        val dnsHolder = AnalysisRepository.getInstance().dnsConfig()
        // dnsSetting is null without a DNS config. Otherwise update is invoked before report is
        // read.
        val dnsSetting = if (dnsHolder == null) null else {
            dnsHolder.update.invoke()
            dnsHolder.report
        }
        val server = connectServerResult.first
        val servers: MutableList<Any?> = ArrayList()
        servers.add(server)
        val enabledNotification =
            Memory.getInstance().pref.getInt("enableNotification", 0)
        // The expression reduces to enabledNotification != 1. For example, 0 and 2 give true and 1
        // gives false, the same rule bindVpnService uses.
        val showNotification =
            (enabledNotification == 0) || (enabledNotification != 1)
        // 链接vpn
        GlobalScope.launch(ioScope) {
            connectVpn(dnsSetting, servers as List<ProxyServer>, showNotification)
        }
        // connectVpn runs in its own job; the outcome arrives as true (state 2) or false (state 4)
        // on connectionState.
        val startResult = withContext(NonCancellable) {
            startResultChannel().receive()
        }
        if (startResult) {
                BuryingPoint.launch(block = ConnectFinishTask())
            val count1 = VpnPreferences.instance.connectCount + 1
            if (VpnPreferences.instance.connectCount != count1) {
                // The new count is kept both in VpnPreferences and in the "ConnectCount" preference.
                VpnPreferences.instance.connectCount = count1
                val editor = Memory.getInstance().pref.edit()
                editor?.putInt("ConnectCount", count1)?.apply()
            }
            // The connecting flag is dropped before the connected flag is raised.
            vpnConnecting?.set(false)
            vpnConnected?.set(true)
            // The two success actions are launched in this order.
            sendVpnAction("com.foundation.kit.ACTION_VPN_SUCCESS_SHOW_ADS")
            sendVpnAction("com.foundation.kit.ACTION_VPN_SUCCESS")
            if (vpnController != null) {
                vpnController?.onConnectingEnd()
            }
            // Listeners learn the connected server in a separate coroutine, after the success
            // actions have been launched.
            GlobalScope.launch(Dispatchers.Default) {
                ServerListCoroutine(this@VpnRepository, connectServerResult as Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>).run()
            }
        } else {
            // 连接VPN失败
            BuryingPoint.launch(block = ConnectFinishTask())
            sendVpnAction("ACTION_VPN_FAIL")
            // A failed connect ends with reason 3.
            stopVpnServiceInternal(context, 3)
        }
    }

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
     * Prints "runningState=null" when the value is null.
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

    /**
     * Same texts as ServerChangeTask's log objects; stopVpnAnyway uses these.
     */
    object ChangeVpsAbortConnectingMessage :
        Function0<String?> {
        override fun invoke(): String? {
            return "change vps abort pre connecting"
        }
    }

    object ChangeVpsAbortDisconnectingMessage :
        Function0<String?> {
        override fun invoke(): String? {
            return "change vps abort pre disconnecting"
        }
    }

    object ChangeVpsAbortConnectionMessage :
        Function0<String?> {
        override fun invoke(): String? {
            return "change vps abort pre connection"
        }
    }

    object BindVpnServiceErrorMessage :
        Function0<String?> {
        override fun invoke(): String? {
            return "change vps bind vpn service error"
        }
    }
}
