/*
 * Builds a fallback city with no servers list, so a caller that reads its servers gets null.
 */
package app.connection

import com.c.ao.nima.connection.model.CityWithOneServerVo
import kotlinx.coroutines.delay

// Waits six seconds, then yields a placeholder city.
internal suspend fun freeFastestCityFallback(): CityWithOneServerVo {
    delay(6_000)
    // Every optional field is null and isPremium is false, with fixed ids.
    return CityWithOneServerVo(
        cityId = 1,
        serversList = null,
        cityName = null,
        nation = null,
        abbreviation = null,
        speedTestFilePath = null,
        isPremium = false,
        groupId = -1,
    )
}
