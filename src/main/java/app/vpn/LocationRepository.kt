/*
 * Supplies the server list as an AllServers2, choosing between the copy cached in VpnPreferences
 * and a fresh network fetch. When the cache is expired, getAllServers races a timeout job, an
 * ApiService request (the cloudflare path) and a request through an interface proxy server inside
 * one select, and takes whichever job finishes first. Failing jobs wait out the remaining time
 * before yielding null, so a slower success can still win. A fetched result replaces the cache
 * only if it is valid with a count of at least 2; otherwise the cached list is returned.
 * getLocalAllServers reads only local data, falling back to decoding the app's current config, and
 * the small function objects build log messages.
 */
package app.vpn

import app.api.ApiService
import app.network.Prefs
import app.stats.Memory
import app.connection.ConnectionUtil
import app.stats.StatUrls
import app.traffic.ProxyServer
import domain.DomainResolver
import com.c.ao.nima.Coder
import com.c.ao.nima.connection.model.AllServers2
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import java.util.HashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * 获取所有服务器的列表:
 *
 * 先从缓存中获取服务器列表, 如果有则直接返回
 * 如果没有则从 net 获取, 如果能获取到则直接返回, 如果获取不到则从 缓存 获取
 */
class LocationRepository private constructor() {
    /**
     * Holds the lazily created single instance; the constructor is private, so getInstance is the
     * only way to obtain the repository.
     */
    companion object {
        private val tag = LocationRepository::class.java.simpleName

        private var instance: LocationRepository? = null

        /**
         * Double-checked creation: the outer null check skips locking once the instance exists,
         * and the inner check stops two threads that both passed the outer check from creating two
         * instances.
         */
        fun getInstance(): LocationRepository {
            if (instance == null) {
                synchronized(LocationRepository::class.java) {
                    if (instance == null) {
                        instance = LocationRepository()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 延迟初始化
     */
    private val apiServiceLazy by lazy {
        // Resolved through Injection on first use and then reused by both network paths.
        Injection.get(ApiService::class.java)
    }


    internal fun getApiService(): ApiService {
        return apiServiceLazy
    }

    /**
     * 超时
     */
    internal val timeoutMs = 20 * 1000L

    internal val fetching = AtomicBoolean(false)

    /**
     * Keeps the cached list fresh: ServersUpdateJob fetches it now and again every half hour.
     */
    fun initCache() {
        // Runs the update job on the IO dispatcher in GlobalScope, so it is not tied to any
        // caller's lifecycle.
        GlobalScope.launch(Dispatchers.IO) { with(ServersUpdateJob(this@LocationRepository)) { run() } }
    }

    /**
     * 获取所有服务器
     */
    suspend fun getAllServers(): AllServers2? {

        // Stays null if every job fails or the select itself throws; the fallback near the end
        // then reads the cache instead.
        var result: AllServers2? = null
        // Shared by all three jobs, so whichever job fails or times out last decides which
        // exception is kept.
        val error = Ref.ObjectRef<Exception?>()

        System.currentTimeMillis()

        // Only the literal true takes the network path; any other value returns the cached list
        // directly.
        val noCache = VpnPreferences.instance.isCacheExpired()
        if (noCache == true) {//没有缓存

            NetStartLog

            try {
                // Start time for every remaining-time calculation, so all jobs share one 20 s
                // budget instead of each getting its own.
                val startMs = System.currentTimeMillis()
                // set when the proxy request has failed
                val proxy = AtomicBoolean(false)
                // set when the cloudflare request has failed
                val cf = AtomicBoolean(false)
                error.element = null

                // the first of the three jobs to finish supplies the result
                result = select<AllServers2?> {
                    // select registers onAwait on each deferred; the first one to complete, even
                    // with null, becomes the result.
                    listOf(
                        //请求超时回调
                        GlobalScope.async {
                            // Waits through ConnectionUtil.suspendDelay for timeoutMs, passing
                            // both failure flags, then records a timeout error only if no job has
                            // already stored a real exception.
                            ConnectionUtil.suspendDelay(
                                timeoutMs,
                                listOf(proxy, cf)
                            )
                            if (error.element == null) {
                                error.element =
                                    CancellationException("fetch servers exceed 10s")
                            }
                            null
                        },
                        //cloudflare
                        GlobalScope.async(context = Dispatchers.IO, start = CoroutineStart.LAZY) {
                            try {
                                fetchCloudflareServers()
                            } catch (e: Exception) {
                                if (VpnPreferences.debugLog) {
                                    ServersFetchJob.CloudflareErrorLog
                                }
                                // Setting this flag is what the proxy job passes to its own
                                // suspendDelay calls.
                                cf.set(true)

                                // Waits for the rest of the budget, for example 20000 - 6000 =
                                // 14000 ms if the failure came after 6 s, so the failure does not
                                // win the select before the proxy job has a chance; max() keeps
                                // the delay at zero or more.
                                ConnectionUtil.suspendDelay(
                                    Math.max(
                                        timeoutMs - (System.currentTimeMillis() - startMs),
                                        0L
                                    ), listOf(proxy)
                                )
                                error.element = e
                                null
                            }
                        },
                        //proxy
                        GlobalScope.async {
                            // Kept in a ref so the error log can read the host even when the
                            // failure happens before it is assigned.
                            val proxyServer = Ref.ObjectRef<ProxyServer>()
                            try {
                                val server = ConnectionUtil.getInterfaceServer()
                                    ?: throw IllegalArgumentException("no interface server can be found")
                                proxyServer.element = server
                                // The URL is built from the interface server's host,
                                // Prefs.serverPort and StatUrls.proxyPrefix plus ".json".
                                val servers = getApiService().getAllServersByUrl(
                                    "http://" + proxyServer.element.host + ":" + Prefs.serverPort + "/" + StatUrls.proxyPrefix + ".json"
                                )

                                // A non-empty mcc map is saved as JSON under "LastMccList", even
                                // if the server list later fails validation.
                                val mccMap = servers?.mcc
                                if (!mccMap.isNullOrEmpty()) {
                                    val mccJson = VpnPreferences.instance.gson.toJson(
                                        mccMap,
                                        object : TypeToken<HashMap<String, List<Int>>>() {}.type
                                    )
                                    LastMccListLog(mccMap)
                                    Memory.getInstance().preferences().edit()
                                        .putString("LastMccList", mccJson)
                                        .apply()
                                }

                                ProxyFetchJob.ProxySuccessLog
                                // An invalid list is treated like a network failure: it lands in
                                // the catch below and sets the proxy flag.
                                if (!AllServers2.isValid(servers)) {
                                    throw IllegalArgumentException("data list is empty")
                                }
                                val code = AllServers2.countOf(servers)
                                ProxyFetchJob.ProxyResultLog(proxyServer, code, servers)
                                // A count of 4 is returned at once; any lower count is held back
                                // so the cloudflare job can win instead.
                                if (code == 4) {
                                    return@async servers
                                }

                                // give cloudflare a chance before returning a lower code
                                ConnectionUtil.suspendDelay(
                                    Math.max(
                                        10000 - (System.currentTimeMillis() - startMs),
                                        0L
                                    ), listOf(cf)
                                )
                                // Reached after waiting until 10 s after the start, for example
                                // 10000 - 3000 = 7000 ms for a response at 3 s, with the
                                // cloudflare failure flag passed to the wait.
                                ProxyFetchJob.ProxyReturnLog
                                servers
                            } catch (e: Exception) {
                                if (VpnPreferences.debugLog) {
                                    ProxyFetchJob.ProxyErrorUrlLog(proxyServer)
                                }
                                // Setting this flag is what the timeout job and the cloudflare job
                                // pass to their suspendDelay calls.
                                proxy.set(true)

                                ConnectionUtil.suspendDelay(
                                    Math.max(
                                        timeoutMs - (System.currentTimeMillis() - startMs),
                                        0L
                                    ), listOf(cf)
                                )
                                error.element = e
                                null
                            }
                        }
                    ).forEach { job ->
                        job.onAwait { it }
                    }
                }
            } catch (e: Exception) {
                // Covers exceptions thrown by select itself; job failures are caught inside each
                // job and returned as null.
                error.element = e
                ServersErrorAgainLog(e)
                result = null
            }

        } else {

            // A cache that has not expired is returned as is and is not revalidated here.
            CacheStartLog
            //从配置中直接读取
            return VpnPreferences.instance.getAllServers()
        }

        if (result == null) {
            error.element
        }
        System.currentTimeMillis()
        // Records the API call result under "/pa/v3/dist", whether the fetch succeeded or not.
        StatUrls.apiCallResult("/pa/v3/dist")

        val code = AllServers2.countOf(result)
        ServersCodeLog(code)

        // A result with a count of 0 or 1, or one that fails isValid, is neither saved nor
        // returned; the previous cache is returned instead, which may itself be null.
        if (AllServers2.isValid(result) && code >= 2) {

            VpnPreferences.instance.setAllServers(result)

            ServersSaveLog
        } else {
            result = VpnPreferences.instance.getAllServers()
        }

        return result
    }

    /**
     * The log types are function objects that return their message when invoked, so building the
     * text can be deferred.
     */
    private class ServersErrorAgainLog(private val e: kotlin.Exception) :
        () -> String {
        override fun invoke(): String = "AllServers get error again e=" + e.message
    }

    private class ServersCodeLog(private val code: Int) :
        () -> String {
        override fun invoke(): String = "get allAservers code=$code"
    }

    object ServersSaveLog : () -> String {
        override fun invoke(): String = "save all servers from net"
    }

    private object NetStartLog : () -> String {
        override fun invoke(): String = "start get all servers from net"
    }

    private object CacheStartLog : () -> String {
        override fun invoke(): String = "start get all servers from cache"
    }

    /**
     * Message holders for the cloudflare path, grouped by the job they describe.
     */
    object ServersFetchJob {
        object CloudflareSuccessLog : () -> String {
            override fun invoke(): String = "cloudflare success get allAservers"
        }

        object CloudflareErrorLog : () -> String {
            override fun invoke(): String = "cloudflare pa/v3/dist error"
        }
    }


    object ProxyFetchJob {
        object ProxyReturnLog : () -> String {
            override fun invoke(): String = "proxy server success get allAservers return"
        }

        object ProxySuccessLog : () -> String {
            override operator fun invoke(): String {
                return "proxy server success get allAservers"
            }
        }

        /**
         * Reports the proxy host, the computed count and the servers' time field, which the
         * message labels "real code".
         */
        class ProxyResultLog(
            private val proxyRef: Ref.ObjectRef<ProxyServer>,
            private val code: Int,
            private val servers: AllServers2?
        ) : () -> String {
            override operator fun invoke(): String =
                "${proxyRef.element.host}" +
                    " proxy server success get allServers code=${code} real code=${servers?.time}"
        }

        /**
         * Builds the failed URL text from port 800 and DomainResolver.resolve of the package name;
         * the host is read null-safely because it may never have been set.
         */
        class ProxyErrorUrlLog(private val proxyRef: Ref.ObjectRef<ProxyServer>) : () -> String {
            override operator fun invoke(): String =
                "http://${proxyRef.element?.host}:800/" + DomainResolver.resolve(
                    Memory.getInstance()
                        .context().packageName
                ) + ".json error"
        }
    }

    /**
     * 从 net.get
     */
    private suspend fun fetchCloudflareServers(): AllServers2? {

        // Sends the request with the app's package name and stores any mcc map in the same way the
        // proxy job does.
        val apiService = getApiService()

        //getAllServers
        val allServers2 = apiService.getAllServers(app = Memory.getInstance().context().packageName)

        val mccMap = allServers2?.mcc

        if (!mccMap.isNullOrEmpty()) {
            val mccJson = VpnPreferences.instance.gson.toJson(
                mccMap,
                object : TypeToken<HashMap<String, List<Int>>>() {}.type
            )
            LastMccListLog(mccMap)
            Memory.getInstance().preferences().edit()
                .putString("LastMccList", mccJson)
                .apply()
        }

        ServersFetchJob.CloudflareSuccessLog
        // Throwing instead of returning null lets the cloudflare job's catch set its flag and wait
        // out the remaining time.
        if (AllServers2.isValid(allServers2)) {
            return allServers2
        } else {
            throw IllegalArgumentException("data list is empty -$allServers2")
        }
    }

    /**
     * 从 local.get
     */
    suspend fun getLocalAllServers(): AllServers2? {
        // Any exception from reading, decoding or parsing makes this return null.
        try {
            val result = Ref.ObjectRef<AllServers2?>()
            val allServers2 =
                VpnPreferences.instance.getAllServers()
            result.element = allServers2
            // The decoded config is used only when the stored list fails isValid; a valid stored
            // list is returned as is.
            if (!AllServers2.isValid(allServers2)) {
                // A null config fails the CharSequence cast in ServersDecoder and so ends in the
                // catch below.
                val firebaseServers = Memory.getInstance().currentConfig
                // Decoding and parsing run under NonCancellable, so cancelling the caller does not
                // interrupt them once started.
                val decode = withContext(NonCancellable) {
                    ServersDecoder(firebaseServers).decode()
                }
                FirebaseDecodeLog(decode)
                withContext(NonCancellable) {
                    // Overwrites the ref with the parsed list without checking it against isValid.
                    LocalServersSaver(result, decode).save()
                }
            }
            return result.element
        } catch (e: Exception) {
            LocalServerErrorLog
            return null
        }
    }

    private class FirebaseDecodeLog(private val decode: String?) : () -> String {
        override operator fun invoke(): String = "从firebase上获取所有服务器列表 decode=$decode"
    }

    private object LocalServerErrorLog : () -> String {
        override operator fun invoke(): String = "get local all server error"
    }

    /**
     * Trims the config text and decodes it through Coder.decodeAsync, suspending on await until
     * the decoded string is ready.
     */
    private class ServersDecoder(private val firebaseServers: String?) {
        suspend fun decode(): String? {
            val context = Memory.getInstance().context()
            return Coder.decodeAsync(context, (firebaseServers as CharSequence).trim().toString(), null)
                .await()
        }

    }

    /**
     * Writes the parsed list into the shared ref that getLocalAllServers returns; nothing is
     * stored in preferences.
     */
    private class LocalServersSaver(
        private val resultRef: kotlin.jvm.internal.Ref.ObjectRef<AllServers2?>,
        private val decodedJson: String?
    ) {
        suspend fun save() {
            // Gson parses the decoded JSON into an AllServers2; malformed text throws and is
            // caught by getLocalAllServers.
            resultRef.element = VpnPreferences.instance.gson.fromJson(
                decodedJson,
                object : TypeToken<AllServers2>() {}.type
            )
        }
    }
}
