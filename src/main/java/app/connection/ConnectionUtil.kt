package app.connection

import ads.AdsLoader
import app.api.ApiService
import com.c.ao.nima.Coder
import com.c.ao.nima.connection.model.AllServers2
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList
import com.c.ao.nima.exposed.model.Server
import config.AppConfig
import domain.DomainResolver
import app.stats.Memory
import app.traffic.ProxyServer
import vpn.ConnectionRepository
import app.vpn.LastMccListLog
import app.vpn.MccListType
import app.vpn.VpnPreferences
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.max

object ConnectionUtil {
    /**
     * On failure this raises setFalse, waits out what remains of a 10 s window from startTime,
     * then stores the exception and returns null.
     */
    suspend fun fetchAllServersContinuation(apiService: ApiService, setFalse: AtomicBoolean, startTime: Long, setTrue: AtomicBoolean, error: Ref.ObjectRef<Exception?>): AllServers2? {
        // 第一个协程：ApiService.fetchAllServers()
        try {
            val servers = apiService.getAllServers(app = Memory.getInstance().context().packageName)

            // 如果 servers 不为空，进一步处理 AllServers2 类型数据
            servers?.let { allServers ->
                val mccList = allServers.mcc
                // An empty or missing mcc list leaves the previously saved "LastMccList"
                // untouched.
                if (!mccList.isNullOrEmpty()) {
                    val listJson = VpnPreferences.instance.gson.toJson(mccList, MccListType().type)
                    LastMccListLog(mccList)
                    Memory.getInstance().pref().edit().putString("LastMccList", listJson).apply()
                }
            }

            ConnectionRepository.i(ConnectionRepository.TAG, CloudFlareServerExposed.CloudflareSuccessLog)
            // The mcc list is saved and the success message is logged before this check, so both
            // happen even when the response is then rejected as empty.
            if (!AllServers2.isValid(servers)) {
                throw IllegalArgumentException("data list is empty -$servers")
            }
            return servers
        } catch (t: Exception) {
            if (AppConfig.instance.isLogEnabled()) {
                ConnectionRepository.e(ConnectionRepository.TAG, CloudFlareServerExposed.CloudflareErrorLog)
            }
            setFalse.set(true)

            // 剩余等待时间以 10s 为上限，从 startTime 起算
            val diff = System.currentTimeMillis() - startTime
            // The wait is the 10 s budget minus elapsed time, floored at zero. With 3000 ms
            // elapsed it waits up to 7000 ms; past 10 s it waits 0.
            awaitFlags(max(10000 - diff, 0L), listOf(setTrue))
            // The exception is stored only after the wait, so the timeout path may already have
            // filled error by then.
            error.element = t
            return null
        }
    }

    /**
     * Waits up to 10000 ms on both flags. A timeout error is recorded only when error is still
     * empty, so an earlier stored failure is kept.
     */
    suspend fun fetchServersTimeoutContinuation(setFalse: AtomicBoolean, setTrue: AtomicBoolean, error: Ref.ObjectRef<Exception?>): AllServers2? {
        // 最多等待10s，期间若没有错误则记录超时异常
        awaitFlags(10000L, listOf(setFalse, setTrue))
        if (error.element == null) {
            error.element = CancellationException("fetch servers exceed 10s")
        }
        return null
    }

    suspend fun freeFastestCityContinuation(vo: CityWithOneServerVo): Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>? {
        return testCitySpeed(vo)
    }

    suspend fun decodeContinuation(s: String): String {
        val app = Memory.getInstance().context()
        // Surrounding whitespace is trimmed before decoding.
        return Coder.decodeAsync(app, s.trim(), null).await()
    }

    suspend fun logServerErrorContinuation(listener: AdsLoader?, server: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) {
        // A null listener makes this a no-op. City fields come from second and server fields from
        // third.
        listener?.onServerError(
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


    object CloudFlareServerExposed {
        /**
         * Log messages are function objects, so their text is built only when invoked.
         */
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

        class MatchListLog(
            private val list: Ref.ObjectRef<List<Int>>,
            private val allServers: AllServers2,
        ) : () -> String {
            override fun invoke(): String {
                // distinctBy lists each cityId once. A null server list prints as "null".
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
        class InterfaceServerMessage(private val c: ProxyServer) : () -> String {
            override fun invoke(): String {
                return "get the interface server $c"
            }
        }


    }

    /**
     * Each call reads the current value from ConnectionRepository and does not cache it.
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

    class ProxyJsonErrorLog(private val servers: Ref.ObjectRef<ProxyServer?>) : () -> String {
        override fun invoke(): String {
            // The host and resolved name are looked up when the message is built, not when the
            // object is created.
            return "http://${servers.element?.host}/${DomainResolver.resolve(Memory.getInstance().context().packageName)}.json error"
        }
    }

    class ProxySuccessLog(private val s: Ref.ObjectRef<ProxyServer>, private val code: Ref.IntRef, private val servers: AllServers2?) : () -> String {
        override fun invoke(): String {
            return "${s.element.host} proxy server success get allServers code=${code.element} real code=${servers?.time}"
        }
    }

    class MinDelayServersLog(private val s: ArrayList<Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>>) : () -> String {
        override fun invoke(): String {
            return "the minimum delay servers is ${s.joinToString(" ") { server -> "${server.second.cityId}(${server.third.rating})" }}"
        }
    }

    class PreTestingEndLog(private val now1: Long, private val key: String?, private val third: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) : () -> String {
        override fun invoke(): String {
            // Elapsed time is measured at invocation, so it includes any delay before the message
            // is built.
            return "PreTesting end in ${System.currentTimeMillis() - now1}ms key=$key cityId=${third.second.cityId} vpsId=${third.third.serverId} rating=${third.second.tempRating}"
        }
    }

    class PreTestingNullLog(private val now: Long, private val key: String?) : () -> String {
        override fun invoke(): String {
            return "PreTesting end in ${System.currentTimeMillis() - now}ms key=$key return null"
        }
    }
}
