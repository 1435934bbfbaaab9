/*
 * Builds Retrofit services whose base URL and HTTP client settings come from a NetworkRequestInfo
 * held in the companion object, which init must set before createService is called. The base URL
 * comes from getLoggedInBaseUrl or getGuestBaseUrl according to the login state and is cached per
 * instance. Subclasses can override the open hooks to add interceptors, a converter-level error
 * check and a certificate pinner.
 */
package network

import config.BaseUrlProvider
import app.gson.ErrorChecker
import app.gson.JsonConverterFactory
import app.error.ApiErrorMapper.ResponseException
import net.jalvovia.HttpClients
import net.jalvovia.RetrofitFactory
import app.net.headers.HeaderInterceptor
import app.net.headers.TimeoutInterceptor
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException

abstract class NetworkApi : BaseUrlProvider {

    companion object {
        @JvmField
        internal val TAG: String = NetworkApi::class.java.simpleName
        /**
         * Shared by every NetworkApi instance; it stays null until init runs, and later reads use
         * !! on it.
         */
        private var networkRequestInfo: NetworkRequestInfo? = null

        fun init(networkRequestInfo: NetworkRequestInfo) {
            this.networkRequestInfo = networkRequestInfo
        }
    }

    // Resolved once from the login state, then reused.
    private var baseUrl: String? = null
        get() {
            // A null or empty cached value is resolved again, so a provider that returns an empty
            // string is asked again on the next read.
            if (field.isNullOrEmpty()) {
                field = if (networkRequestInfo!!.isLoggedIn()) {
                    getLoggedInBaseUrl()
                } else {
                    getGuestBaseUrl()
                }
            }

            return field
        }

    open fun createClientConfig(iNetworkRequestInfo: NetworkRequestInfo?): HeaderInterceptor {
        return HeaderInterceptor(iNetworkRequestInfo)
    }

    open fun createRequestConfig(): TimeoutInterceptor {
        return TimeoutInterceptor()
    }

    fun <T> createService(service: Class<T>): T {
        // Fails with IllegalArgumentException here rather than with the NullPointerException that
        // the later !! reads would throw.
        require(networkRequestInfo != null) { "To call NetworkApi, you must init iNetworkRequestInfo first" }

        return RetrofitFactory.createService(service) {
            setBaseUrl(this@NetworkApi.baseUrl!!)
            setClient(HttpClients.createClient {
                setCacheDir(networkRequestInfo!!.getApplication().cacheDir)
                // Interceptors are added in a fixed order: headers, optional primary, timeout,
                // optional secondary, then body logging in debug builds only.
                addInterceptor(createClientConfig(networkRequestInfo))

                val primaryInterceptor = createPrimaryInterceptor()

                if (primaryInterceptor != null) {
                    addInterceptor(primaryInterceptor)
                }

                addInterceptor(createRequestConfig())

                val interceptor = createSecondaryInterceptor()

                if (interceptor != null) {
                    addInterceptor(interceptor)
                }

                if (networkRequestInfo!!.isDebug()) {
                    val httpLoggingInterceptor = HttpLoggingInterceptor()
                    httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                    addInterceptor(httpLoggingInterceptor)
                }

                // Registers a JSON converter whose error check delegates to convertError, which
                // returns null unless a subclass overrides it.
                this@createService.getConverterFactories().add(
                    JsonConverterFactory.create(
                        object : ErrorChecker {
                            override fun <T> validate(errorBody: T): IOException? {
                                return convertError<T>(errorBody)
                            }
                        })
                )

                // When pinning is enabled, the value from getCertificatePinner is passed as is,
                // and that value is null unless a subclass overrides the method.
                if (networkRequestInfo!!.isCertPinningEnabled()) {
                    setCertificatePinner(getCertificatePinner())
                }
            })
        }
    }

    open fun <T> convertError(errorBody: T): ResponseException? {
        return null
    }

    open fun createPrimaryInterceptor(): Interceptor? {
        return null
    }

    open fun createSecondaryInterceptor(): Interceptor? {
        return null
    }

    open fun getCertificatePinner(): CertificatePinner? {
        return null
    }
}
