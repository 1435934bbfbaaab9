/*
 * Runs the VPN service that starts and stops the tunnel's helper components, keeps the host-mode
 * flags and gives client apps an IPC binder. startProxyServices creates each helper only while its
 * field is null: the process poller, traffic monitor, protect worker, local DNS server, a native
 * proxy process, the tun2socks bridge and an optional QoS guard. A later call therefore only
 * points the DNS client at the new server. Start and stop actions are serialized through
 * runAtomicAction. stopVpn clears every helper field after teardown, so the next start builds them
 * again. State changes are broadcast to registered callbacks on monitorScope, and binder calls
 * edit the ACL host lists only when setProxyMode has set the matching static flag.
 */
package com.miderex.core

import android.app.PendingIntent
import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.DeadObjectException
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.RemoteCallbackList
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import android.text.TextUtils
import app.dns.AclManager
import app.dns.BypassOrPassList
import app.dns.CustomDnsList
import app.dns.Dns2Socks5Client
import app.network.Prefs
import dns.DnsCache
import app.dns.DnsUpstream
import app.dns.DomainName
import app.dns.HostsParser
import dns.StartLocalDnsServerCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import app.traffic.LocalSockets
import app.traffic.NetworkConfig
import app.traffic.ProxyHostConfig
import app.traffic.ProxyServer
import app.traffic.RealTimeTrafficLog
import app.process.ProcessPoller
import rules.ProxyRules
import util.PackageDigest
import app.qos.ConnectionFinishedBroadcast
import app.qos.DisconnectAction
import app.qos.GetHostReference
import app.qos.IVpnServiceInterface
import app.qos.InsertHostReference
import app.qos.LogHostReference
import vpn.ProcessCrashHandler
import app.qos.StatsSink
import app.qos.QosTestTask
import app.qos.ThreadIdMessageLambda
import app.qos.establishVpn
import app.qos.VpnServiceCallback
import worker.DnsUriLog
import worker.LocalProxyProcess
import app.proxy.ProtectWorker
import app.proxy.ProtectWorkerStartJob
import worker.ProxyDnsResolver
import worker.ProxyDnsStarter
import app.proxy.QosGuard
import app.proxy.TrafficMonitor
import app.proxy.Tun2SocksServer
import app.proxy.start
import app.proxy.startCoroutine
import app.traffic.NetworkStats
import android.util.Log
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URI
import java.nio.channels.DatagramChannel
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * Subclasses supply the notification intent and DNS servers; the open hooks do nothing or return
 * null unless overridden.
 */
abstract class BaseVpnService : VpnService() {

    /**
     * These flags are per process and shared by every instance; setProxyMode writes the three
     * proxy flags together, and the binder methods check them before changing any list.
     */
    companion object {
        @JvmField
        var useLocalProxy = false
        @JvmField
        var useRemoteProxy = false
        @JvmField
        var useDomainProxy = false
        @JvmField
        var defaultFlag = false
        /**
         * Fixed once per process in 1000..1199, since nextInt(200) yields 0..199.
         */
        @JvmField
        val portBase = java.util.Random().nextInt(200) + 1000
        @JvmField
        var usingNewAdsServer = true
        @JvmField
        val LOG = VpnLog()
        // The host modes under the DNS and protect engine's names: bypass is mode 100, pass 101 and 102
        val inBypassMode get() = useLocalProxy
        /**
         * inBypassMode and isBypassMode read the same flag, so after mode 100 both are true.
         */
        val isBypassMode get() = useLocalProxy
        val isPassMode get() = useRemoteProxy
        val isRuleMode get() = defaultFlag
    }

    /** The service's log: each message is built only when it is written. */
    class VpnLog {
        /**
         * message() is called on every call and its result turned into text, so a null result logs
         * "null".
         */
        fun debug(message: () -> Any?) {
            Log.d("BaseVpnService", message().toString())
        }

        /**
         * The throwable goes to Log.e, so its stack trace is written after the message.
         */
        fun error(e: Throwable, message: () -> Any?) {
            Log.e("BaseVpnService", message().toString(), e)
        }
    }

