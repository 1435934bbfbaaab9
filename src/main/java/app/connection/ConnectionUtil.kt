/*
 * Fetches and ranks VPN server lists and turns encoded server entries into `ProxyServer` objects.
 * `apiGetAllServers` races a primary and a backup list request under `select`, and the
 * continuation helpers share failure flags and a 10 s window so that a late or failed fetch does
 * not end a race early. Per-city configs are decoded through `Coder` and parsed with Gson. They
 * are then TCP-probed (`testSpeed`, `pickFastestUsCity`) or handed to `fastestProxy`. Pre-testing
 * is a two-step protocol: `preTestingServers` registers a `ServerProbeTask` under `buildCacheKey`
 * in `activeTests`, and `getValidServers` later finds that task by the same key, waits for it and
 * removes it. The nested objects and classes are deferred log-message suppliers.
 */
package app.connection

import app.listener.VpnConnectingListener
import app.api.ApiService
import com.c.ao.nima.Coder
import com.c.ao.nima.connection.model.AllServers2
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import com.c.ao.nima.exposed.VpnManager
import com.c.ao.nima.exposed.model.Server
import domain.DomainResolver
import app.stats.Memory
import app.traffic.ProxyServer
import repository.ConnectionRepository
import app.vpn.LastMccListLog
import app.vpn.MccListType
import app.vpn.VpnPreferences
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.max
import android.content.Context
import app.network.NetworkRepository
import app.network.Prefs
import app.stats.StatUrls
import android.text.TextUtils
import app.analysis.BuryingPoint
import app.api.ServerApi
import app.network2.ProtectedSocketFactory
import app.stats.MccMapProvider
import app.vpn.VpnRepository
import com.c.ao.nima.connection.ConnectionConfig
import device.DeviceUtil
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale
import kotlin.math.min
import logging.Logger

/**
 * Process-wide singleton; `activeTests` and `ready` are shared by `preTestingServers` and
 * `getValidServers` across every caller.
 */
object ConnectionUtil {
    /**
     * Kept lazy so `ConnectionRepository.instance` is not touched until `repository` is first
     * read.
     */
    private val repositoryLazy = lazy { ConnectionRepository.instance }
    val repository: ConnectionRepository get() = repositoryLazy.value

    /**
     * 当前活动连接的测试列表
     */
    internal val activeTests = ArrayList<ServerProbeTask>()

    /**
     * 是否可用（网络可用）
     */
    internal var ready = false

    private const val TAG = "ConnectionUtil"

    /**
     * The lambda runs before `Logger.log` is called, so the message is built on every call; a null
     * result is logged as the text "null".
     */
    private fun String.D(message: () -> Any?) = Logger.log(this, message().toString())

    /**
     * 服务器排序比较器
     * 评分高的优先，其次错误率、断线率、TCP失败率低的优先，最后状态为1的优先
     */
    internal val COMPARATOR = Comparator<Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>?> { o1, o2 ->
        val t1 = o1?.second?.tempRating ?: 0
        val t2 = o2?.second?.tempRating ?: 0
        // Higher `tempRating` sorts first, and a missing tuple or city counts as 0. For example,
        // ratings 5 and 3 return -1, so the 5 comes first; only equal ratings fall through to the
        // rate checks.
        if (t1 > t2) {
            return@Comparator -1
        } else if (t1 < t2) {
            return@Comparator 1
        }

        // A missing rate counts as 1F, the worst value, so a known rate of 0.1 sorts ahead of a
        // missing one; lower is better for the error, drop and TCP-fail rates alike.
        val r1 = o1?.second?.errorRate ?: 1F
        val r2 = o2?.second?.errorRate ?: 1F
        if (r1 > r2) {
            return@Comparator 1
        } else if (r1 < r2) {
            return@Comparator -1
        }
        val m1 = o1?.second?.dropRate ?: 1F
        val m2 = o2?.second?.dropRate ?: 1F
        if (m1 > m2) {
            return@Comparator 1
        } else if (m1 < m2) {
            return@Comparator -1
        }
        val l1 = o1?.second?.tcpFailRate ?: 1F
        val l2 = o2?.second?.tcpFailRate ?: 1F
        if (l1 > l2) {
            return@Comparator 1
        } else if (l1 < l2) {
            return@Comparator -1
        }
        // A missing status counts as 2, so only an explicit status of 1 gains priority; two
        // entries that both lack status 1 tie and reach 0.
        val s1 = o1?.second?.status ?: 2
        val s2 = o2?.second?.status ?: 2
        if (s1 == 1 && s2 != 1) {
            return@Comparator -1
        } else if (s1 != 1 && s2 == 1) {
            return@Comparator 1
        }
        0
    }

