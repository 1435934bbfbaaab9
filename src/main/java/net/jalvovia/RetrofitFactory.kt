/*
 * Creates Retrofit service proxies and caches both the Retrofit instance per base URL and each
 * service per interface name plus base URL. The config lambda runs on every call before any cache
 * lookup, and RetrofitConfig builds a default OkHttpClient in its constructor, so a client is
 * created even when a cached service is returned.
 */
package net.jalvovia

import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import java.util.concurrent.ConcurrentHashMap

object RetrofitFactory {

    private val retrofitCache = ConcurrentHashMap<String, Retrofit>()

    private val serviceCache = ConcurrentHashMap<String, Any>()

    fun <T> createService(
        service: Class<T>,
        config: RetrofitConfig.() -> Unit
    ): T {
        val retrofitConfig = RetrofitConfig()
        config.invoke(retrofitConfig)
        val serviceKey = service.name + retrofitConfig.getBaseUrl()
        serviceCache[serviceKey]?.let {
            return it as T
        }
        // When a Retrofit instance already exists for the URL, it is reused, and this call's
        // client and factories are ignored.
        var retrofit: Retrofit? = retrofitCache[retrofitConfig.getBaseUrl()]
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(retrofitConfig.getBaseUrl())
                .client(retrofitConfig.getClient())
                .apply {
                    this.callAdapterFactories().addAll(retrofitConfig.getCallAdapterFactories())
                    this.converterFactories().addAll(retrofitConfig.getConverterFactories())
                }
                .build()
        }
        retrofitCache[retrofitConfig.getBaseUrl()] = retrofit
        val newService = retrofit.create(service)!!
        serviceCache[serviceKey] = newService
        return newService
    }


    class RetrofitConfig {

        private var baseUrl = ""

        fun getBaseUrl() = baseUrl
        private var client: OkHttpClient = HttpClients.createClient()


        private val callAdapterFactories = ArrayList<CallAdapter.Factory>()

        fun getCallAdapterFactories() = callAdapterFactories

        private val converterFactories = ArrayList<Converter.Factory>()

        fun getConverterFactories() = converterFactories


        fun getClient(): OkHttpClient = client


        fun setBaseUrl(baseUrl: String) {
            this.baseUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        }

        fun setClient(client: OkHttpClient) {
            this.client = client
        }

    }

}
