package app.connection

import com.c.ao.nima.connection.model.CityWithOneServerVo
import kotlinx.coroutines.delay

// Waits six seconds, then yields a placeholder city.
internal suspend fun freeFastestCityFallback(): CityWithOneServerVo {
    delay(6_000)
    // With serversList null, availableProxy returns null for this city without decoding.
    return CityWithOneServerVo(
        id = 1,
        abbreviation = null,
        isActive = null,
        nameEn = null,
        nameFa = null,
        serversList = null,
        partnerVisible = false,
        isFreeCity = -1,
    )
}