    /**
     * Set only when the package digest check in startProxyServices passes; stopVpn clears it.
     */
    var qosGuard: QosGuard? = null
    /**
     * Must be set before startProxyServices reaches the tun2socks bridge, which reads it with !!;
     * onDestroy closes and clears it.
     */
    var tunInterface: ParcelFileDescriptor? = null
    /**
     * Built in onCreate and handed to every notification hook.
     */
    var foregroundIntent: PendingIntent? = null
    var isStopping = false
    var isRunning = false
    @JvmField
    var serviceConfig: RealTimeTrafficLog? = null
    var currentProxy: ProxyServer? = null
    /**
     * Written on monitorScope by onRunningStateUpdate and read by the binder's getState; stopVpn
     * moves it to 3 and then to 0.
     */
    @JvmField
    var runningState: Int = 0
    /**
     * Shared by the native proxy launch and the tun2socks bridge, which both read it with !!, so
     * startProxyServices creates it before either.
     */
    var processManager: ProcessPoller? = null
    /**
     * Each helper field also marks that helper as started: startProxyServices skips any field that
     * is non-null, and stopVpn nulls them all.
     */
    var inVpnDnsRunnable: ProtectWorker? = null
    var tunnelServer: TrafficMonitor? = null
    var tunnelVpnRunnable: Tun2SocksServer? = null
    var localProxy: LocalProxyProcess? = null
    var dnsProxy: ProxyDnsStarter? = null
    var tunnelHandler: Tun2SocksServer? = null

    /**
     * Set when the instance is built; uptime subtracts it from the current clock.
     */
    var startTime: AtomicLong = AtomicLong(System.currentTimeMillis())
    var enableNotification = true
    var daemonNotification = true
    /**
     * One permit, so at most one start or stop action holds it at a time.
     */
    val startThread = Semaphore(1)
    /**
     * Returned from onBind only for the app's own bind action.
     */
    var binder: Binder = VpnBinder()
    /**
     * onDestroy replaces it with a fresh list, which drops every registration.
     */
    @JvmField
    var callbacks = RemoteCallbackList<VpnServiceCallback>()
    var startingNotificationText = "App is starting..."
    var stopNotificationText = "Notification would dismiss in 5s"
    var allowedHosts = ConcurrentSkipListSet<String>()
    var blockedHosts = ConcurrentSkipListSet<String>()

    // --- Executor scopes ---
    // runs the server QoS tests requested over the binder
    val callbackScope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    var isInitialized = true
    // callbacks that threw DeadObjectException during a broadcast, unregistered afterwards
    @JvmField
    var deadCallbacks = ArrayList<VpnServiceCallback>()
    // delivers running state updates and reports the finished connection
    val monitorScope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    // runs the teardown step of stopVpn
    val stopScope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    // serializes start/stop actions; each action holds startThread while it runs
    val atomicScope = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // Sets the tunnel up on IO; the descriptor is null when it could not be had
    fun launchStartup(): Deferred<ParcelFileDescriptor?> =
        GlobalScope.async(Dispatchers.IO) { establishVpn(this@BaseVpnService) }

    // --- Network start ---

