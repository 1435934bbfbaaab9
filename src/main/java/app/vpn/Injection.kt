/*
 * Lazily builds one Retrofit instance and the API interfaces created from it, caches them, and
 * hands them out by class through get. Each cached field is volatile and is filled by
 * double-checked locking on the Injection class object, so concurrent callers share one instance.
 * The Retrofit branch blocks the calling thread until HttpClientProvider finishes on the IO
 * dispatcher. Every other branch first calls get for Retrofit, so the first request for any API
 * also builds the client.
 */
package app.vpn

import app.api.ApiService
import app.api.ServerApi
import app.connect.ConnectApi
import app.network2.DataSource
import app.network2.HttpClientProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit

class Injection {

    companion object {
        @Volatile private var retrofit: Retrofit? = null
        @Volatile private var serverApi: ServerApi? = null
        @Volatile private var statusApi: ApiService? = null
        @Volatile private var connectApi: ConnectApi? = null
        @Volatile private var dataSource: DataSource? = null

        @Suppress("UNCHECKED_CAST")
        fun <T : Any> get(c: Class<T>): T {
            // Branches test c.isAssignableFrom, so a supertype also matches: get(Any::class.java)
            // passes the first check and returns the Retrofit instance.
            return when {
                c.isAssignableFrom(Retrofit::class.java) -> {
                    if (retrofit == null) {
                        synchronized(Injection::class.java) {
                            // The second null check inside the lock stops two threads that both
                            // saw null from building the instance twice.
                            if (retrofit == null) {
                                retrofit = runBlocking {
                                    GlobalScope.async(Dispatchers.IO) {
                                        HttpClientProvider.getOrNullNetwork()
                                    }.await()
                                }
                            }
                        }
                    }
                    retrofit as T
                }
                c.isAssignableFrom(ServerApi::class.java) -> {
                    if (serverApi == null) {
                        synchronized(Injection::class.java) {
                            if (serverApi == null) {
                                // This nested get takes the same lock again; JVM monitors are
                                // reentrant, so holding the lock here does not deadlock.
                                serverApi = get(Retrofit::class.java).create(ServerApi::class.java)
                            }
                        }
                    }
                    serverApi as T
                }
                c.isAssignableFrom(ApiService::class.java) -> {
                    if (statusApi == null) {
                        synchronized(Injection::class.java) {
                            if (statusApi == null) {
                                statusApi = get(Retrofit::class.java).create(ApiService::class.java)
                            }
                        }
                    }
                    statusApi as T
                }
                c.isAssignableFrom(ConnectApi::class.java) -> {
                    if (connectApi == null) {
                        synchronized(Injection::class.java) {
                            if (connectApi == null) {
                                connectApi = get(Retrofit::class.java).create(ConnectApi::class.java)
                            }
                        }
                    }
                    connectApi as T
                }
                c.isAssignableFrom(DataSource::class.java) -> {
                    if (dataSource == null) {
                        synchronized(Injection::class.java) {
                            if (dataSource == null) {
                                dataSource = get(Retrofit::class.java).create(DataSource::class.java)
                            }
                        }
                    }
                    dataSource as T
                }
                else -> {
                    // Any class not matched by a branch above is rejected rather than created.
                    throw IllegalArgumentException("Unknown Singleton class")
                }
            }
        }
    }
}
