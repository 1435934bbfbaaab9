/*
 * Retrofit client for two GET endpoints, whose logged-in and guest base URL getters both return
 * Prefs.getBaseUrl(). Each public fetch starts a coroutine on the IO dispatcher in GlobalScope and
 * runs the request through BaseRequest.safeApiCall. The Receiver is then called from that
 * background thread, so receivers run off the main thread.
 */
package com.dravoro.lucky.manager

import app.error.ApiErrorMapper.ErrorBodyParser
import app.network.Prefs
import com.dravoro.lucky.data.AppConfig
import com.dravoro.lucky.data.CTRConfig
import com.lorsalin.utils.LudoRemoteData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.ApiResult
import network.BaseRequest
import network.NetworkApi
import retrofit2.http.GET

/**
 * The app's own API: the remote config and the ad stock. Each answer is handed on only when it
 * arrives with data; on any failure the caller keeps what it has.
 */
object AppApi : NetworkApi() {

    interface Service {
        @GET("app/config")
        suspend fun fetchConfig(): LudoRemoteData<AppConfig>

        @GET("app/stock")
        suspend fun fetchStock(): LudoRemoteData<CTRConfig>
    }

    fun interface Receiver<T> {
        fun onData(data: T)
    }

    /**
     * lazy builds the Retrofit service once, on the first fetch, and reuses it afterwards.
     */
    private val service by lazy { createService(Service::class.java) }

    override fun getLoggedInBaseUrl(): String = Prefs.getBaseUrl()

    override fun getGuestBaseUrl(): String = Prefs.getBaseUrl()

    fun fetchConfig(receiver: Receiver<AppConfig>) = fetch(receiver) { service.fetchConfig() }

    fun fetchStock(receiver: Receiver<CTRConfig>) = fetch(receiver) { service.fetchStock() }

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun <T : Any> fetch(receiver: Receiver<T>, request: suspend () -> LudoRemoteData<T>) {
        GlobalScope.launch(Dispatchers.IO) {
            // The second argument is an empty lambda and the error body parser returns its input
            // unchanged, so a failed call ends here with no callback.
            val result = BaseRequest().safeApiCall(request, {}, ErrorBodyParser { it })
            if (result is ApiResult.Success) {
                @Suppress("SENSELESS_COMPARISON")
                if (result.data != null) receiver.onData(result.data)
            }
        }
    }
}
