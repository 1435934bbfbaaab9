package app.vpn

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import app.analysis.BuryingPoint
import app.analysis.ChangeVpnTask
import app.qos.IVpnServiceInterface
import app.stats.Memory
import app.traffic.ProxyServer
import app.vpn.status.AppLogger
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import com.c.ao.nima.exposed.model.Server
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class VpnRepository {

    companion object {
        /**
         * Preference keys for the saved selection. Renaming either one leaves values saved under
         * the old key unread.
         */
        const val KEY_USER_SELECT_PROXY: String = "UserSelectProxy"

        const val KEY_USER_SELECT_SERVER: String = "UserSelectServer2"
    }

    /**
     * Used both as the bind callback and as the binder death recipient for one context. It keeps
     * ref, repository.serviceConnections and repository.notifying in step with the link's state.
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
         * Message suppliers are kept as lambdas so the text is only built when invoked.
         */
        object BinderDiedLog : () -> Any {
            override fun invoke(): Any {
                return ("binderDied")
            }
        }


        object ServiceConnectedLog : () -> Any {
            override fun invoke(): Any {
                // The thread id is read when the supplier is invoked, not when the object is
                // referenced.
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
         * The reference is cleared before onBinderDied runs, so that callback sees no live
         * interface. The context's entry is then dropped and notifying is turned off.
         */
        override fun binderDied() {
            val binderDiedLog = BinderDiedLog
            ref.element = null
            repository.serverState.trySend(true)
            onBinderDied.invoke()
            repository.serviceConnections.remove(context)
            repository.notifying.set(false)
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val connectedLog = ServiceConnectedLog
            try {
                // local interface if the service runs in this process, else an AIDL proxy
                ref.element = if (service == null) null else run {
                    // This descriptor must match the one the service's binder was registered with.
                    // Otherwise the local lookup returns null and a proxy is always built, even in
                    // the same process.
                    val ii = service.queryLocalInterface("com.miderex.core.IVpnServiceInterface")
                    if (ii != null && ii is IVpnServiceInterface) ii else IVpnServiceInterface.Stub.Proxy(service)
                }
                ref.element?.let {
                    // Only the interface half of the stored pair is replaced. Whatever second
                    // value was already kept for this context is carried over.
                    val cp = repository.serviceConnections[context]?.second
                    repository.serviceConnections.put(context, Pair(it, cp))
                    onConnected.invoke(it)
                }
                // This is reached even when ref stays null. A RemoteException thrown from
                // onConnected skips it, so notifying keeps its previous value.
                repository.notifying.set(true)
            } catch (e: RemoteException) {
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            val disconnectedLog = ServiceDisconnectedLog
            val disconnectedLog2 = ServiceDisconnectedLog2
            try {
                repository.serverState.trySend(true)
                repository.serviceConnections.remove(context)
                onDisconnected.invoke()
            } catch (e: RemoteException) {
            }
            // This sits outside the try, so notifying is cleared even when onDisconnected throws.
            repository.notifying.set(false)
        }
    }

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
         * The three state checks are not exclusive. Each one whose flag is set runs in order, and
         * then the start attempt always follows.
         */
        suspend fun run() {
            if (repository.cancelRequested.get()) {
                AppLogger.instance.log("vpn connecting, abort change server")
                val abortPreConnectingLog = ChangeVpsAbortPreConnectingLog
                // The pending start is cancelled and awaited before stopping. Otherwise it could
                // still bring the service up after the stop.
                val job = repository.startServiceJob
                if (job != null) {
                    job.cancelAndJoin()
                }
                repository.stopVpnServiceInternal(context, 5)
                repository.serverState.receive()
                val abortPreConnectingEndLog = ChangeVpsAbortPreConnectingEndLog
            }
            if (repository.cancelled.get()) {
                AppLogger.instance.log("vpn disconnecting, abort change server")
                val abortPreDisconnectingLog = ChangeVpsAbortPreDisconnectingLog
                // This waits for an in-flight stop to finish instead of cancelling it, so the
                // restart below does not overlap it.
                val job = repository.stopServiceJob
                if (job != null) {
                    job.join()
                }
            }
            if (repository.stopping.get()) {
                val abortPreConnectionLog = ChangeVpsAbortPreConnectionLog
                AppLogger.instance.log("vpn connected, start change server")
                repository.stopVpnServiceFromAnyWhere(context, 2)
                repository.serverState.receive()
            }
            val bindStartLog = ChangeVpsBindServiceStartLog
            // When the client is ready, the change is recorded and the service is started again.
            // Otherwise the service is stopped with a different code than the abort path uses.
            if (repository.ensureClient().await()) {
                val task = ChangeVpnTask(null)
                BuryingPoint.launch(block = task)
                repository.startVpnServiceFromAnyWhere(context)
                return
            }
            AppLogger.instance.log("vpn process not bounded, start binding vpn process")
            val bindErrorLog = ChangeVpsBindServiceErrorLog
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


    object ToggleCancelLogger : () -> Any {
        override fun invoke(): Any {
            return ("toggling... disconnecting return")
        }
    }


    object BypassAddLogger : () -> Any {
        override fun invoke(): Any {
            return ("add bypass host error")
        }
    }


    object ToggleNoPermissionLogger : () -> Any {
        override fun invoke(): Any {
            return ("toggling... can not bind service return")
        }
    }


    object FetchVpnServersSuccessLog : () -> Any {
        override fun invoke(): Any {
            return ("fetch vpn servers success")
        }
    }


    class CityProxyServerMessage(private val pair: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) : () -> Any {

        override fun invoke(): Any {
            return ("${pair.second.cityName}'s proxy server is=${pair.first}")
        }
    }

    /**
     * Saves the chosen proxy and city as JSON under the two keys. Memory.instance is created
     * lazily with a double-checked lock.
     */
    class SaveUserSelectCoroutine(private val pair: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) : () -> Unit {

        override fun invoke() {
            val gson = VpnPreferences.instance.gson
            var throwable: Any? = pair.first
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            val memory = Memory.instance!!
            // The first write uses apply, which is asynchronous. The second uses commit, which
            // blocks until written, so both values are persisted once this returns.
            memory.pref.edit().putString(KEY_USER_SELECT_PROXY, gson.toJson(throwable)).apply()
            throwable = pair.second
            if (Memory.instance == null) {
                synchronized(Memory::class.java) {
                    if (Memory.instance == null) {
                        Memory.instance = Memory()
                    }
                }
            }
            val memory2 = Memory.instance!!
            memory2.pref.edit().putString(KEY_USER_SELECT_SERVER, gson.toJson(throwable)).commit()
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
     * Tells every status listener about the new selection. The Server is built from the city and
     * its first listed server.
     */
    class ServerListCoroutine(private val repository: VpnRepository, private val pair: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) {

        suspend fun run() {
            for (it in repository.statusListeners) {
                it.onServerChanged(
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

}
