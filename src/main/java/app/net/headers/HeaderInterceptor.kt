/*
 * OkHttp interceptor that adds an `os` header to every request, plus app headers when `config` is
 * present. It then calls the `customizeHeaders` hook and, unless the URL contains a signed-path
 * marker, adds an `lps` millisecond query parameter. With a null config only `os` and subclass
 * headers are added.
 */
package app.net.headers

import android.text.TextUtils
import network.NetworkRequestInfo
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

open class HeaderInterceptor(private val config: NetworkRequestInfo?) : Interceptor {

    private val signedPaths = arrayOf(
        "media/s3/signed/url",
        "amazonaws.com"
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
            .addHeader("os", "android")

        if (config != null) {
            requestBuilder
                .addHeader("vc", config.getAppVersionCode().toString())
                .addHeader("vn", config.getToken())
                .addHeader("pkg", config.getGuestToken())
                .addHeader("channel", "2345")
                .addHeader("lang", "zh")
                .addHeader("m2", config.getAppName())
                .addHeader("ts", System.currentTimeMillis().toString())
        }
        // Runs after the default headers. addHeader appends, so a subclass adding an existing name
        // produces two values.
        customizeHeaders(requestBuilder)

        // 签名地址不追加时间戳参数
        var shouldAttachTs = true
        // A single matching marker anywhere in the full URL string is enough to skip the
        // timestamp.
        signedPaths.forEach {
            val url = originalRequest.url.toString()
            if (!TextUtils.isEmpty(url) && url.contains(it)) {
                shouldAttachTs = false
            }
        }
        if (shouldAttachTs) {
            // appendTimestamp sets the rewritten URL on requestBuilder. The Request it returns is
            // ignored here; the builder is built again below.
            appendTimestamp(originalRequest.url.newBuilder(), requestBuilder)
        }
        return chain.proceed(requestBuilder.build())
    }

    /**
     * 子类可重写此方法添加自定义请求头
     */
    open fun customizeHeaders(builder: Request.Builder) { }

    /**
     * Adds the parameter after any existing query, so a query of b=1 becomes b=1&lps=<millis>.
     */
    fun appendTimestamp(httpUrlBuilder: HttpUrl.Builder, requestBuilder: Request.Builder): Request {
        httpUrlBuilder.addQueryParameter("lps", System.currentTimeMillis().toString())
        requestBuilder.url(httpUrlBuilder.build())
        return requestBuilder.build()
    }
}