    // Picks the local ports while no helper listens on or connects to them, and starts every
    // helper that is not running yet
    fun startProxyServices(servers: List<ProxyServer>) {
        // Ports are re-picked only while none of the three socket users exists, so helpers that
        // are still alive keep their addresses. Ranges from nextInt(700): local 1300..1999, domain
        // 5300..5999, usa 1893..2592.
        if (dnsProxy == null && localProxy == null && tunnelHandler == null) {
            LocalSockets.localSocket = InetSocketAddress("127.0.0.1", Random.nextInt(700) + 1300)
            LocalSockets.domainSocket = InetSocketAddress("127.0.0.1", Random.nextInt(700) + 5300)
            LocalSockets.usaSocket = InetSocketAddress("127.0.0.1", Random.nextInt(700) + 1893)
            // The DNS listener and the native proxy command below read their addresses and ports
            // from this shared config.
            LocalSockets.config = NetworkConfig(
                LocalSockets.localSocket.hostString, LocalSockets.localSocket.port,
                LocalSockets.domainSocket.hostString, LocalSockets.domainSocket.port,
                "172.19.0.2", "172.19.0.1", "10.20.211.1",
                LocalSockets.usaSocket.hostString, LocalSockets.usaSocket.port,
            )
        }
        // Must exist before the native proxy and the bridge below, which take it with !!.
        if (processManager == null) {
            processManager = ProcessPoller(ProcessCrashHandler(this))
        }
        if (tunnelServer == null) {
            val monitor = TrafficMonitor(this, this)
            // The launched job is stored on the monitor itself.
            monitor.job = monitor.launch { monitor.startCoroutine() }
            tunnelServer = monitor
        }
        if (inVpnDnsRunnable == null) {
            val worker = ProtectWorker(this, this)
            // The protect worker runs on the IO dispatcher.
            worker.job = worker.launch(Dispatchers.IO) { ProtectWorkerStartJob(worker).run() }
            inVpnDnsRunnable = worker
        }
        // Copied to a local so the null check and the else branch see the same instance.
        val currentDnsProxy = dnsProxy
        if (currentDnsProxy == null) {
            // Only the first server is used; an empty list throws IndexOutOfBoundsException here.
            val proxy = ProxyDnsStarter(
                this, this, servers[0],
                GetHostReference(this), InsertHostReference(this), LogHostReference(this),
            )
            val uri = URI("dns://${Prefs.dnsServer}")
            LOG.debug(DnsUriLog(uri))
            val config = LocalSockets.config
            val dnsServer = Dns2Socks5Client(
                proxy.service,
                proxy.context,
                ProxyDnsResolver(proxy),
                DnsUpstream(uri.host, if (uri.port < 0) 53 else uri.port),
                InetSocketAddress(if (config.localSocks5Address == "0.0.0.0") "127.0.0.1" else config.localSocks5Address, config.localSocks5Port),
                InetSocketAddress(if (config.localUSSocks5Address != "0.0.0.0") config.localUSSocks5Address else "127.0.0.1", config.localUSSocks5Port),
                HostsParser(""),
                Regex("(^|\\.)googleapis(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?){1,2}$"),
                proxy.proxy,
                proxy.onQuery,
                proxy.onResolved,
                proxy.onLog,
            )
            // only the china-list, custom-rules, gfwlist and bypass-lan-china routes keep local DNS
            when (ProxyRules.route) {
                "china-list", "custom-rules", "gfwlist", "bypass-lan-china" -> Unit
                else -> dnsServer.useRemoteDns = true
            }
            // Registered in the shared map, keyed by the starter, so the else branch can later
            // switch this client to another server.
            ProxyDnsStarter.dnsServers[proxy] = dnsServer
            val listen = InetSocketAddress(LocalSockets.config.localDnsAddress, LocalSockets.config.localDnsPort)
            // A bind failure throws out of the method before dnsProxy is set, so the next call
            // retries the whole DNS setup.
            val channel = DatagramChannel.open()
            channel.configureBlocking(false)
            // reuseAddress only takes effect when set before bind; it lets a restarted server
            // rebind a port that a closing socket still holds.
            channel.socket().reuseAddress = true
            channel.socket().bind(listen)
            dnsServer.launch(block = StartLocalDnsServerCoroutine(dnsServer, channel))
            dnsProxy = proxy
        } else {
            // On a repeat start, the running DNS client switches to the new first server without
            // rebinding its socket. The map lookup is null-safe in case no client was registered.
            val proxy = servers[0]
            currentDnsProxy.proxy = proxy
            ProxyDnsStarter.dnsServers[currentDnsProxy]?.proxy = proxy
        }
        if (localProxy == null) {
            // The !! holds because processManager was created earlier in this method.
            val poller = processManager!!
            val launcher = LocalProxyProcess(this, poller, servers[0])
            // The arguments come from the first server and the shared config; a null host,
            // password or method becomes an empty string.
            val cmd = arrayListOf(
                File(launcher.context.applicationInfo.nativeLibraryDir, "libvpn1.so").absolutePath,
                "-p", launcher.proxy.port.toString(),
                "-s", launcher.proxy.host ?: "",
                "-k", launcher.proxy.password ?: "",
                "-m", launcher.proxy.method ?: "",
                "-b", LocalSockets.config.localSocks5Address,
                "-l", LocalSockets.config.localSocks5Port.toString(),
                "-t", "30",
                "-u",
                "-S", LocalSockets.INSTANCE.getAnalyseFile(launcher.context).absolutePath,
                "--protect_path", LocalSockets.INSTANCE.getProtectFile(launcher.context).absolutePath,
                "-V",
                "-D",
                "--mtu", "1500",
            )
            if (launcher.proxy.old) {
                cmd.add("-O")
            }
            // Each plugin option adds an executable path from the native library dir, followed by
            // its options string.
            if (launcher.proxy.obfs) {
                cmd.add("--plugin")
                cmd.add(File(launcher.context.applicationInfo.nativeLibraryDir, "libff.so").absolutePath)
                cmd.add("--plugin-opts")
                cmd.add(launcher.proxy.obfsParam)
            }
            if (launcher.proxy.v2ray) {
                cmd.add("--plugin")
                cmd.add(File(launcher.context.applicationInfo.nativeLibraryDir, "libvv.so").absolutePath)
                cmd.add("--plugin-opts")
                cmd.add(launcher.proxy.v2rayParam)
            }
            if (launcher.proxy.pretendHeader) {
                cmd.add("--pretend-header")
            }
            // --local-acl is "1" only in the remote modes, 101 and 102.
            cmd.add("--local-acl")
            cmd.add(if (useRemoteProxy) "1" else "0")
            // Started under the shared poller, which was built with a ProcessCrashHandler for this
            // service.
            launcher.poller.start("libvpn1.so", cmd, launcher.context, null)
            localProxy = launcher
        }
        if (tunnelHandler == null) {
            // Throws if tunInterface has not been set before this call.
            val tunnel = Tun2SocksServer(this, processManager!!, tunInterface!!, DisconnectAction(this))
            tunnel.start()
            tunnelHandler = tunnel
        }
        if (qosGuard == null) {
            // the QoS guard only runs for package names with one of these digest prefixes
            if (!PackageDigest.digest(packageName).take(11).equals("3db5097136d", ignoreCase = true)) {
                if (!PackageDigest.digest(packageName).take(11).equals("b952df3e90f", ignoreCase = true)) {
                    if (!PackageDigest.digest(packageName).take(11).equals("bbc454b31d5", ignoreCase = true)) {
                        return
                    }
                }
            }
            val guard = QosGuard(this, servers[0])
            val onQosGuardFail = StatsSink(this)
            // Launched in GlobalScope on IO, so it is not tied to the caller's scope; the
            // StatsSink is handed to start.
            guard.job = GlobalScope.launch(Dispatchers.IO) { guard.start(onQosGuardFail) }
            qosGuard = guard
        }
    }

