package app.api

import com.c.ao.nima.connection.model.AllServers2
import com.c.ao.nima.connection.model.PingVo
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The VPN core's API calls: the server list of an app, a server's own list file and status, and
 * the upload of a connection report.
 */
interface ApiService {
    @GET("pa/v3/dist")
    suspend fun getAllServers(@Query("app") app: String): AllServers2?

    /** A list file on a server, http://<server>:800/<file>.json. */
    @GET
    suspend fun getAllServersByUrl(@Url url: String): AllServers2?

    /** http://<server>:800/status.json */
    @GET
    suspend fun getStatus(@Url url: String): PingVo?

    @POST
    suspend fun sendConnectionReport(@Url url: String?, @Query("time") time: Long, @Query("authToken") authToken: String): Response<ResponseBody>?
}
