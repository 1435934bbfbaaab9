/*
 * Builds OkHttp clients in two stages: a ClientConfig lambda fills in timeouts, cache,
 * interceptors and TLS settings, createClient copies them onto an OkHttpClient.Builder, and a
 * final builder lambda may change anything before build. When a certificate pinner is set, the TLS
 * branch is skipped entirely. Otherwise a missing socket factory and hostname verifier are filled
 * in from the config's trust manager and the platform default. Both lambdas default to objects
 * that do nothing.
 */
package net.jalvovia

import java.io.File
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient

object HttpClients {

    fun createClient(
        okHttp3Build: (OkHttpClient.Builder) -> Unit = DefaultBuilderConfig,
        config: ClientConfig.() -> Unit = DefaultConfig
    ): OkHttpClient {
        // A fresh config on each call, so settings never carry over between clients.
        val configInstance = ClientConfig()
        config.invoke(configInstance)

        val builder = OkHttpClient.Builder().apply {
            this.connectTimeout(configInstance.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(configInstance.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(configInstance.getWriteTimeout(), TimeUnit.SECONDS)
            // A cache is added only when a directory was set; its size defaults to 30 * 1024 *
            // 1024 = 31,457,280 bytes.
            configInstance.getCacheDir()?.let { this.cache(Cache(it, configInstance.getCacheSize())) }
            configInstance.getInterceptors().forEach { interceptor ->
                this.addInterceptor(interceptor)
            }
            // The elvis run block executes only when no pinner is configured, because
            // certificatePinner returns the non-null builder.
            configInstance.getCertificatePinner()?.let {
                this.certificatePinner(it)
            } ?: run {
                // Builds a socket factory from the config's X509 trust manager; if SSLContext
                // setup throws, the exception is only printed and the factory stays null, so the
                // !! below then throws NullPointerException.
                if (configInstance.getSslSocketFactory() == null) {
                    val trustManagers = arrayOf<TrustManager>(configInstance.getTrustManager())
                    try {
                        val sslContext = SSLContext.getInstance("SSL")
                        sslContext.init(null, trustManagers, SecureRandom())

                        // 设置 SSLSocketFactory
                        configInstance.setSslSocketFactory(sslContext.socketFactory)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (configInstance.getHostnameVerifier() == null) {
                    configInstance.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                }


                // Passes the same trust manager that built the factory, so OkHttp's certificate
                // checks match the socket's.
                this.sslSocketFactory(
                    configInstance.getSslSocketFactory()!!,
                    configInstance.getTrustManager()
                )
                    .hostnameVerifier(configInstance.getHostnameVerifier()!!)
            }
        }
        // Runs after every config-derived setting, so anything it sets replaces them.
        okHttp3Build.invoke(builder)
        return builder.build()
    }


    internal object DefaultConfig : (ClientConfig) -> Unit {
        override fun invoke(config: ClientConfig) {
        }
    }

    internal object DefaultBuilderConfig : (OkHttpClient.Builder) -> Unit {
        override fun invoke(builder: OkHttpClient.Builder) {
        }
    }

    /**
     * Mutable settings holder whose connect, read and write timeouts default to 30 and are applied
     * in seconds.
     */
    class ClientConfig {

        private var connectTimeout: Long = 30

        fun getConnectTimeout() = connectTimeout

        private var readTimeout: Long = 30

        fun getReadTimeout() = readTimeout

        private var writeTimeout: Long = 30

        fun getWriteTimeout() = writeTimeout

        private var cacheDir: File? = null

        fun getCacheDir() = cacheDir

        private var cacheSize: Long = 30 * 1024 * 1024

        fun getCacheSize() = cacheSize

        private var trustManager: X509TrustManager = defaultTrustManager()

        fun getTrustManager() = trustManager

        private var sslSocketFactory: SSLSocketFactory? = null

        fun getSslSocketFactory() = sslSocketFactory

        private var hostnameVerifier: HostnameVerifier? = null

        fun getHostnameVerifier() = hostnameVerifier

        private var certificatePinner: CertificatePinner? = null
        fun getCertificatePinner() = certificatePinner

        private val interceptors = ArrayList<Interceptor>()

        /**
         * Returns the backing list itself, typed as read-only.
         */
        fun getInterceptors(): List<Interceptor> {
            return interceptors
        }

        fun addInterceptor(interceptor: Interceptor) {
            interceptors.add(interceptor)
        }

        fun setCacheDir(cacheDir: File?) {
            this.cacheDir = cacheDir
        }

        fun setSslSocketFactory(sslSocketFactory: SSLSocketFactory?) {
            this.sslSocketFactory = sslSocketFactory
        }

        fun setCertificatePinner(certificatePinner: CertificatePinner?) {
            this.certificatePinner = certificatePinner
        }

        fun setHostnameVerifier(hostnameVerifier: HostnameVerifier?) {
            this.hostnameVerifier = hostnameVerifier
        }

        // Trust manager backed by the platform's default key store
        private fun defaultTrustManager(): X509TrustManager {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            // first throws NoSuchElementException if the factory yields no X509TrustManager.
            return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }
    }

}