    // Drains the dead callbacks collected during the last broadcast
    fun unregisterDeadCallbacks() {
        // The first element is always removed in finally, so the loop ends even when unregister
        // throws; an empty list returns at once. It is called from the broadcast on monitorScope,
        // the single thread that fills deadCallbacks.
        while (true) {
            val callback = deadCallbacks.firstOrNull() ?: return
            try {
                callbacks.unregister(callback)
            } catch (e: Exception) {
            } finally {
                deadCallbacks.remove(callback)
            }
        }
    }

    /**
     * Measured from startTime: started at 1,000 ms and read at 61,000 ms gives 60,000.
     */
    val uptime: Long get() = System.currentTimeMillis() - startTime.get()

    open fun onNotificationPosted(intent: PendingIntent?) {}

    open fun getExtraList(): List<String>? = null

    /**
     * Queued through runAtomicAction, so it waits for any running start or stop. The reason is
     * logged at once and later passed to the finish report.
     */
    fun stopVpn(reason: Int) {
        LOG.debug(LogStopReason(reason))
        runAtomicAction {
            GlobalScope.launch(Dispatchers.Main, block = StopVpnRestartCoroutine(this@BaseVpnService))
            onRunningStateUpdate(3)
            // Sampled while tunnelServer is still set, before teardown and before the field is
            // cleared; it is null when there is no monitor.
            val stats = tunnelServer?.computeRates()?.first
            val stopTime = System.currentTimeMillis()
            // withContext suspends until the teardown coroutine returns, so the fields are cleared
            // only after it finishes.
            withContext(stopScope, StopVpnCoroutine(this@BaseVpnService))
            // Clearing every helper, qosGuard included, makes the next startProxyServices rebuild
            // each one and run the digest check again.
            tunnelHandler = null
            dnsProxy = null
            inVpnDnsRunnable = null
            localProxy = null
            tunnelServer = null
            processManager = null
            qosGuard = null
            LOG.debug(LogJoinEndTime(stopTime))
            onRunningStateUpdate(0)
            val proxy = currentProxy
            // Read after teardown, so the duration includes the time the stop took.
            val duration = uptime
            // Queued on the single-thread monitorScope after the state-0 broadcast, so callbacks
            // see 0 before the finish report.
            GlobalScope.launch(
                monitorScope,
            ) { ConnectionFinishedBroadcast(this@BaseVpnService, stats, proxy, reason, duration, null).invoke(this, null) }
            // Cleared last, so records cached under the stopped tunnel are not served after the
            // next start.
            DnsCache.records.clear()
        }
    }

