/*
 * Fetches the log service's token from "stat/token", against the base URL from Prefs for guests
 * and logged-in users alike. The Retrofit service is created on first use.
 */
package app.stat.api

import app.error.ApiErrorMapper.ErrorBodyParser
import app.network.Prefs
import com.lorsalin.stat.request.TokenData
import com.lorsalin.utils.LudoRemoteData
import network.ApiResult
import network.BaseRequest
import network.NetworkApi
import retrofit2.http.GET

/**
 * The app's statistics API: the token of the log service.
 */
class StatApi : NetworkApi() {

    interface Service {
        @GET("stat/token")
        suspend fun fetchToken(): LudoRemoteData<TokenData>
    }

    private val service by lazy { createService(Service::class.java) }

    override fun getLoggedInBaseUrl(): String = Prefs.getBaseUrl()

    override fun getGuestBaseUrl(): String = Prefs.getBaseUrl()

    /**
     * The error-body parser hands its input back unchanged.
     */
    suspend fun fetchToken(): ApiResult<TokenData> =
        BaseRequest().safeApiCall({ service.fetchToken() }, {}, ErrorBodyParser { it })
}
