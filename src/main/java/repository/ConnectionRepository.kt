/*
 * Picks a VPN server to connect to. Each public entry point first loads the server list in up to
 * three steps: the cached list in VpnPreferences, then a ServerApi fetch when the cache is missing
 * or expired, then a decode of memory().newUserConfig when neither gives a valid list.
 * connectingAsync runs connectingBody on GlobalScope and keeps only the latest job. connectingBody
 * narrows the servers by group and connect strategy into a capped candidate list, and
 * ConnectionUtil tests that list for the fastest server. getRecommendedServer returns one random
 * server matched by mobile country code or a United States fallback, and the companion shares one
 * repository instance.
 */
package repository

import app.analysis.BuryingPoint
import android.text.TextUtils
import android.content.Context
import app.api.ServerApi
import app.traffic.ProxyServer
import app.vpn.ConnectingResultCoroutine
import app.vpn.Injection
import com.c.ao.nima.exposed.model.Server
import logging.Logger
import app.listener.VpnConnectingListener
import com.c.ao.nima.Coder
import com.c.ao.nima.connection.ConnectionConfig
import com.c.ao.nima.connection.model.AllServers2
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import com.c.ao.nima.exposed.VpnManager
import com.google.gson.reflect.TypeToken
import app.stats.MccMapProvider
import app.stats.Memory
import app.vpn.VpnPreferences
import app.vpn.VpnRepository
import app.connection.ConnectionUtil
import app.connection.ConnectionUtil.nullIfEmpty
import connection.StrategyUtil
import device.DeviceUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class ConnectionRepository {

    /**
     * Resolved from Injection on first use only; every API call in this class goes through
     * getApiService, which reads this value.
     */
    val apiServiceLazy: Lazy<ServerApi> = lazy {
        Injection.get(ServerApi::class.java)
    }
    /**
     * Creates the shared VpnRepository with a double-checked lock, or reuses the existing one, and
     * returns it. The lazy wrapper runs this block at most once for each repository.
     */
    val storageLazy: Lazy<VpnRepository> = lazy {
        if (VpnRepository.instance == null) {
            synchronized(VpnRepository::class.java) {
                if (VpnRepository.instance == null) {
                    VpnRepository.instance = VpnRepository()
                }
            }
        }
        VpnRepository.instance!!
    }
    /**
     * initialCount and groupSize set the strategy 3 budget. remainingCount is reset to their sum
     * (5 + 5 = 10) on every connectingBody run, and the strategy 3 limit is that sum plus one
     * (11). The getRecommendedServer fallbacks take initialCount + 1 (6) servers.
     */
    var initialCount: Int = 5
    val groupSize: Int = 5
    var remainingCount: Int = 10
    /**
     * Latest job from connectingAsync. The next call keeps it here so it can cancel this job
     * before starting another.
     */
    var connectingJob: Deferred<Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>?>? = null
    /**
     * Passed on unchanged to ConnectionUtil.getFreeFastestCityServer2 and may be null.
     */
    var connectingListener: VpnConnectingListener? = null

    suspend fun connectingAsync(dispatcher: CoroutineDispatcher): Deferred<Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>?> {
        // cancelAndJoin suspends until the previous attempt has finished cancelling, so a new
        // connectingBody starts only after the old one stops. Its NonCancellable blocks still run
        // to completion.
        connectingJob?.cancelAndJoin()
        // Because the job is in GlobalScope, cancelling the caller's scope does not cancel it.
        // Only a cancel on the returned Deferred or the next connectingAsync call stops it.
        val job = GlobalScope.async(dispatcher) {
            connectingBody()
        }
        connectingJob = job
        return job
    }

    /**
     * Strategy 9: the config's quick-connect server as it is, decoded without a server test.
     */
    suspend fun quickConnect(context: Context, server: Server?): Triple<ProxyServer?, CityWithOneServerVo, ServersList.Server>? {
        // Returns null at once when no server is given. Otherwise it wraps the server's id, config
        // and rating into a ServersList.Server, passing null as the third constructor argument.
        server ?: return null
        return ConnectingResultCoroutine.getConnectingResult(ServersList.Server(server.serverId, server.config, null, server.rating), context, server)
    }

    /**
     * Loads the server list (remote, cached or bundled), picks candidates for the user's connect
     * strategy and returns the fastest of them.
     */
    private suspend fun connectingBody(): Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>? {
        // Requires a stored connection config, because the non-null assertion throws when none is
        // stored.
        val config: ConnectionConfig = VpnPreferences.instance.connectionConfig!!
        val connectStrategy: Int = config.connectStrategy
        // Reset on every run because the strategy 3 branch below consumes this counter.
        this.remainingCount = this.initialCount + this.groupSize
        val startTime: Long = System.currentTimeMillis()
        var allServers: AllServers2? = VpnPreferences.instance.allServers
        // Comparing to true makes a null expiry flag count as not expired.
        if (allServers == null || VpnPreferences.instance.isCacheExpired == true) {
            val apiGetAllServers: AllServers2? = ConnectionUtil.apiGetAllServers(getApiService(), getStorage())
            VpnManager.getDebugger()?.log("api get servers", System.currentTimeMillis() - startTime)
            if (AllServers2.isValid(apiGetAllServers)) {
                allServers = apiGetAllServers
            } else {
                // An invalid API result leaves the cached list, which may be null, in place.
                BuryingPoint.step(100)
            }
        }
        // Last-resort source. The decode and parse run under NonCancellable, so cancelling the
        // connect cannot stop them halfway. The parsed result is used even if it is not valid.
        if (!AllServers2.isValid(allServers)) {
            val newUserConfig: String? = memory().newUserConfig
            val decode: String? = withContext(NonCancellable) {
                Coder.decodeAsync(memory().context, (newUserConfig as CharSequence).trim().toString(), null).await()
            }
            withContext(NonCancellable) {
                allServers = VpnPreferences.instance.gson.fromJson<AllServers2?>(decode?.trim(), object : TypeToken<AllServers2>() {}.type)
            }
        }
        // Stores whichever list was chosen, including a freshly fetched one, so later calls can
        // read it from the cache.
        VpnPreferences.instance.setAllServers(allServers)
        BuryingPoint.reportServersTime(allServers?.time ?: 0L)
        val mccMap = MccMapProvider.getMccMap()
        // groupId -1 becomes 2 for premium users or premium strategies and 1 otherwise, and 4
        // always becomes 1. Example: groupId 4 with a premium strategy stays on 1, because premium
        // only applies to -1.
        var groupId = config.groupId
        val premium = config.isPremium || StrategyUtil.isPremiumStrategy(connectStrategy)
        if (groupId == -1 && premium) {
            groupId = 2
        } else if (groupId == -1 || groupId == 4) {
            groupId = 1
        }
        // The third argument is true only for strategy 10.
        val serversByType: List<CityWithOneServerVo>? = ConnectionUtil.getServersByLevel(allServers, groupId, config.connectStrategy == 10)
        // Servers of every group that are not part of the selected group
        val leftServers: List<CityWithOneServerVo>? = allServers?.normalServers
            ?.plus(allServers?.premiumServers ?: emptyList())
            ?.plus(allServers?.vipServers ?: emptyList())
            ?.filter { serversByType != null && !serversByType.contains(it) }
        // City ids to aim for, by strategy. Strategy 1 uses the current MCC's cities, or every
        // selected-group city when the MCC is unknown or its list is empty. Strategy 2 uses United
        // States cities and 10 uses all cities. Any other strategy uses the configured nation,
        // then the configured city, then the MCC list, with no group fallback, so its result may
        // be empty.
        val filter: List<Int?> = when (connectStrategy) {
            1 -> {
                mccMap[currentMcc()]?.nullIfEmpty()
                    ?: serversByType?.map { it.cityId }
                    ?: emptyList()
            }
            2 -> {
                serversByType?.filter { it.nation == "United States" }?.map { it.cityId }?.distinct() ?: emptyList()
            }
            10 -> {
                serversByType?.map { it.cityId }?.distinct() ?: emptyList()
            }
            else -> {
                if (config.nationCode != null) {
                    serversByType?.filter { vo: CityWithOneServerVo ->
                        vo.abbreviation.equals(config.nationCode, ignoreCase = true)
                    }?.map { it.cityId }?.distinct() ?: emptyList()
                } else if (config.cityId != null) {
                    arrayListOf(config.cityId)
                } else {
                    mccMap[currentMcc()] ?: emptyList()
                }
            }
        }

        // Candidates in the order they are added; only the first limit entries are tested.
        val filtered = ArrayList<CityWithOneServerVo>()
        var fastest: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>? = null
        when (connectStrategy) {
            1, 2, 4, 5, 6, 7, 8, 10 -> {
                val cityIds = filter.toMutableList()
                // When the filter found no cities, the fallback is the selected-group cities whose
                // lowercase names appear in testCityNames.
                if (cityIds.isEmpty()) {
                    BuryingPoint.step(200)
                    val testCityIds = serversByType
                        ?.filter { testCityNames.contains(it.cityName?.lowercase(Locale.ENGLISH)) }
                        ?.map { it.cityId }
                        ?: emptyList()
                    cityIds.addAll(testCityIds)
                }
                BuryingPoint.recordStrategy(
                    when (connectStrategy) {
                        1, 5, 7 -> 1
                        2 -> 6
                        4 -> 4
                        6, 8 -> 5
                        10 -> 7
                        else -> 3
                    }
                )
                // Strategies 5 and 7 also include the configured city on top of the filter.
                if (connectStrategy == 5 || connectStrategy == 7) {
                    config.cityId?.let { cityIds.add(it) }
                }
                // added is null only when no selected-group server matched. Only then are the
                // other groups' servers tried, so the two sources are never mixed. Shuffling makes
                // the later take(limit) keep a random subset.
                val added = serversByType
                    ?.filter { cityIds.distinct().contains(it.cityId) }
                    ?.shuffled()
                    ?.nullIfEmpty()
                    ?.let { filtered.addAll(it) }
                if (added == null) {
                    leftServers
                        ?.filter { cityIds.distinct().contains(it.cityId) }
                        ?.shuffled()
                        ?.nullIfEmpty()
                        ?.let { filtered.addAll(it) }
                }
            }
            // Fills the budget of 10 in tiers. First come up to 5 servers of the configured city,
            // then half the remaining budget from filter cities, then the rest from United States
            // servers. Example: 3 servers in the configured city leave 7, then 7 / 2 = 3
            // filter-city servers leave 4, then up to 4 United States servers are added.
            3 -> {
                if (serversByType != null) {
                    serversByType.filter { config.cityId == it.cityId }.shuffled().take(groupSize).let { lastCity ->
                        remainingCount -= lastCity.size
                        filtered.addAll(lastCity)
                        if (remainingCount > 0) {
                            // Integer division rounds down, so a remainingCount of 5 takes at most
                            // 2 here.
                            serversByType.filter { filter.contains(it.cityId) }.shuffled().nullIfEmpty()
                                ?.take(remainingCount / 2)
                                ?.let { mccCity ->
                                    remainingCount -= mccCity.size
                                    filtered.addAll(mccCity)
                                }
                            serversByType.filter { it.nation == "United States" }.nullIfEmpty()
                                ?.shuffled()
                                ?.take(remainingCount)
                                ?.let { unitedStates ->
                                    filtered.addAll(unitedStates)
                                }
                        }
                    }
                }
                BuryingPoint.recordStrategy(0)
            }
        }
        BuryingPoint.step(600)
        // The cap is 12 for most strategies, 16 for strategy 10 and 11 for strategy 3. Strategies
        // that match neither branch above leave filtered empty.
        val limit = if (connectStrategy != 3) {
            if (connectStrategy != 10) 12 else 16
        } else {
            1 + (initialCount + groupSize)
        }
        val finalList = filtered.take(limit)
        if (fastest == null) {
            // Passes the configured city only for strategy 3, plus up to two ads servers alongside
            // the candidates.
            fastest = ConnectionUtil.getFreeFastestCityServer2(
                config,
                connectingListener,
                finalList,
                if (connectStrategy == 3) config.cityId else null,
                allServers?.adsServers?.take(2) ?: emptyList()
            )
        }
        if (fastest == null) {
            // Refresh the cached server list in the background for the next attempt
            GlobalScope.launch(NonCancellable) {
                // Only a valid fetched list replaces the cache. The caller receives null without
                // waiting for this refresh.
                val servers = ConnectionUtil.apiGetAllServers(getApiService(), getStorage())
                if (servers != null && AllServers2.isValid(servers)) {
                    VpnPreferences.instance.setAllServers(servers)
                }
            }
        }
        return fastest
    }

    /**
     * groupType must be 1, 2 or 3, otherwise this throws IllegalArgumentException. Unlike
     * connectingBody, a freshly loaded list is not stored in VpnPreferences.
     */
    suspend fun getRecommendedServer(groupType: Int): CityWithOneServerVo? {
        // Loads the list the same three ways as connectingBody, but never writes it to
        // VpnPreferences.
        var localServers: AllServers2? = VpnPreferences.instance.allServers
        if (localServers == null || VpnPreferences.instance.isCacheExpired == true) {
            val server: AllServers2? = ConnectionUtil.apiGetAllServers(getApiService(), getStorage())
            if (AllServers2.isValid(server)) {
                localServers = server
            }
        }
        if (!AllServers2.isValid(localServers)) {
            val newUserConfig: String? = memory().newUserConfig
            val decoded: String? = withContext(NonCancellable) {
                Coder.decodeAsync(memory().context, (newUserConfig as CharSequence).trim().toString(), null).await()
            }
            withContext(NonCancellable) {
                localServers = VpnPreferences.instance.gson.fromJson<AllServers2?>(decoded?.trim(), object : TypeToken<AllServers2>() {}.type)
            }
        }
        val servers = ArrayList<CityWithOneServerVo>()
        val mccMap = MccMapProvider.getMccMap()
        // A missing or empty MCC list is treated as empty, so one isEmpty check below selects the
        // United States fallback city.
        var mccCityIds: List<Int>? = mccMap[currentMcc()]
        if (mccCityIds == null || mccCityIds.isEmpty()) {
            mccCityIds = emptyList()
        }
        var cityIds: List<Int> = mccCityIds
        if (mccCityIds.isEmpty()) {
            // Holds at most one id, the city pickFastestUsCity returns, or none at all.
            cityIds = listOfNotNull(ConnectionUtil.pickFastestUsCity(localServers)?.cityId)
        }
        // groupType is checked only after loading, so an invalid value still triggers the fetch or
        // decode before it throws.
        val raw = when (groupType) {
            1 -> localServers?.normalServers
            2 -> localServers?.premiumServers
            3 -> localServers?.vipServers
            else -> throw IllegalArgumentException("Cannot found such group=$groupType of servers")
        }
        raw?.let { list ->
            for (vo: CityWithOneServerVo in list) {
                if (cityIds.contains(vo.cityId)) {
                    servers.add(vo)
                }
            }
        }
        // Fallback chain: the first 6 United States servers of the group, else the first 6 servers
        // of the group, else the first 6 normal servers. The lists are not shuffled, so the random
        // pick is made only among the head of the list.
        if (servers.isEmpty()) {
            val filtered = if (raw != null) {
                val results = raw.filter { vo: CityWithOneServerVo -> vo.nation == "United States" }
                results.nullIfEmpty()?.also {
                    servers.addAll(it.take(initialCount + 1))
                }
            } else {
                null
            }
            if (filtered == null) {
                val filteredRaw = raw?.nullIfEmpty()?.take(initialCount + 1)?.also {
                    servers.addAll(it)
                }
                if (filteredRaw == null) {
                    localServers?.normalServers
                        ?.nullIfEmpty()
                        ?.take(initialCount + 1)
                        ?.let { servers.addAll(it) }
                }
            }
        }
        val filtered = servers.nullIfEmpty()
        // Null when every tier came up empty.
        return filtered?.random()
    }

    fun getApiService(): ServerApi {
        return apiServiceLazy.value
    }

    fun getStorage(): VpnRepository {
        return storageLazy.value
    }

    /**
     * Every path returns MccMapProvider's map. Loading the server list only decides whether the
     * decode step runs first.
     */
    suspend fun getMccList(): HashMap<String, List<Int>> {
        var allServers: AllServers2? = VpnPreferences.instance.allServers
        if (allServers == null || VpnPreferences.instance.isCacheExpired == true) {
            val server: AllServers2? = ConnectionUtil.apiGetAllServers(getApiService(), getStorage())
            if (AllServers2.isValid(server)) {
                allServers = server
            }
        }
        if (AllServers2.isValid(allServers)) {
            return MccMapProvider.getMccMap()
        }
        val newUserConfig: String? = memory().newUserConfig
        val asyncDecode: String? = withContext(NonCancellable) {
            Coder.decodeAsync(memory().context, (newUserConfig as CharSequence).trim().toString(), null).await()
        }
        withContext(NonCancellable) {
            allServers = VpnPreferences.instance.gson.fromJson<AllServers2?>(asyncDecode?.trim(), object : TypeToken<AllServers2>() {}.type)
        }
        return MccMapProvider.getMccMap()
    }

    /**
     * Creates the shared Memory with a double-checked lock, or reuses the existing one.
     */
    private fun memory(): Memory {
        if (Memory.instance == null) {
            synchronized(Memory::class.java) {
                if (Memory.instance == null) {
                    Memory.instance = Memory()
                }
            }
        }
        return Memory.instance!!
    }

    /**
     * Mobile country code taken from the cached network operator, or null when it is unknown.
     */
    private fun currentMcc(): String? {
        // The operator is kept in DeviceUtil after the first read, so the telephony manager is
        // queried only while it is unset.
        if (DeviceUtil.networkOperator == null) {
            val manager = memory().getTelephonyManager()
            DeviceUtil.networkOperator = manager?.networkOperator
        }
        if (DeviceUtil.networkOperator == null) {
            // Storing this fixed marker when no operator is available stops later calls from
            // querying again, and the marker maps to null below.
            DeviceUtil.networkOperator = "100000"
        }
        val operator = DeviceUtil.networkOperator ?: "100000"
        // Returns the first three characters of the operator string, which in the standard MCC+MNC
        // form are the country code.
        return if (operator != "100000" && !TextUtils.isEmpty(operator)) {
            operator.substring(0, 3)
        } else {
            null
        }
    }

    companion object {

        val TAG: String = ConnectionRepository::class.java.simpleName

        /**
         * i and e evaluate the lambda immediately and log its toString, so a null message is
         * logged as "null".
         */
        fun i(tag: String, message: () -> Any?) = Logger.info(tag, message().toString())

        fun e(tag: String, message: () -> Any?) = Logger.e(tag, message().toString())
        private var repositoryInstance: ConnectionRepository? = null
        /**
         * Lowercased with Locale.ENGLISH to match the lowercased city names compared against it in
         * connectingBody.
         */
        var testCityNames: ArrayList<String> = arrayListOf<String>("New York".lowercase(Locale.ENGLISH), "Chicago".lowercase(Locale.ENGLISH), "Denver".lowercase(Locale.ENGLISH), "Dallas".lowercase(Locale.ENGLISH), "Miami".lowercase(Locale.ENGLISH), "Singapore".lowercase(Locale.ENGLISH), "Montreal".lowercase(Locale.ENGLISH), "Frankfurt".lowercase(Locale.ENGLISH), "London".lowercase(Locale.ENGLISH), "Strasbourg".lowercase(Locale.ENGLISH))
        /**
         * The first access creates the repository under a class lock, and every later access
         * returns that same object.
         */
        val instance: ConnectionRepository
            get() {
                if (repositoryInstance == null) {
                    synchronized(ConnectionRepository::class.java) {
                        if (repositoryInstance == null) {
                            repositoryInstance = ConnectionRepository()
                        }
                    }
                }
                return repositoryInstance!!
            }
    }
}