    open fun onNotificationRemoved(intent: PendingIntent?) {}

    /**
     * Called once, in onCreate.
     */
    abstract fun getNotificationIntent(): PendingIntent

    abstract fun getDnsServers(): List<String>

    open fun getExcludedRoutes(): List<String>? = null

    open fun resolveHost(host: String, requestAddress: String): List<String>? = null

    // Stores the new state and delivers it to every registered callback
    open fun onRunningStateUpdate(runningState: Int) {
        // The state is stored inside the coroutine, so getState can return the old value until
        // this task runs.
        GlobalScope.launch(monitorScope) {
            this@BaseVpnService.runningState = runningState
            // If beginBroadcast throws, count is 0 and no callback is called; finishBroadcast is
            // still attempted.
            val count = try {
                callbacks.beginBroadcast()
            } catch (e: Exception) {
                0
            }
            for (i in 0 until count) {
                val callback = callbacks.getBroadcastItem(i)
                if (callback != null) {
                    try {
                        // A DeadObjectException means the client process is gone, so the callback
                        // is collected for removal after the loop. Other exceptions are ignored,
                        // so one failing client does not stop delivery to the rest.
                        callback.onErrorCode(runningState)
                    } catch (e: DeadObjectException) {
                        deadCallbacks.add(callback)
                    } catch (e: Exception) {
                    }
                }
            }
            // Dead callbacks are unregistered before finishBroadcast ends the broadcast.
            unregisterDeadCallbacks()
            try {
                callbacks.finishBroadcast()
            } catch (e: Exception) {
            }
        }
    }

    open fun onNotificationCancelled(intent: PendingIntent?) {}

    open fun showNotification(intent: PendingIntent?, content: String, z: Boolean) {}

    open fun onScopeStart(scope: CoroutineScope) {}

    // Returns the system VpnService binder or the app's IPC binder
    override fun onBind(intent: Intent): IBinder? {
        // The system VPN action gets VpnService's binder. The app's bind action reads four extras,
        // sets the proxy mode and returns the IPC binder. Any other action shows the stop text and
        // gets null.
        val action = intent.action
        LOG.debug(LogOnBind(action))
        if (SERVICE_INTERFACE == action) {
            return super.onBind(intent)
        } else if ("com.foundation.kit.VPN_SERVICE_ACTION_BIND" == action) {
            enableNotification = intent.getBooleanExtra("com.foundation.kit.KEY_ENABLE_NOTIFICATION", true)
            daemonNotification = intent.getBooleanExtra("com.foundation.kit.KEY_DAEMON_NOTIFICATION", true)
            // The mode defaults to 100 when the extra is absent, so a bind without it turns on the
            // local-proxy flag.
            setProxyMode(intent.getIntExtra("com.foundation.kit.KEY_HOST_PROXY_MODE", 100))
            usingNewAdsServer = intent.getBooleanExtra("com.foundation.kit.KEY_USING_NEW_ADS_SERVER", true)
            // The cancel hook runs only when both notification extras are true, which is also
            // their default.
            if (enableNotification && daemonNotification) {
                onNotificationCancelled(foregroundIntent)
            }
            return binder
        } else {
            showNotification(foregroundIntent, stopNotificationText, true)
            return null
        }
    }

