/*
 * Repeatedly downloads the server list from two sources at once, an API service call and a URL on
 * the current interface server, and races them against a timeout. Each round starts three lazy
 * deferreds inside one select. Shared Ref holders and AtomicBoolean flags let a failing branch
 * record its exception and signal the others. A valid list with count code 2 or more is stored in
 * VpnPreferences, and a failure count decides how long to pause between rounds.
 */
package app.vpn

import app.network.Prefs
import com.c.ao.nima.connection.model.AllServers2
import app.stats.Memory
import domain.DomainResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select
import app.connection.ConnectionUtil
import app.traffic.ProxyServer
import app.analysis.BuryingPoint
import app.stats.StatUrls
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ServersUpdateJob(private val locationRepository: LocationRepository) {

    /**
     * Because this is an extension on CoroutineScope, the async branches become children of the
     * caller's scope; the loop keeps going while fetching stays true.
     */
    suspend fun CoroutineScope.run() {
        // A second caller that finds fetching already true returns at once instead of starting a
        // parallel loop.
        if (!locationRepository.fetching.compareAndSet(false, true)) {
            return
        }
        // Ref holders let the async lambdas and the loop read and write the same result and last
        // error across rounds.
        val servers = Ref.ObjectRef<AllServers2?>()
        val error = Ref.ObjectRef<Exception?>()
        // A successful round sets failures to 3, so the next pass first waits 1800000 ms and
        // resets it to 0 before fetching again.
        var failures = 0
        while (locationRepository.fetching.get()) {
            // after three rounds pause for half an hour
            if (failures >= 3) {
                delay(1800000L)
                failures = 0
            }
            // Any error from the previous round, of either kind, adds a 1000 ms pause before
            // retrying.
            val lastError = error.element
            if (lastError is UnknownHostException) {
                delay(1000L)
            } else if (lastError != null) {
                delay(1000L)
            }
            // startTime anchors each branch's remaining budget; for example, a timeoutMs of 10000
            // and a failure after 3000 ms leave max(10000 - 3000, 0) = 7000 ms for suspendDelay.
            val startTime = System.currentTimeMillis()
            try {
                // The flags are fresh each round; a branch sets its own flag on failure and hands
                // the other source's flag to suspendDelay.
                val proxyFailed = AtomicBoolean(false)
                val cloudflareFailed = AtomicBoolean(false)
                error.element = null
                // the first of timeout, cloudflare and proxy fetch to finish gives the result
                servers.element = select<AllServers2?> {
                    // The order is timeout, API service, then interface server; onAwait on each
                    // lets the select finish with whichever deferred completes first, even when
                    // its value is null.
                    listOf(
                        async<AllServers2?>(start = CoroutineStart.LAZY) {
                            ConnectionUtil.suspendDelay(
                                locationRepository.timeoutMs,
                                listOf(proxyFailed, cloudflareFailed)
                            )
                            // The error is only filled in when no branch has stored one, so a real
                            // failure's exception is kept over the generic timeout.
                            if (error.element == null) {
                                error.element = CancellationException("fetch servers exceed 10s")
                            }
                            null
                        },
                        async<AllServers2?>(start = CoroutineStart.LAZY) {
                            try {
                                val packageName = Memory.getInstance().context().packageName
                                val fetched = locationRepository.getApiService().getAllServers(app = packageName)
                                // The mcc list is saved before validation, so a response that
                                // fails isValid can still update LastMccList.
                                saveMccList(fetched)
                                CloudflareSuccessLog
                                if (!AllServers2.isValid(fetched)) {
                                    throw IllegalArgumentException("data list is empty -$fetched")
                                }
                                return@async fetched
                            } catch (e: Exception) {
                                if (VpnPreferences.debugLog) {
                                    CloudflareErrorLog
                                }
                                // A failing branch waits out its remaining budget instead of
                                // returning null at once, because an early null would win the
                                // select and end the round before the other source could answer.
                                cloudflareFailed.set(true)
                                ConnectionUtil.suspendDelay(
                                    Math.max(locationRepository.timeoutMs - (System.currentTimeMillis() - startTime), 0L),
                                    listOf(proxyFailed)
                                )
                                error.element = e
                                null
                            }
                        },
                        async<AllServers2?>(start = CoroutineStart.LAZY) {
                            val proxyServerHolder = Ref.ObjectRef<ProxyServer?>()
                            try {
                                val proxyServer = ConnectionUtil.getInterfaceServer()
                                    ?: throw IllegalArgumentException("no interface server can be found")
                                proxyServerHolder.element = proxyServer
                                // The holder is set before the request, so the catch's
                                // ProxyErrorLog can name the host that failed.
                                val url = "http://${(proxyServerHolder.element as ProxyServer).host}:${Prefs.serverPort}/${StatUrls.proxyPrefix}.json"
                                val fetched = locationRepository.getApiService().getAllServersByUrl(url)
                                ProxySuccessLog
                                saveMccList(fetched)
                                if (!AllServers2.isValid(fetched)) {
                                    throw IllegalArgumentException("data list is empty")
                                }
                                val code = AllServers2.countOf(fetched)
                                ProxyCodeLog(proxyServerHolder, code, fetched)
                                // Code 4 returns at once; lower codes wait as described below
                                // before returning the same list.
                                if (code == 4) {
                                    return@async fetched
                                }
                                // a lower code waits up to 10s for cloudflare to fail first
                                ConnectionUtil.suspendDelay(
                                    Math.max(10000 - (System.currentTimeMillis() - startTime), 0L),
                                    listOf(cloudflareFailed)
                                )
                                ProxyReturnLog
                                return@async fetched
                            } catch (e: Exception) {
                                if (VpnPreferences.debugLog) {
                                    ProxyErrorLog(proxyServerHolder)
                                }
                                // This mirrors the API branch: mark this source as failed, wait on
                                // cloudflareFailed with the remaining budget, then record the
                                // error and yield null.
                                proxyFailed.set(true)
                                ConnectionUtil.suspendDelay(
                                    Math.max(locationRepository.timeoutMs - (System.currentTimeMillis() - startTime), 0L),
                                    listOf(cloudflareFailed)
                                )
                                error.element = e
                                null
                            }
                        }
                    ).forEach { deferred -> deferred.onAwait { value -> value } }
                }
                // A null winner with a recorded error is rethrown so the catch below counts it; a
                // null with no error falls through without raising failures.
                if (servers.element == null) {
                    val fetchError = error.element
                    if (fetchError != null) {
                        throw fetchError
                    }
                }
            } catch (e: Exception) {
                error.element = e
                ServersErrorLog(e)
                failures++
            }
            // countOf also receives a null result, since a round that threw still reaches this
            // check.
            val code = AllServers2.countOf(servers.element)
            ServersCodeLog(code)
            // A list must be both valid and have a code of at least 2 to overwrite the stored one;
            // a valid list with code 1 is dropped and counted as a failure.
            if (AllServers2.isValid(servers.element) && code >= 2) {
                VpnPreferences.instance.setAllServers(servers.element)
                ServersFreshLog(servers)
                failures = 3
            } else {
                // a list below code 2 counts as a failed round; a thrown round was counted above
                if (servers.element != null) failures++
                error.element = IllegalArgumentException("data list is empty")
            }
        }
        // This runs only once the loop exits.
        BuryingPoint.apiCallResult("/pa/v3/dist")
    }

    /**
     * A non-null, non-empty mcc list is serialized with the preferences' gson under LastMccList;
     * null servers or an empty list leave the stored value untouched.
     */
    private fun saveMccList(servers: AllServers2?) {
        if (servers != null) {
            val mcc = servers.mcc
            if (mcc != null && !mcc.isEmpty()) {
                val json = VpnPreferences.instance.gson.toJson(mcc, MccListType().type)
                LastMccListLog(mcc)
                Memory.getInstance().preferences().edit().putString("LastMccList", json).apply()
            }
        }
    }

    /**
     * The message is built only when invoked and reads the Ref at that moment.
     */
    class ServersFreshLog(private val servers: Ref.ObjectRef<AllServers2?>) : Lambda<Any>(0), () -> Any {
        override fun invoke(): Any {
            return "half day fresh AllServers2 get=${servers.element}"
        }
    }

    class ServersCodeLog(private val code: Int) : Lambda<Any>(0), () -> Any {
        override fun invoke(): Any {
            return "get allAservers code=$code"
        }
    }

    /**
     * Only the exception's message text is kept, not its type.
     */
    class ServersErrorLog(private val e: Exception) : Lambda<Any>(0), () -> Any {
        override fun invoke(): Any {
            return "AllServers get error e=${e.message}"
        }
    }

    object ProxySuccessLog : Lambda<Any>(0), () -> Any {
        override fun invoke(): Any {
            return "proxy server success get allAservers"
        }
    }

    /**
     * The holder is cast without a null check, so this is built only after the holder was set; the
     * message also prints the list's time field.
     */
    class ProxyCodeLog(private val proxyServerHolder: Ref.ObjectRef<ProxyServer?>, private val code: Int, private val servers: AllServers2?) : Lambda<Any>(0), () -> Any {
        override fun invoke(): Any {
            return "${(proxyServerHolder.element as ProxyServer).host} proxy server success get allServers code=$code real code=${servers?.time}"
        }
    }

    /**
     * A safe call is used because the holder is still null when no interface server was found; the
     * path comes from DomainResolver applied to the package name.
     */
    class ProxyErrorLog(private val proxyServerHolder: Ref.ObjectRef<ProxyServer?>) : Lambda<Any>(0), () -> Any {
        override fun invoke(): Any {
            return "http://${proxyServerHolder.element?.host}:800/${
                DomainResolver.resolve(Memory.getInstance().context().packageName)
            }.json error"
        }
    }

    object ProxyReturnLog : Lambda<Any>(0), () -> Any {
        override fun invoke(): Any {
            return "proxy server success get allAservers return"
        }
    }

    object CloudflareSuccessLog : Lambda<Any>(0), () -> Any {
        override fun invoke(): Any {
            return "cloudflare success get allAservers"
        }
    }

    object CloudflareErrorLog : Lambda<Any>(0), () -> Any {
        override fun invoke(): Any {
            return "cloudflare pa/v3/dist error"
        }
    }
}
