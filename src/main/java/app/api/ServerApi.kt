package app.api

import com.c.ao.nima.connection.model.AllServers2
import retrofit2.http.GET

/**
 * The API's server list and its backup, raced against each other.
 */
interface ServerApi {
    @GET("pa/v3/dist")
    suspend fun getAllServers(): AllServers2?

    @GET("pa/v3/dist/backup")
    suspend fun getBackupServers(): AllServers2?
}