    // Creates the notification intent and shows the starting notification
    override fun onCreate() {
        super.onCreate()
        // Built before the first notification, so every hook receives the same intent.
        foregroundIntent = getNotificationIntent()
        LOG.debug(LogServiceStart())
        showNotification(foregroundIntent, startingNotificationText, true)
    }

    // Tears down the service and stops the VPN
    override fun onDestroy() {
        stopForeground(true)
        super.onDestroy()
        // Replaced before stopVpn runs, so the state updates it queues reach no earlier
        // registration.
        callbacks = RemoteCallbackList()
        // Closed here directly, because stopVpn only queues its work.
        tunInterface?.close()
        tunInterface = null
        // Reason 6 goes to the stop log and the finish report.
        stopVpn(6)
        val message = { "onDestroy $this" }
    }

    override fun onRevoke() {
        super.onRevoke()
        val message = { "onRevoke $this" }
        // Reason 4 goes to the stop log and the finish report.
        stopVpn(4)
    }

    // --- VPN lifecycle ---

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        LogStartCommand(intent)
        showNotification(foregroundIntent, stopNotificationText, true)
        // START_NOT_STICKY: the system does not recreate the service after killing it; the tunnel
        // is started through the binder's startVpn.
        return START_NOT_STICKY
    }

    open fun onHostResolved(host: String, requestAddress: String, ips: List<String>) {}

    // Runs the action on atomicScope while holding startThread
    fun runAtomicAction(s: suspend () -> Unit) {
        GlobalScope.launch(atomicScope) {
            // acquire suspends instead of blocking, so the atomicScope thread is free while an
            // action waits for the permit.
            startThread.acquire()
            s()
            // releaseMutex gives the permit back only when none is available.
            releaseMutex(startThread)
        }
    }

    // Kills leftover processes in /proc whose executable name is in the given set
    fun killStaleProcesses(s: Set<String>): Boolean {
        // Returns false if any SIGKILL failed, and true when /proc cannot be listed. Only
        // all-digit entries are scanned. The executable name is the first NUL-separated field of
        // cmdline, so "/x/lib/libvpn1.so\0-p\01234" gives "libvpn1.so".
        var mode = true
        val file = File("/proc")
        for (dir in file.listFiles { _, name -> TextUtils.isDigitsOnly(name) } ?: return true) {
            // A process that exits or cannot be read during the scan throws IOException and is
            // skipped.
            val arg0 = try {
                dir.resolve("cmdline").readText().split('\u0000', limit = 2).first()
            } catch (_: IOException) {
                continue
            }
            val res = File(arg0)
            LogOldProcess(res)
            if (res.name in s) {
                // A name that contains the package name is never killed.
                if (!res.name.contains(packageName)) {
                    try {
                        // dir.name is all digits, so toInt gives the pid.
                        Os.kill(dir.name.toInt(), OsConstants.SIGKILL)
                    } catch (killError: ErrnoException) {
                        mode = false
                    }
                }
            }
        }
        return mode
    }

    // Releases the semaphore if it is currently held
    fun releaseMutex(f: Semaphore?): Boolean {
        // With one permit, 0 available means the permit is held. A null semaphore gives -1 and a
        // free one gives 1; both return false, so a second release is skipped.
        return try {
            val isAcquired = (f?.availablePermits ?: -1) == 0
            if (isAcquired) {
                f?.release()
                true
            } else false
        } catch (e: Exception) {
            LOG.debug(LogReleaseSemaphoreError(e))
            false
        }
    }

    open fun getNotificationText(): String = ""

    // Maps the host proxy mode (100, 101, 102) to the static proxy flags
    fun setProxyMode(mode: Int) {
        // Any other mode leaves all three flags as they were, though the mode is still logged. For
        // example, 102 sets the remote and domain flags and clears the local one.
        when (mode) {
            100 -> {
                useLocalProxy = true
                useRemoteProxy = false
                useDomainProxy = false
            }
            101 -> {
                useLocalProxy = false
                useRemoteProxy = true
                useDomainProxy = false
            }
            102 -> {
                useLocalProxy = false
                useRemoteProxy = true
                useDomainProxy = true
            }
            else -> {}
        }
        LogProxyHostMode(mode)
    }

    open fun onNotificationUpdated(intent: PendingIntent?) {}

    // --- IPC binder ---

    inner class VpnBinder : IVpnServiceInterface.Stub() {

        /**
         * Goes to blockHostList with status 1, which returns false unless the local-proxy mode
         * (100) is on.
         */
        override fun addBypassList(hosts: MutableList<String>?) = blockHostList(hosts, 1)

        /**
         * For each host, status-2 entries whose host contains it become 3 and status-1 entries
         * become 0. The match is by substring, so "ample.com" also hits "example.com". The method
         * returns true even when hosts is null.
         */
        override fun removeWhiteList(hosts: MutableList<String>?): Boolean {
            if (!useRemoteProxy) return false
            hosts?.forEach { host ->
                BypassOrPassList.getInstance().removeIp(host, 2)
                // Matches are collected into a list before their status is changed.
                val onlyRegisterList = ArrayList<DomainName>()
                for (dnsEntry in AclManager.entries) {
                    if (dnsEntry.status == 2 && dnsEntry.host.contains(host)) {
                        onlyRegisterList.add(dnsEntry)
                    }
                }
                for (dnsEntry in onlyRegisterList) dnsEntry.status = 3

                val bypassList = ArrayList<DomainName>()
                for (dnsEntry in AclManager.entries) {
                    if (dnsEntry.status == 1 && dnsEntry.host.contains(host)) {
                        bypassList.add(dnsEntry)
                    }
                }
                for (dnsEntry in bypassList) dnsEntry.status = 0
            }
            AclManager.setMode(0)
            AclManager.applyRules(true)
            RemoveWhiteListIpsLog(hosts)
            return true
        }

        /**
         * A null host is ignored.
         */
        override fun addLocalResolveHost(host: String?) {
            host?.let { CustomDnsList.getInstance().hosts.add(it) }
        }

        /**
         * Works only in mode 100. It adds the address with status 1 and removes every rule found
         * for it.
         */
        override fun addBypass(exclude: String?): Boolean {
            if (!useLocalProxy) return false
            if (exclude != null) {
                BypassOrPassList.getInstance().addIp(exclude, 1)
                val rules = AclManager.findRules(exclude)
                if (rules.isEmpty()) UnrequestedDnsHostStringLog(exclude)
                var mode = false
                for (rule in rules) {
                    val res = AclManager.removeRule(rule)
                    // mode becomes true on the first removal that succeeds and stays true, so
                    // applyRules runs only when at least one rule was removed.
                    if (res) mode = res
                }
                if (mode) AclManager.applyRules()
            }
            return true
        }

        // Runs on callbackScope, independent from the VPN lifecycle
        override fun runQosTest(key: String?, servers: List<ProxyServer>?) {
            LOG.debug(ThreadIdMessageLambda.INSTANCE)
            // A mutable holder starting as an empty list, handed to the task so it can store its
            // results.
            val results = Ref.ObjectRef<List<NetworkStats>>()
            results.element = emptyList()
            GlobalScope.launch(callbackScope) { QosTestTask(this@BaseVpnService, servers, results, key).run(this) }
        }

        /**
         * Ignored when host is null or the list is null or empty. The per-host set is created
         * once, later calls add to it, and the set merges duplicates.
         */
        override fun addBypassDns(host: String?, exclude: MutableList<String>?) {
            if (host != null && exclude != null && exclude.isNotEmpty()) {
                val instance = CustomDnsList.getInstance()
                if (instance.hostSets[host] == null) {
                    instance.hostSets[host] = ConcurrentSkipListSet()
                }
                val ips = instance.hostSets[host]
                ips?.addAll(exclude)
            }
        }

        /**
         * Mode 100 only. It clears every address and resets all entries the way removeWhiteList
         * does per host: 2 becomes 3 and 1 becomes 0.
         */
        override fun removeAllBypass(): Boolean {
            if (!useLocalProxy) return false
            BypassOrPassList.getInstance().ips.clear()
            AclManager.entries.filter { it.status == 2 }.forEach { it.status = 3 }
            AclManager.entries.filter { it.status == 1 }.forEach { it.status = 0 }
            AclManager.setMode(0)
            RemoveHostIpsLog
            AclManager.applyRules(true)
            return true
        }

        override fun registerCallback(callback: VpnServiceCallback?) {
            callbacks.register(callback)
        }

        /**
         * Reads the value stored by the latest broadcast task on monitorScope.
         */
        override fun getState(): Int = this@BaseVpnService.runningState

        /**
         * Remote modes only. It clears the list and sets ACL mode 1, where removeWhiteList and
         * removeAllBypass set 0.
         */
        override fun passAllHosts(): Boolean {
            if (!useRemoteProxy) return false
            BypassOrPassList.getInstance().ips.clear()
            AclManager.setMode(1)
            AclManager.applyRules(true)
            RemovePassOnlyHostIpsLog
            return true
        }

        override fun addWhiteList(hosts: MutableList<String>?) = unblockHostList(hosts, 1)

        /**
         * Returns false unless a remote mode is on. Addresses are added with status 2, where
         * blockHostList uses 1, and updateRules runs even when hosts is null.
         */
        fun unblockHostList(hosts: List<String>?, status: Int): Boolean {
            if (!useRemoteProxy) return false
            if (hosts != null) {
                for (host in hosts) {
                    BypassOrPassList.getInstance().addIp(host, 2)
                    val rules = AclManager.findRules(host)
                    if (rules.isEmpty()) UnrequestedDnsHostLog(host)
                    for (rule in rules) AclManager.removeRule(rule)
                }
                WhiteListAddedLog(hosts)
            }
            AclManager.updateRules(true, status)
            return true
        }

        /**
         * Returns false unless mode 100 is on; updateRules runs even when hosts is null.
         */
        fun blockHostList(hosts: List<String>?, status: Int): Boolean {
            if (!useLocalProxy) return false
            hosts?.forEach { host ->
                BypassOrPassList.getInstance().addIp(host, 1)
                val rules = AclManager.findRules(host)
                if (rules.isEmpty()) UnrequestedDnsHostCopyLog(host)
                for (rule in rules) AclManager.removeRule(rule)
            }
            AclManager.updateRules(true, status)
            return true
        }

        /**
         * Queued on the main thread; the call returns before the stop runs.
         */
        override fun stopWithReason(reason: Int) {
            GlobalScope.launch(Dispatchers.Main) { stop(this, reason) }
        }

        override fun setNotificationEnabled(enable: Boolean) {
            GlobalScope.launch(
                Dispatchers.Main,
            ) { changeNotification(enable, this@VpnBinder) }
        }

        /**
         * Blocks the calling binder thread until the coroutine finishes on the main thread, so the
         * client gets its Boolean result synchronously.
         */
        override fun switchHostMode(mode: Int, hosts: MutableList<String>?): Boolean {
            return runBlocking(
                Dispatchers.Main,
                SwitchHostModeCoroutine(this@BaseVpnService, mode, this@VpnBinder, hosts),
            ) as Boolean
        }

        /**
         * Queued on the main thread; the call returns before the app lists change.
         */
        override fun updateApps(bypass: MutableList<String>?, white: MutableList<String>?, restart: Boolean) {
            GlobalScope.launch(Dispatchers.Main) { changeProxyApps(white, bypass, restart) }
        }

        /**
         * profile and servers must be non-null; the !! throws inside the main-thread coroutine,
         * not in the caller.
         */
        override fun startVpn(profile: RealTimeTrafficLog?, servers: List<ProxyServer>?, notify: Boolean, hosts: ProxyHostConfig?) {
            GlobalScope.launch(
                Dispatchers.Main,
            ) { connectVpn(profile!!, hosts, notify, this@VpnBinder, servers!!) }
        }

        /**
         * Queued on the main thread, like the other lifecycle calls.
         */
        override fun takeOverVpn() {
            GlobalScope.launch(Dispatchers.Main) { replaceOtherVpn() }
        }
    }
}
