package app.connection

import com.c.ao.nima.connection.model.CityWithOneServerVo

/**
 * Log message for the start of a city's speed test.
 */
internal class StartTestSpeedLog(private val city: CityWithOneServerVo) : () -> String {
    override fun invoke(): String {
        // Shows "null" when serversList is null or empty.
        return "${city.cityName}-${city.serversList?.firstOrNull()?.serverId} start test speed"
    }
}
