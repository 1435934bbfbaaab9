/*
 * Exposes a VPN library to the host app through one singleton: install() sets up the shared
 * repositories once, and the other calls then read or change that shared state. Many public
 * methods first return a fallback below Android 5.0 (Lollipop) and throw unless install() has run.
 * Most calls that change VPN state or host lists post a coroutine on a private single-thread
 * dispatcher and return at once, so their work starts in call order and off the caller's thread.
 * Suspend queries decode a server's config, parse it into a proxy config and hand that to
 * VpnRepository. proxyListMode and the app lists in Memory are shared state that several methods
 * write and isGlobalProxy reads.
 */
package com.c.ao.nima.exposed

import app.analysis.AnalysisRepository
import app.analysis.BuryingPoint
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.TextUtils
import androidx.annotation.Keep
import app.listener.VpnConnectingListener
import api.ConnectionDebugger
import api.VpnConfig
import api.VpnConfigBuilder
import app.listener.VpnStatusCallback
import com.c.ao.nima.AppVpnService
import com.c.ao.nima.Coder
import com.c.ao.nima.connection.ConnectionConfig
import com.c.ao.nima.connection.model.ServerQuality
import com.c.ao.nima.exposed.model.Server
import com.c.ao.nima.exposed.model.ServersList
import repository.ConnectionRepository
import app.vpn.LocationRepository
import app.vpn.VpnPreferences
import app.vpn.VpnRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.NetworkRepository
import app.stats.Memory
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

@Keep
object VpnManager {

    const val HOST_PROXY_MODE_BLACK_LIST = 100
    const val HOST_PROXY_MODE_WHITE_LIST = 101
    const val HOST_PROXY_MODE_TRANSPARENT = 102
    /**
     * Values for proxyListMode: in black-list mode the given apps go to Memory.excludedList, and
     * in white-list mode they go to Memory.proxyList.
     */
    const val PROXY_LIST_MODE_WHITE_LIST = 1
    const val PROXY_LIST_MODE_BLACK_LIST = 2
    /**
     * Codes for why a VPN session stopped.
     */
    const val STOP_REASON_NORMAL = 1
    const val STOP_REASON_CHANGE_SERVER = 2
    const val STOP_REASON_ESTABLISH_ERROR = 3
    const val STOP_REASON_ANDROID_REVOKE = 4
    const val STOP_REASON_CONNECTION_ABORT = 5
    const val STOP_REASON_SYSTEM_EXIT = 6
    /**
     * Codes for server-side failures.
     */
    const val SERVER_CODE_TIMEOUT = 1
    const val SERVER_CODE_UNAVAILABLE = 2
    const val SERVER_CODE_FETCH_STATUS_FAIL = 3
    const val SERVER_CODE_SERVER_RELEASED = 4
    const val SERVER_CODE_CONNECT_FAIL = 5
    const val CONNECT_STRATEGY_DEFAULT = 2
    const val CONNECT_STRATEGY_USER_SPECIFIED = 3
    /**
     * A single worker thread runs every coroutine launched on it one at a time, so jobs start in
     * the order they were posted and never run in parallel with each other.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    const val ACTION_VPN_CONNECTING = "com.foundation.kit.ACTION_VPN_CONNECTING"
    const val ACTION_VPN_CONNECTED = "com.foundation.kit.ACTION_VPN_SUCCESS_SHOW_ADS"
    const val ACTION_VPN_STOP = "com.foundation.kit.ACTION_VPN_STOP"
    const val ACTION_VPN_FAIL = "ACTION_VPN_FAIL"
    const val ACTION_FETCH_SERVERS = "com.foundation.kit.ACTION_FETCH_SERVERS"
    const val ACTION_ESTABLISH_SERVICE = "com.foundation.kit.ACTION_ESTABLISH_SERVICE"
    const val ACTION_VPN_DISCONNECTING = "com.foundation.kit.ACTION_VPN_DISCONNECTING"
    const val ACTION_VPN_SUCCESS = "com.foundation.kit.ACTION_VPN_SUCCESS"
    const val NEW_CONNECT_STRATEGY_AUTO_CONNECT = 1
    const val NEW_CONNECT_STRATEGY_CITY = 3
    const val NEW_CONNECT_STRATEGY_NATION = 4
    const val NEW_CONNECT_STRATEGY_QUICK_CONNECT = 9
    const val NEW_CONNECT_STRATEGY_AUTO_CONNECT_ALL_SERVERS = 10
    /**
     * Starts as black-list; initVpn replaces it with the configured mode and switchHostProxy
     * changes it at runtime, and both the list writers and isGlobalProxy branch on it.
     */
    private var proxyListMode = PROXY_LIST_MODE_BLACK_LIST
    /**
     * Set from the config's mobClickDebugListener during install; null until then.
     */
    private var debugListener: ConnectionDebugger? = null
    /**
     * Flipped once by install() through compareAndSet; check() reads it to refuse calls made
     * before install.
     */
    private val installed = AtomicBoolean(false)

