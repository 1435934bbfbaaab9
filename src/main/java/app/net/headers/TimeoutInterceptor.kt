package app.net.headers

import java.util.concurrent.TimeUnit
import network.annotation.Timeout
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

/**
 * OkHttp interceptor that takes the `Timeout` annotation from the Retrofit service method behind a
 * request. When the value is positive, it applies that many seconds as connect, read and write
 * timeouts for this call only. Afterwards it passes the response to an overridable hook.
 */
open class TimeoutInterceptor : Interceptor {
    companion object {}

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = applyTimeout(chain).proceed(chain.request())
        // Runs only when proceed returns; if proceed throws, the hook is skipped.
        handleResponse(response)
        return response
    }

    open fun applyTimeout(chain: Interceptor.Chain): Interceptor.Chain {
        var realChain = chain
        // 获取请求invocation
        val invocation = realChain.request().tag(Invocation::class.java)
        var timeout: Timeout? = null
        // Requests not created by Retrofit carry no Invocation tag, so their chain is returned
        // unchanged.
        if (invocation != null) {
            timeout = invocation.method()?.getAnnotation(Timeout::class.java)
        }

        // A value of zero or less keeps the client's defaults. For timeout = 30, all three limits
        // become 30 s.
        if (timeout != null && timeout.timeout > 0) {
            realChain = realChain.withConnectTimeout(timeout.timeout, TimeUnit.SECONDS)
                .withReadTimeout(timeout.timeout, TimeUnit.SECONDS)
                .withWriteTimeout(timeout.timeout, TimeUnit.SECONDS)
        }
        return realChain
    }

    open fun handleResponse(response: Response) {
        // 子类可以重写该方法处理一些特殊业务, 这里可以做一些统一的处理,例如网络质量监测,日志等
    }
}