    /**
     * 请求全部服务器列表，可用城市不足两个时返回null
     */
    suspend fun apiGetAllServers(api: ServerApi, vpnRepository: VpnRepository): AllServers2? {
        // `error` is written by whichever request fails last and read by the watcher coroutine, so
        // it carries the failure that is rethrown when both requests fail.
        var result: AllServers2? = null
        var error: Exception? = null
        try {
            // Each request sets its own flag when it finishes. The watcher and the other request
            // poll these flags every 100 ms.
            val primaryDone = AtomicBoolean(false)
            val backupDone = AtomicBoolean(false)
            error = null
            // `select` takes the first of the three deferreds to complete. A request that gets
            // null holds off until the other is done, so a quick failure cannot beat a slower
            // success. The watcher completes only after both are done, rethrowing the stored error
            // if one exists.
            result = select<AllServers2?> {
                listOf<Deferred<AllServers2?>>(
                        GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                            //主、备请求都结束仍没有结果
                            while (!primaryDone.get() || !backupDone.get()) {
                                delay(100)
                            }
                            // Reached only after both requests have finished. A stored failure is
                            // rethrown through `select` into the outer catch, leaving `result`
                            // null.
                            error?.let { throw it }
                            null
                        },
                        GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
                            val servers = try {
                                api.getAllServers()
                            } catch (e: Exception) {
                                error = e
                                null
                            }
                            primaryDone.set(true)
                            //主请求失败时等待备用请求
                            if (servers == null) {
                                // After a primary failure this waits for the backup, so the
                                // backup's answer wins the `select` if it has one.
                                while (!backupDone.get()) {
                                    delay(100)
                                }
                            }
                            servers
                        },
                        GlobalScope.async {
                            val servers = try {
                                api.getBackupServers()
                            } catch (e: Exception) {
                                error = e
                                null
                            }
                            backupDone.set(true)
                            if (servers == null) {
                                while (!primaryDone.get()) {
                                    delay(100)
                                }
                            }
                            servers
                        }
                ).forEach { task ->
                    task.onAwait { it }
                }
            }
        } catch (e: Exception) {
            error = e
        }
        // Reported after every attempt, whether it succeeded, came back empty or threw.
        BuryingPoint.apiCallResult("/pa/v3/dist")
        val count = AllServers2.countOf(result)
        // The list is returned only when `countOf` reaches 2. For example, a count of 1 yields
        // null, just as a failed fetch does.
        return if (count >= 2) result else null
    }

    /**
     * 解析两组城市的服务器，挑选最优的一个
     */
    suspend fun getFreeFastestCityServer2(
            config: ConnectionConfig, callback: VpnConnectingListener?, cities: List<CityWithOneServerVo>,
            preferredCityId: Int?, extraCities: List<CityWithOneServerVo>
    ): Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>? {
        val results = ArrayList<Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>?>()
        // Each `await` finishes before `map` moves on, so cities are decoded one after another.
        // Results keep the order of `cities`, with null for entries that have no server or fail to
        // parse.
        val cityResults = cities.map { city ->
            fetchServerAsync(Memory.instance().context, city).await()
        }
        // Extra cities go through the same decoding, but their `ProxyServer` is flagged `adsOnly`
        // before it joins the probe set.
        val extraResults = extraCities.map { city ->
            fetchServerAsync(Memory.instance().context, city).await()?.also { server ->
                server.first?.adsOnly = true
            }
        }
        results.addAll(cityResults)
        // Extra cities are fetched, flagged ads-only and QoS-tested with the others, but the pick
        // below comes from the primary cities alone.
        val proxies = (results + extraResults).mapNotNull { it?.first }
        // Probing runs on the IO dispatcher. With no decoded proxy at all, it returns null without
        // calling `fastestProxy`.
        val best = withContext(Dispatchers.IO) {
            if (proxies.isEmpty()) return@withContext null
            // The servers that fail the rate limits go to callback.
            fastestProxy(proxies, results, preferredCityId, config, callback)
        }
        // The city and server ids are saved only when a server was actually picked.
        if (best != null && best.first != null) {
            BuryingPoint.saveCityId(best.second.cityId)
            BuryingPoint.saveServerId(best.third.serverId)
        }
        return best
    }

    /**
     * 按运营商所在国家挑选一个接口服务器
     */
    suspend fun getInterfaceServer(): ProxyServer? {
        // The cached list is used first. Otherwise the encoded `currentConfig` is decoded and
        // parsed under `NonCancellable`, so cancellation cannot stop either step midway.
        val servers = VpnPreferences.instance.getAllServers() ?: run {
            val encoded = Memory.instance().currentConfig
            val json = withContext(NonCancellable) {
                Coder.decodeAsync(Memory.instance().context, encoded, null).await()
            }
            withContext(NonCancellable) {
                VpnPreferences.instance.gson.fromJson(json, AllServers2::class.java)
            }
        }
        val mccMap = MccMapProvider.getMccMap()
        // The operator is read from the telephony manager only while the stored field is still
        // null.
        if (DeviceUtil.networkOperator == null) {
            DeviceUtil.networkOperator = Memory.instance().getTelephonyManager()?.networkOperator
        }
        if (DeviceUtil.networkOperator == null) {
            // The value is stored in DeviceUtil, so the telephony manager is only asked while
            // the field is still null.
            DeviceUtil.networkOperator = "100000"
        }
        val operator = DeviceUtil.networkOperator ?: "100000"
        //运营商代码的前三位即MCC
        val mcc = if (operator != "100000" && !TextUtils.isEmpty(operator)) operator.substring(0, 3) else null
        val cityIds = mccMap[mcc]
        var preferredCityIds: List<Int> = if (cityIds == null || cityIds.isEmpty()) emptyList() else cityIds
        // With no mapped cities for the MCC, the preferred set becomes the distinct ids of normal
        // cities whose nation is "United States".
        if (preferredCityIds.isEmpty()) {
            preferredCityIds = servers.normalServers
                    ?.filter { it.nation == "United States" }
                    ?.map { it.cityId }
                    ?.distinct()
                    ?: emptyList()
        }
        // The city is picked at random from the preferred normal cities, then from any normal
        // city, then from any premium city. `nullIfEmpty` turns an empty list into null, so
        // `random()` is never called on an empty list and each `?:` fallback can take over.
        val city = servers.normalServers?.filter { preferredCityIds.contains(it.cityId) }?.nullIfEmpty()?.random()
                ?: servers.normalServers?.nullIfEmpty()?.random()
                ?: servers.premiumServers?.nullIfEmpty()?.random()
        // Only the first server entry of the chosen city supplies the config.
        val config = city?.serversList?.firstOrNull()?.config?.trim()
        val context = Memory.instance().context
        val json = Coder.decodeAsync(context, config, null).await()
        // A config that does not parse as a `ProxyServer` gives null instead of throwing.
        return try {
            VpnPreferences.instance.gson.fromJson(json, ProxyServer::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 等待网络可用后预先测试服务器，结果存入对应的测试任务
     */
    internal suspend fun preTestingServers(config: ConnectionConfig) {
        // Nothing is pre-tested while the VPN is already connected.
        if (VpnRepository.getInstance().vpnConnected.get()) {
            return
        }
        // Connect strategies without a cache key end here and never register a task.
        val key = buildCacheKey(config) ?: return
        val task = ServerProbeTask(key, 1)
        // The task is registered before the network wait, so `getValidServers` can find it and
        // wait on it while the test is still pending.
        activeTests.add(task)

        // Polls connectivity every 500 ms. The loop only ends once the network reports as
        // connected.
        ready = NetworkRepository.getInstance().isConnected()
        //等待网络可用
        while (ready.not()) {
            delay(500)
            ready = NetworkRepository.getInstance().isConnected()
        }
        // A null result cancels the task; otherwise the task is completed with the result that
        // `getValidServers` will read.
        val result = repository.connectingAsync(Dispatchers.IO).await()
        if (result == null) {
            task.cancel()
            return
        }
        task.complete(result)
    }

    /**
     * 在6秒内尝试TCP连接该城市的服务器，并记录服务器是否可用
     */
    private suspend fun testSpeed(vo: CityWithOneServerVo): CityWithOneServerVo {
        // `pair` holds the parsed proxy and the city's first server, or is null when decoding or
        // parsing failed.
        val pair = probeServerAsync(Memory.instance().context, vo).await()
        var connected = false
        // The probe has a 6000 ms budget. Every path that does not connect runs until that budget
        // is used up, so a failed city never finishes ahead of one that connects.
        var remaining = 6000L
        val proxy = pair?.first
        if (pair != null && proxy != null) {
            val start = System.currentTimeMillis()
            // `start` is taken just before this line, so `remaining` begins at about 6000 ms.
            remaining = 6000 - (System.currentTimeMillis() - start)
            //网络不可用时先等待再重试
            var waiting = false
            var socket: Socket? = null
            // Each attempt connects with the remaining budget as its timeout. A failure while the
            // network is down sets `waiting`, and the next pass sleeps up to 2000 ms before
            // retrying. A failure while the network is up marks the server unavailable and ends
            // the loop.
            while (true) {
                if (remaining <= 0L) break
                if (waiting) {
                    // For example, with 1500 ms left the sleep is 1500 ms; with 4000 ms left it is
                    // capped at 2000 ms.
                    val wait = min(max(remaining, 0L), 2000L)
                    delay(wait)
                    remaining -= wait
                }
                if (remaining <= 0L) break
                try {
                    socket = ProtectedSocketFactory.getInstance().createSocket()
                    socket.connect(InetSocketAddress(proxy.host, proxy.port), remaining.toInt())
                    connected = true
                    pair.second?.unavailable = !connected
                } catch (e: Exception) {
                    waiting = !NetworkRepository.isNetworkAvailable()
                    if (!waiting) {
                        pair.second?.unavailable = true
                    }
                } finally {
                    // The socket is closed after every attempt. A `RuntimeException` from `close`
                    // is rethrown, while any other exception from `close` is dropped.
                    try {
                        socket?.close()
                    } catch (e: RuntimeException) {
                        throw e
                    } catch (e: Exception) {
                    }
                }
                if (connected) break
                // The budget is recomputed from the wall clock, so this value replaces the one
                // reduced by the sleep above.
                remaining = max(6000 - (System.currentTimeMillis() - start), 0L)
                // A server marked unavailable sleeps out the rest of the budget. For example, a
                // refusal after 1500 ms sleeps the remaining 4500 ms and then breaks.
                if (pair.second?.unavailable == true) {
                    delay(remaining)
                    break
                }
            }
        }
        // Covers the paths that never attempted a connection, such as a failed decode, so they
        // also take the full 6 s.
        if (!connected && remaining > 0L) {
            delay(remaining)
        }
        // The same city object is returned whether or not it connected; the outcome is recorded
        // only in its server's `unavailable` flag.
        return vo
    }

    /**
     * Returns the parsed proxy paired with the city's first server entry, or null when the JSON
     * does not parse.
     */
    fun probeServerAsync(context: Context, city: CityWithOneServerVo): Deferred<Pair<ProxyServer?, ServersList.Server?>?> =
            GlobalScope.async(Dispatchers.IO) {
                val server = city.serversList?.firstOrNull()
                val json = Coder.decodeAsync(context, server?.config?.trim(), null).await()
                try {
                    Pair(VpnPreferences.instance.gson.fromJson(json, ProxyServer::class.java), server)
                } catch (e: Exception) {
                    null
                }
            }

    /**
     * 按级别取服务器列表
     * @param level 2 - premium服务器, 3 - VIP服务器, 其他 - 普通服务器
     * @param merged 为true时返回VIP服务器加premium服务器
     */
    fun getServersByLevel(servers: AllServers2?, level: Int, merged: Boolean): List<CityWithOneServerVo>? {
        // When `merged` is true, `level` is ignored and the result is VIP cities followed by
        // premium cities. A missing VIP list gives null even if premium cities exist.
        if (merged) {
            if (servers != null) {
                val vipServers = servers.vipServers
                if (vipServers != null) {
                    return vipServers + (servers.premiumServers ?: emptyList())
                }
            }
            return null
        }
        // Any level other than premium or VIP, including unknown values, selects the normal
        // cities.
        return when (level) {
            Server.GROUP_PREMIUM -> servers?.premiumServers
            Server.GROUP_VIP -> servers?.vipServers
            else -> servers?.normalServers
        }
    }

    /**
     * 构建缓存key
     */
    internal fun buildCacheKey(config: ConnectionConfig): String? = when (config.connectStrategy) {
        // The nation key has the form "<strategy>-<nation code>-<groupId>". The code is lowercased
        // with `Locale.ENGLISH`, so the key does not change with the device locale, and "US" and
        // "us" share one task.
        VpnManager.NEW_CONNECT_STRATEGY_NATION -> StringBuilder().apply {
            if (config.nationCode.isNullOrEmpty()) {
                throw IllegalArgumentException("Invalid config, please call Builder.country() first!")
            }
            append(config.connectStrategy)
            append('-').append(config.nationCode?.lowercase(Locale.ENGLISH) ?: "").append('-').append(config.groupId)
        }.toString()
        // The city key has the form "<strategy>-<cityId>-<groupId>". It throws if the config has
        // no city, just as the nation branch throws without a nation code.
        VpnManager.NEW_CONNECT_STRATEGY_CITY -> StringBuilder().apply {
            if (config.cityId == null) {
                throw IllegalArgumentException("Invalid config, please call Builder.city() first!")
            }
            append(config.connectStrategy).append('-').append(config.cityId).append('-').append(config.groupId)
        }.toString()
        else -> null
    }

    /**
     * 从美国的普通服务器中测速，返回最先完成的城市
     */
    suspend fun pickFastestUsCity(servers: AllServers2?): CityWithOneServerVo? {
        // Only normal cities whose nation is "United States" are considered, shuffled so that
        // equally fast cities are not always resolved in list order.
        val list = getServersByLevel(servers, Server.GROUP_NORMAL, false)?.filter { it.nation == "United States" }?.shuffled()
        if (list != null && list.size == 0) {
            // An empty US list returns a newly built placeholder city rather than null. A null
            // list instead falls through and ends on the 6 s timer.
            return CityWithOneServerVo(1, null, null, null, null, null, false, -1)
        }
        if (list != null && list.size == 1) {
            // A single candidate is returned without any probe.
            return list.single()
        }
        // One lazy probe per city plus a 6 s timer that yields null. `testSpeed` finishes early
        // only on a successful connect, so the first city to finish is the quickest one that
        // connects. If none connects, the timer or a padded probe finishes at about 6 s.
        val tasks: MutableList<Deferred<CityWithOneServerVo?>> = list?.map { city ->
            GlobalScope.async<CityWithOneServerVo?>(Dispatchers.IO, CoroutineStart.LAZY) { testSpeed(city) }
        }?.toMutableList() ?: ArrayList()
        tasks.add(GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
            delay(6000L)
            null
        })
        return select {
            tasks.forEach { task ->
                task.onAwait { it }
            }
        }
    }

    fun fetchServerAsync(
            context: Context, city: CityWithOneServerVo
    ): Deferred<Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>?> = GlobalScope.async(Dispatchers.IO) {
        // A city with no server entries gives null. A config that does not parse also gives null,
        // never a partial `Triple`.
        val server = city.serversList?.firstOrNull() ?: return@async null
        val json = Coder.decodeAsync(context, server.config?.trim(), null).await()
        try {
            Triple(VpnPreferences.instance.gson.fromJson(json, ProxyServer::class.java), city, server)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 获取预先测试的结果
     * @param timeout 结果尚未生成时最多等待的时间
     * @return 2 - 成功, 3 - 失败, -1 - 没有对应的测试任务
     */
    internal suspend fun getValidServers(
            config: ConnectionConfig?,
            timeout: Long
    ): Pair<Int, Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>?> {
        // A null config or a strategy without a key reports 3, failure. A key with no registered
        // task reports -1.
        if (config == null) return 3 to null
        val key = buildCacheKey(config)
                ?: return 3 to null
        val current = activeTests.firstOrNull {
            it.key == key
        } ?: return -1 to null
        // The current result is read first, so a task that has already finished returns at once
        // without polling.
        var result = current.result
        if (!current.isDone()) {
            //结果可能还未生成，利用剩余的超时时间等待
            var rounds = timeout / 100
            while (rounds-- >= 0) {
                delay(100)
                val latest = current.result
                if (latest != null) {
                    result = latest
                    break
                }
            }
        }
        // The task is removed whatever the outcome, so a second call with the same key gets -1
        // until `preTestingServers` registers a new task.
        activeTests.remove(current)
        return (if (result != null) 2 else 3) to result
    }

    /**
     * 各项比率都低于配置的上限时才合格，缺失的比率按1计
     */
    internal fun meetsThresholds(config: ConnectionConfig, errorRate: Float?, dropRate: Float?, tcpFailRate: Float?): Boolean =
            (errorRate ?: 1F) < config.errorRate
                    && (tcpFailRate ?: 1F) < config.tcpFailRate
                    && (dropRate ?: 1F) < config.dropRate

    /**
     * On a tie, both helpers return the first argument.
     */
    internal fun minFloat(r1: Float, r2: Float) = if (r1 > r2) r2 else r1
    internal fun minInt(r1: Int, r2: Int) = if (r1 > r2) r2 else r1

    /**
     * Turns an empty list into null so callers can chain `?:` fallbacks, as `getInterfaceServer`
     * does.
     */
    fun <T> List<T>.nullIfEmpty(): List<T>? = if (isEmpty()) null else this

    /**
     * 每100ms检查一次，所有标记都已置位或超时后返回
     */
    suspend fun suspendDelay(delay: Long, list: List<AtomicBoolean>) {
        // Waits in 100 ms steps, up to `delay / 100` of them, checking the flags before each
        // sleep. A delay of 350 waits at most 300 ms, a delay under 100 does not wait, and an
        // empty flag list returns at once because `all` is true.
        var i = 0
        val times = delay / 100
        while (i++ < times) {
            if (list.all { it.get() }) {
                return
            }
            delay(100)
        }
    }

    /**
     * On failure this raises fetchFailed, waits out what remains of a 10 s window from startTime,
     * then stores the exception and returns null.
     */
    suspend fun fetchAllServersContinuation(apiService: ApiService, fetchFailed: AtomicBoolean, startTime: Long, otherFetchFailed: AtomicBoolean, error: Ref.ObjectRef<Exception?>): AllServers2? {
        // 第一个协程：ApiService.fetchAllServers()
        try {
            // The app's package name is passed as the `app` argument of the list request.
            val servers = apiService.getAllServers(app = Memory.getInstance().context().packageName)

            // 如果 servers 不为空，进一步处理 AllServers2 类型数据
            servers?.let { allServers ->
                val mccList = allServers.mcc
                // A non-empty MCC list is stored as JSON under "LastMccList" before the list is
                // validated, so it is kept even when the rest of the response is rejected.
                if (!mccList.isNullOrEmpty()) {
                    val listJson = VpnPreferences.instance.gson.toJson(mccList, MccListType().type)
                    LastMccListLog(mccList)
                    Memory.getInstance().pref().edit().putString("LastMccList", listJson).apply()
                }
            }

            // The success message is logged before the validity check, so it also appears for
            // responses that are then rejected.
            ConnectionRepository.i(ConnectionRepository.TAG, CloudFlareServerExposed.CloudflareSuccessLog)
            if (!AllServers2.isValid(servers)) {
                throw IllegalArgumentException("data list is empty -$servers")
            }
            return servers
        } catch (t: Exception) {
            if (VpnPreferences.debugLog) {
                ConnectionRepository.e(ConnectionRepository.TAG, CloudFlareServerExposed.CloudflareErrorLog)
            }
            fetchFailed.set(true)

            // 剩余等待时间以 10s 为上限，从 startTime 起算
            val diff = System.currentTimeMillis() - startTime
            // For example, if `startTime` was 3 s ago, this waits up to 7 s, or less once
            // `otherFetchFailed` is set. The error is stored only after that wait.
            suspendDelay(max(10000 - diff, 0L), listOf(otherFetchFailed))
            error.element = t
            return null
        }
    }

    /**
     * Acts as the timer in a fetch race. It waits up to 10 s, ending early once both fetch-failure
     * flags are set. If no fetch has stored an error by then, it records a
     * `CancellationException`, so callers always find an error once this returns. It always
     * returns null.
     */
    suspend fun fetchServersTimeoutContinuation(fetchFailed: AtomicBoolean, otherFetchFailed: AtomicBoolean, error: Ref.ObjectRef<Exception?>): AllServers2? {
        // 最多等待10s，期间若没有错误则记录超时异常
        suspendDelay(10000L, listOf(fetchFailed, otherFetchFailed))
        if (error.element == null) {
            error.element = CancellationException("fetch servers exceed 10s")
        }
        return null
    }

    /**
     * Runs the full `testSpeed` probe, taking up to about 6 s, and then decodes the same city. The
     * `Triple` is therefore built whether or not the probe connected, and the server may carry
     * `unavailable = true`.
     */
    suspend fun freeFastestCityContinuation(vo: CityWithOneServerVo): Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>? {
        return fetchServerAsync(Memory.instance().context, testSpeed(vo)).await()
    }

    /**
     * Input is trimmed before decoding, matching the other decode calls in this object.
     */
    suspend fun decodeContinuation(s: String): String {
        val app = Memory.getInstance().context()
        return Coder.decodeAsync(app, s.trim(), null).await()
    }

    /**
     * Builds a `Server` from the city fields and the server's id, config and rating, then hands it
     * to the listener with the city's three rates. It does nothing when there is no listener.
     */
    suspend fun logServerErrorContinuation(listener: VpnConnectingListener?, server: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) {
        listener?.onRecommendServer(
            Server(
                server.second.cityId,
                server.second.cityName,
                server.second.nation,
                server.second.abbreviation,
                server.second.isPremium,
                server.third.serverId,
                server.third.config,
                server.third.rating,
                server.second.groupId
            ),
            server.second.dropRate,
            server.second.errorRate,
            server.second.tcpFailRate
        )
    }


    /**
     * Message suppliers implemented as `() -> String` objects. They are passed to
     * `ConnectionRepository.i` and `.e` on the fetch's success and error paths.
     */
    object CloudFlareServerExposed {
        object CloudflareErrorLog : () -> String {
            override fun invoke(): String = "cloudflare pa/v3/dist error"
        }

        object CloudflareSuccessLog : () -> String {
            override fun invoke(): String {
                return "cloudflare success get allAservers"
            }
        }

    }

    object AllServersExposed {

        /**
         * `list.element` is read when the message is invoked, so the log shows the ref's current
         * value. Each server group prints its distinct city ids separated by spaces.
         */
        class MatchListLog(
            private val list: Ref.ObjectRef<List<Int>>,
            private val allServers: AllServers2,
        ) : () -> String {
            override fun invoke(): String {
                return "match list is=${list.element} normalServerCities=${allServers.normalServers?.distinctBy { it.cityId }?.joinToString(" ") { city -> city.cityId.toString() }} premiumServerCities=${allServers.premiumServers?.distinctBy { it.cityId }?.joinToString(" ") { city -> city.cityId.toString() }}"
            }

        }

        object AllServersStartLog : () -> String {
            override fun invoke(): String = "AllServers get start"
        }

        object StartLoadingServersLog : () -> String {
            override fun invoke(): String = "start loading servers"
        }

    }


    object ProxyServerExposed {
        class InterfaceServerMessage(private val server: ProxyServer) : () -> String {
            override fun invoke(): String {
                return "get the interface server $server"
            }
        }


    }

    /**
     * Reads the cached list from preferences on every invocation; nothing is held by the object.
     */
    object ConfigSupplier : () -> AllServers2? {
        override fun invoke(): AllServers2? {
            return VpnPreferences.instance.getAllServers()
        }
    }

    class CannotGetInterfaceServerLog(private val c: String) : () -> String {
        override fun invoke(): String {
            return "can not get the interface server $c"
        }
    }

    class InterfaceServerLog(private val vo: CityWithOneServerVo?, private val config: String?) : () -> String {
        override fun invoke(): String {
            return "get the interface server ${vo?.cityId} config= $config"
        }
    }

    object AutoSelectUsServerLog : () -> String {
        override fun invoke(): String {
            return "自动选择美国服务器"
        }
    }

    object ProxySuccessReturnLog : () -> String {
        override fun invoke(): String {
            return "proxy server success get allAservers return"
        }
    }

    /**
     * The host and the `DomainResolver` result are both taken when the message is built, not when
     * the object is created.
     */
    class ProxyJsonErrorLog(private val servers: Ref.ObjectRef<ProxyServer?>) : () -> String {
        override fun invoke(): String {
            return "http://${servers.element?.host}/${DomainResolver.resolve(Memory.getInstance().context().packageName)}.json error"
        }
    }

    /**
     * Both refs are read at invoke time, so the message shows the host and code current at that
     * moment; `servers?.time` is printed as the "real code".
     */
    class ProxySuccessLog(private val proxy: Ref.ObjectRef<ProxyServer>, private val code: Ref.IntRef, private val servers: AllServers2?) : () -> String {
        override fun invoke(): String {
            return "${proxy.element.host} proxy server success get allServers code=${code.element} real code=${servers?.time}"
        }
    }

    /**
     * Prints each server as "cityId(rating)", separated by spaces.
     */
    class MinDelayServersLog(private val servers: ArrayList<Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>>) : () -> String {
        override fun invoke(): String {
            return "the minimum delay servers is ${servers.joinToString(" ") { server -> "${server.second.cityId}(${server.third.rating})" }}"
        }
    }

    /**
     * The elapsed time is measured when the message is invoked, against the `now` captured at
     * construction.
     */
    class PreTestingEndLog(private val now: Long, private val key: String?, private val server: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) : () -> String {
        override fun invoke(): String {
            return "PreTesting end in ${System.currentTimeMillis() - now}ms key=$key cityId=${server.second.cityId} vpsId=${server.third.serverId} rating=${server.second.tempRating}"
        }
    }

    class PreTestingNullLog(private val now: Long, private val key: String?) : () -> String {
        override fun invoke(): String {
            return "PreTesting end in ${System.currentTimeMillis() - now}ms key=$key return null"
        }
    }


    /**
     * Decodes the city's first server and parses it, decoding and parsing once more if the first
     * parse throws. It then copies the city's abbreviation, premium flag, city id and group id,
     * plus the server id, onto the proxy. Unlike `fetchServerAsync`, a parse that still fails
     * returns a `Triple` with a null proxy rather than null.
     */
    private suspend fun fetchProxyCoroutine(vo: CityWithOneServerVo, context: Context): Triple<ProxyServer?, CityWithOneServerVo, ServersList.Server>? {
        if (vo.serversList?.firstOrNull() == null) {
            TAG.D { "服务器不可以用 unavailable=${vo.serversList?.firstOrNull()?.unavailable}" }
            return null
        }
        val s = vo.serversList?.first()
        val encryptedApiStr = s!!.config?.trim()

        var decryptStr = Coder.decodeAsync(context, encryptedApiStr, null).await()
        TAG.D { "解密之后的数据长度: ${decryptStr?.length}" }

        var proxyObject: ProxyServer? = null

        // 解析 ProxyServer 对象，失败时重新解密再解析一次
        try {
            proxyObject = VpnPreferences.instance.gson.fromJson<ProxyServer>(decryptStr, ProxyServer::class.java)
        } catch (e: Exception) {
            TAG.D { "解析 JSON 时出错，可能是数据格式问题: ${e.message}" }

            try {
                decryptStr = Coder.decodeAsync(context, encryptedApiStr, null).await()
                proxyObject = VpnPreferences.instance.gson.fromJson<ProxyServer>(decryptStr, ProxyServer::class.java)
            } catch (e: Exception) {
                // 重试仍失败时 proxyObject 保持为 null
            }
        }

        // 设置 proxyObject 属性
        proxyObject?.apply {
            abbreviation = vo.abbreviation
            isPremium = vo.isPremium
            cityId = vo.cityId
            vpsId = s.serverId
            groupId = vo.groupId
        }

        return Triple(proxyObject, vo, s)
    }

    /**
     * Fetches the list from the interface server's host on `Prefs.serverPort`. A list counting 4
     * returns immediately. Any other valid list is held until the 10 s window from `startTime`
     * ends or `otherFetchFailed` is set. On failure this sets `fetchFailed`, waits the same way,
     * stores the exception and returns null. The flag pair matches the one
     * `fetchServersTimeoutContinuation` waits on.
     */
    private suspend fun fetchAllServersCoroutine(
        service: ApiService, listQuality: Ref.IntRef,
        startTime: Long, otherFetchFailed: AtomicBoolean,
        fetchFailed: AtomicBoolean, error: Ref.ObjectRef<Exception>
    ): AllServers2? {
        var server: ProxyServer? = null
        try {
            server = getInterfaceServer() ?: throw IllegalArgumentException("no interface server can be found")
            var url = "http://${server.host}:${Prefs.serverPort}/${StatUrls.proxyPrefix}.json"

            val serverAllV2Response = service.getAllServersByUrl(url)
            // As in `fetchAllServersContinuation`, a non-empty MCC list is saved to "LastMccList"
            // before validation.
            serverAllV2Response?.mcc?.takeIf { it.isNotEmpty() }?.let {
                val mccListJson = VpnPreferences.instance.gson.toJson(it, MccListType().type)
                LastMccListLog(it)
                Memory.getInstance().preferences.edit().putString("LastMccList", mccListJson).apply()
            }

            if (!AllServers2.isValid(serverAllV2Response)) {
                throw IllegalArgumentException("data list is empty -$serverAllV2Response")
            }

            listQuality.element = AllServers2.countOf(serverAllV2Response)
            TAG.D { "getAllServers from ${server?.host} status=${listQuality.element} servers=$serverAllV2Response" }

            // Only a count of 4 skips the wait; lower counts are returned only after the remaining
            // window.
            if (listQuality.element == 4) return serverAllV2Response

            // 从 startTime 起凑足 10 秒再返回
            suspendDelay(max(10000 - (System.currentTimeMillis() - startTime), 0L), listOf(otherFetchFailed))
            TAG.D { "getAllServers return" }

            return serverAllV2Response
        } catch (e: Exception) {
            // The failing interface host is logged only while the network reports as connected.
            // The flag and the wait below apply whether or not it is connected.
            if (NetworkRepository.getInstance().isConnected()) {
                TAG.D { "getAllServers failed, interface server=${server?.host}" }
            }

            fetchFailed.set(true)
            suspendDelay(max(10000 - (System.currentTimeMillis() - startTime), 0L), listOf(otherFetchFailed))

            error.element = e
        }
        return null
    }

    /**
     * 原样返回服务器列表
     */
    private suspend fun passthroughServers(servers: AllServers2): AllServers2 {
        return servers
    }
}
