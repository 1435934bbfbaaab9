package com.c.ao.nima.connection.model

import androidx.annotation.Keep

/**
 * A city of the server list with its servers; once read through MyGsonFactory, one server per
 * city. The rates, rating, status and ping are filled in by the server tests.
 */
@Keep
data class CityWithOneServerVo(
    var cityId: Int,
    var serversList: List<ServersList.Server>?,
    var cityName: String?,
    var nation: String?,
    var abbreviation: String?,
    var speedTestFilePath: String?,
    var isPremium: Boolean,
    var groupId: Int
) {
    var dropRate: Float = 0f
    var errorRate: Float = 0f
    var tcpFailRate: Float = 0f
    var tempRating: Int = 0
    var status: Int = 0
    var testPing: Int = 0

    val displayCityName: String?
        get() = cityName ?: nation
}