    fun getDebugger(): ConnectionDebugger? = debugListener

    /**
     * Same guard-then-queue pattern as bypassHosts, for a single host.
     */
    private fun bypassHost(host: String) {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            bypassHostCoroutine(host)
        }
    }

    fun bypassHosts(hosts: List<String>) {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            bypassHostsCoroutine(hosts)
        }
    }

    /**
     * Runs on the caller's thread, not the dispatcher. In black-list mode apps become the excluded
     * list and the proxy list is cleared, and white-list mode does the reverse. Any other mode
     * leaves both lists as they are, yet changeProxySetting is still called, with isWhite false.
     */
    fun changeVpnProxySetting(apps: ArrayList<String>, pushCommand: Boolean = true) {
        if (belowAndroidLollipop()) return
        check()
        val memory = Memory.instance()
        if (proxyListMode == PROXY_LIST_MODE_BLACK_LIST) {
            memory.excludedList = apps
            memory.proxyList = emptyList()
        } else if (proxyListMode == PROXY_LIST_MODE_WHITE_LIST) {
            memory.proxyList = apps
            memory.excludedList = emptyList()
        }
        val vpnRepository = VpnRepository.instance()
        vpnRepository.changeProxySetting(
            Memory.instance().context,
            apps, proxyListMode == PROXY_LIST_MODE_WHITE_LIST, pushCommand
        )
    }

    fun changeVpnNotificationSetting(enable: Boolean) {
        if (belowAndroidLollipop()) return
        check()
        // The stored value is inverted: enable=true writes 0 and enable=false writes 1. initVpn
        // uses the same encoding, and changeNotification is then asked to apply the stored
        // setting.
        Memory.instance().preferences.edit().putInt("enableNotification", if (enable) 0 else 1)
            .apply()
        val vpnRepository = VpnRepository.instance()
        val context = Memory.instance().context
        vpnRepository.changeNotification(context)
    }

    /**
     * Returns -3 below Lollipop. It throws if no connecting listener is set, then decodes and
     * parses the server config. Both steps run NonCancellable, so cancelling the caller cannot
     * stop either one halfway. The result comes from VpnRepository.ping with its flag set to true,
     * where ping() passes false.
     */
    suspend fun checkServerConnection(server: Server): Int {
        if (belowAndroidLollipop()) return -3
        check()
        checkConnectListener()
        val networkSelector = withContext(NonCancellable) { checkServerConnectionDecodeCoroutine(server.config) }
        val config = withContext(NonCancellable) { checkServerConnectionProxyCoroutine(networkSelector) }
        return VpnRepository.instance().ping(config, true)
    }

    /**
     * bindListener runs before the null test, so a listener can be attached before vpnController
     * is read. It throws only when no controller is set after that.
     */
    internal fun checkConnectListener() {
        val vpnRepository = VpnRepository.instance()
        vpnRepository.bindListener()
        if (vpnRepository.vpnController == null) {
            throw IllegalStateException("Please register a VpnManager.registerConnectingListener() before connect")
        }
    }

    /**
     * Has no install check. Only the first server of the recommended city is used. If the city's
     * list is null or empty, the Server still comes back with serverId -1 and null config and
     * rating. groupId is filled with the nation argument.
     */
    suspend fun getRecommendedServer(nation: Int): Server? {
        if (belowAndroidLollipop()) return null
        val cityServer = ConnectionRepository.instance.getRecommendedServer(nation) ?: return null
        val serverList = cityServer.serversList
        val server = serverList?.firstOrNull()
        return Server(
            cityId = cityServer.cityId,
            cityName = cityServer.cityName,
            nation = cityServer.nation,
            abbreviation = cityServer.abbreviation,
            isPremium = cityServer.isPremium,
            serverId = server?.serverId ?: -1,
            config = server?.config,
            rating = server?.rating,
            groupId = nation
        )
    }

    /**
     * Has no Lollipop or install check. It returns null when parsing gives no config, and
     * otherwise returns that config's host.
     */
    suspend fun getServerIp(server: Server): String? {
        val selector = withContext(NonCancellable) { getServerIpDecodeCoroutine(server.config) }
        val config = withContext(NonCancellable) { getServerIpProxyCoroutine(selector) }
        return config?.host
    }

    /**
     * Both parts of the pair are null when no server is selected.
     */
    fun getSelectedServerInfo(): Pair<Int?, Float?> = with(VpnRepository.instance()) {
        val state = selectedServer
        return@with Pair(state?.testPing, state?.dropRate)
    }

    /**
     * Returns null below Lollipop or when the parsed proxy config is null; otherwise quality is
     * measured from that config.
     */
    suspend fun getServerQuality(server: Server): ServerQuality? {
        if (belowAndroidLollipop()) return null
        check()
        val selector = withContext(NonCancellable) { decodeRating(server.config) }
        val config = withContext(NonCancellable) { parseProxy(selector) } ?: return null
        return VpnRepository.instance().getServerQuality(config)
    }

    /**
     * True when the list for the current mode is null or empty. Any mode other than black-list is
     * judged by the proxy list. For example, in black-list mode with no excluded apps the VPN
     * counts as global, while in white-list mode with proxyList ["a"] it does not.
     */
    val isGlobalProxy: Boolean get() {
        val memory = Memory.instance()
        if (proxyListMode == PROXY_LIST_MODE_BLACK_LIST) {
            val blackList = memory.excludedList
            if (blackList == null || blackList.isNullOrEmpty()) {
                return true
            }
        } else {
            val whiteList = memory.proxyList
            if (whiteList == null || whiteList.isNullOrEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * An empty config string leaves both stored configs unchanged; a non-empty one is written to
     * oldUserConfig and newUserConfig.
     */
    fun setLocalConfig(config: String) {
        val memory = Memory.instance()
        if (config.isNotEmpty() && config.isNotEmpty()) memory.oldUserConfig = config
        if (config.isNotEmpty()) memory.newUserConfig = config
    }

    fun unregisterVpnStatusListener(callback: VpnStatusCallback) {
        if (belowAndroidLollipop()) return
        check()
        // Queued like the registration, so it runs after a registration made before it.
        GlobalScope.launch(context = dispatcher) {
            VpnRepository.instance().removeStatusListener(callback)
        }
    }

    /**
     * Lollipop is API 21, and every public method that calls this returns early with its fallback
     * (nothing, null, false or -3) below it.
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun belowAndroidLollipop() = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

    /**
     * Called by many public methods before they touch VPN state, so those methods throw
     * IllegalStateException until install() has run.
     */
    private fun check() {
        if (!installed.get()) {
            throw IllegalStateException("can't perform this action before VpnManage.install()")
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun initKey(app: Context) {
        // Collects the asset manager, the current process name and the app's signature hash codes,
        // and passes them all to Coder.checkSignatureOrThrow. NameNotFoundException from
        // getSignature propagates up to install().
        if (belowAndroidLollipop()) return
        val assetManager = app.resources.assets
        val processName = getProcessName2()
        val signature = getSignature(app)
        Coder.checkSignatureOrThrow(app, assetManager, processName, signature)
    }

    /**
     * Optional config fields are written to preferences only when they are non-null, so a value
     * stored earlier survives a config that leaves them unset. proxyListMode, the debug listener
     * and the debug-log flag are overwritten every time.
     */
    private fun initVpn(config: VpnConfig) {
        val notification = config.enableNotification
        if (notification != null) {
            Memory.instance().preferences.edit()
                .putInt("enableNotification", if (notification) 0 else 1).apply()
        }

        val daemonNotification = config.daemonNotification
        if (daemonNotification != null) {
            Memory.instance().preferences.edit().putBoolean("daemonNotification", daemonNotification).apply()
        }

        debugListener = config.mobClickDebugListener

        VpnPreferences.enablePort(config.portModePort)

        VpnPreferences.debugLog = config.debugLog
        proxyListMode = config.proxyListMode

        "vpn version=${getVersionName()}"
    }

    /**
     * From API 28, Application.getProcessName() is used. Below that, ActivityThread is called
     * through reflection, using currentProcessName from API 18 and currentPackageName before that.
     * When reflection fails or gives an empty name, the first line of /proc/<pid>/cmdline is read
     * instead, and null comes back if that read fails.
     */
    private fun getProcessName2(pid: Int? = Process.myPid()): String? {
        val version = Build.VERSION.SDK_INT
        if (version >= 28) {
            return Application.getProcessName()
        }
        val processName: String? = try {
            val declare = Class.forName("android.app.ActivityThread")
            val method = declare.getDeclaredMethod(
                if (version >= 18) "currentProcessName" else "currentPackageName"
            )
            method.invoke(null) as? String
        } catch (e: Exception) {
            null
        }
        if (TextUtils.isEmpty(processName)) {
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
                var name = reader.readLine()
                if (!TextUtils.isEmpty(name)) {
                    // Trims every character at or below space from both ends, which includes the
                    // NUL bytes that pad cmdline entries.
                    name = name.trim { it <= ' ' }
                }
                return name
            } catch (i: Throwable) {
                i.printStackTrace()
            } finally {
                try {
                    if (reader != null) {
                        reader.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return null
        }
        return processName
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getSignature(context: Context): List<Int> {
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_SIGNATURES
        )
        val signaturesArray = packageInfo.signatures
        for (signature in signaturesArray) {
            "Signature hashcode : ${signature.hashCode()}"
        }
        val haveCodeSign = ArrayList<Int>(signaturesArray.size)
        for (signature in signaturesArray) {
            haveCodeSign.add(signature.hashCode())
        }
        return haveCodeSign
    }

    private fun initCrashReport(app: Context) {
    }

    /**
     * The function is named with its full path because it has the same name and parameters as this
     * member. A bare call would resolve to the member and post itself again instead of reaching
     * the package-level function. The same applies to the other fully named calls below.
     */
    fun addDnsForBypassHost(host: String, ips: List<String>) {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            com.c.ao.nima.exposed.addDnsForBypassHost(host, ips)
        }
    }

    fun addHostToLocalResolve(host: String) {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            com.c.ao.nima.exposed.addHostToLocalResolve(host)
        }
    }

    fun addWhiteListHosts(hosts: List<String>) {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            com.c.ao.nima.exposed.addWhiteListHosts(hosts)
        }
    }

    /**
     * Tries the server list from LocationRepository first. If that list or its conversion is null,
     * it falls back to the locally cached list, which may also be null.
     */
    suspend fun apiGetServers(): ServersList? {
        if (belowAndroidLollipop()) return null
        val repository = LocationRepository.getInstance()
        val allServers = repository.getAllServers()
        if (allServers != null) {
            val serversList = allServers.toServersList()
            if (serversList != null) {
                return serversList
            }
        }
        return repository.getLocalAllServers()?.toServersList()
    }

    /**
     * The listener check runs on the caller's thread, so a missing listener throws at once and no
     * server change is queued.
     */
    fun changeServer(context: Context, connectionConfig: ConnectionConfig) {
        if (belowAndroidLollipop()) return
        check()
        checkConnectListener()
        GlobalScope.launch(context = dispatcher) {
            VpnRepository.instance()
                .changeConfig(context, connectionConfig)
        }
    }

    fun connect(context: Context, connectionConfig: ConnectionConfig) {
        if (belowAndroidLollipop()) return
        check()
        // Connect needs a non-empty Memory.currentConfig, checked synchronously; unlike
        // changeServer, it does not check for a connecting listener.
        checkConfig()
        GlobalScope.launch(context = dispatcher) {
            VpnRepository.instance()
                .connect(context, connectionConfig)
        }
    }

    private fun checkConfig() {
        val memory = Memory.instance()
        if (memory.currentConfig.isEmpty()) {
            throw IllegalStateException("can't perform connect() before setting default config")
        }
    }

    fun disconnect(context: Context) {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            VpnRepository.instance().disconnect(context)
        }
    }

    val versionCode: Int get() {
        return 13
    }

    fun getVersionName(): String {
        return "Lucky-VPN-Version 1.0.13"
    }

    /**
     * Passes the repository result through unchanged, with no install check.
     */
    suspend fun getMccList(): HashMap<String, List<Int>>? {
        if (belowAndroidLollipop()) return null
        return ConnectionRepository.instance.getMccList()
    }

    fun getProxyListMode(): Int = proxyListMode

    /**
     * Queued on the dispatcher like disconnect, but it calls the repository's stopVpnAnyway
     * instead.
     */
    fun stopVpnAnyway(context: Context) {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            VpnRepository.instance().stopVpnAnyway(context)
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun install(
        context: Application, vpnServiceClazz: Class<out AppVpnService>,
        builder: VpnConfigBuilder
    ) {
        if (belowAndroidLollipop())
            return
        // compareAndSet makes the body run at most once, even when install() is called from
        // several threads. Memory.onCreate comes first because initVpn and the later steps read
        // Memory's context and preferences.
        if (installed.compareAndSet(false, true)) {
            Memory.instance().onCreate(context)
            initKey(context)
            initVpn(builder.build())
            NetworkRepository.getInstance()//唤醒
            VpnRepository.instance().registerServiceClazz(vpnServiceClazz)
            // Reading the instance forces VpnPreferences to initialise during install.
            VpnPreferences.instance
            LocationRepository.getInstance().initCache()
            AnalysisRepository.instance().init()
            initCrashReport(context)
            BuryingPoint.logStart()
        }
    }

    /**
     * Same decode-and-parse path as checkServerConnection, but the ping flag is false.
     */
    suspend fun ping(server: Server): Int {
        if (belowAndroidLollipop()) return -3
        check()
        checkConnectListener()
        val networkSelector = withContext(NonCancellable) { pingDecode(server.config) }
        val config = withContext(NonCancellable) { pingProxy(networkSelector) }
        return VpnRepository.instance().ping(config, false)
    }

    /**
     * 获取所有服务器列表
     */
    suspend fun localCacheServers(): ServersList? {
        // Reads only the local cache, with no Lollipop or install check.
        return LocationRepository.getInstance().getLocalAllServers()?.toServersList()
    }

    fun preTestServers(connectionConfig: ConnectionConfig) {
        if (belowAndroidLollipop()) return
        check()
        // Runs on the main thread instead of the dispatcher, at once if the caller is already on
        // main, so it is not ordered with the queued operations.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            VpnRepository.instance().preTestServers(connectionConfig)
        }
    }

    fun registerConnectingListener(callback: VpnConnectingListener) {
        if (belowAndroidLollipop()) return
        check()
        // Set at once as well, so a changeServer or ping right after passes its listener check.
        VpnRepository.instance().setVpnController(callback)
        // The full registration is still queued, so it runs in order with other listener changes.
        GlobalScope.launch(context = dispatcher) {
            VpnRepository.instance().registerConnectingListener(callback)
        }
    }

    fun registerVpnStatusListener(callback: VpnStatusCallback) {
        if (belowAndroidLollipop()) return
        check()
        // Queued on the dispatcher, so an unregisterVpnStatusListener call made afterwards is
        // handled after this registration.
        GlobalScope.launch(context = dispatcher) {
            VpnRepository.instance().registerStatusListener(callback)
        }
    }

    fun removeAllBypassHost() {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            com.c.ao.nima.exposed.removeAllBypassHost()
        }
    }

    fun removeWhiteListHosts(hosts: List<String>) {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            com.c.ao.nima.exposed.removeWhiteListHosts(hosts)
        }
    }

    /**
     * Inside one queued job, all bypass hosts are removed and the app list is then set to empty
     * without pushing a command. In black-list mode this empties the excluded list, so
     * isGlobalProxy then returns true.
     */
    fun reset2PassAllHosts() {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            com.c.ao.nima.exposed.removeAllBypassHost()
            changeVpnProxySetting(arrayListOf(), false)
        }
    }

    /**
     * withContext on the dispatcher suspends the caller until any operations queued before it have
     * started their turn. A mode other than 1 or 2 is still stored, but both lists stay unchanged.
     * A null result from changeProxySetting is reported as false.
     */
    suspend fun switchHostProxy(mode: Int, packages: List<String>): Boolean {
        if (belowAndroidLollipop()) return false
        check()

        return withContext(dispatcher) {
            proxyListMode = mode
            val memory = Memory.instance()
            if (proxyListMode == PROXY_LIST_MODE_BLACK_LIST) {
                memory.excludedList = packages
                memory.proxyList = arrayListOf()
            } else if (proxyListMode == PROXY_LIST_MODE_WHITE_LIST) {
                memory.proxyList = packages
                memory.excludedList = arrayListOf()
            }

            val context = memory.context
            val isWhite = proxyListMode == PROXY_LIST_MODE_WHITE_LIST

            VpnRepository.instance().changeProxySetting(context, packages, isWhite) ?: false
        }
    }

    /**
     * Queued on the dispatcher, so it runs after a registration made before it.
     */
    fun unregisterConnectingListener(callback: VpnConnectingListener) {
        if (belowAndroidLollipop()) return
        check()
        GlobalScope.launch(context = dispatcher) {
            VpnRepository.instance().unregisterConnectingListener(callback)
        }
    }


}
