package app.network2

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Holds the base URL the client was built for. Retrofit already resolves every relative call
 * against that URL, and calls with a full URL keep their own host, so requests pass unchanged.
 */
class BaseUrlInterceptor(val baseUrl: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
