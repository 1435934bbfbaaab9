package com.c.ao.nima.connection.model

import androidx.annotation.Keep
import com.c.ao.nima.exposed.model.Server
import com.c.ao.nima.exposed.model.ServersList as ExposedServersList

/**
 * The whole server list: the cities of the normal, premium, ads and VIP groups, the map from
 * mobile country code to city ids, and the list's time.
 */
@Keep
data class AllServers2(
    var code: Int,
    var port: Int,
    var normalServers: List<CityWithOneServerVo>?,
    var premiumServers: List<CityWithOneServerVo>?,
    var adsServers: List<CityWithOneServerVo>?,
    var vipServers: List<CityWithOneServerVo>?,
    var mcc: HashMap<String, List<Int>>?,
    var time: Long
) {
    /**
     * The groups the app lists, one Server per server of each city; ads cities are not listed.
     */
    fun toServersList(): ExposedServersList =
        ExposedServersList(servers(normalServers), servers(premiumServers), servers(vipServers))

    private fun servers(cities: List<CityWithOneServerVo>?): List<Server>? = cities?.flatMap { city ->
        city.serversList.orEmpty().map {
            Server(city.cityId, city.cityName, city.nation, city.abbreviation, city.isPremium,
                it.serverId, it.config, it.rating, city.groupId)
        }
    }

    companion object {
        /**
         * A list can be used when it has normal cities to connect to.
         */
        @JvmStatic
        fun isValid(servers: AllServers2?): Boolean = !servers?.normalServers.isNullOrEmpty()

        /**
         * The list's quality: how many of its four groups hold cities, 4 for a complete list; a list
         * is kept from 2 on.
         */
        @JvmStatic
        fun countOf(servers: AllServers2?): Int =
            listOf(servers?.normalServers, servers?.premiumServers, servers?.adsServers, servers?.vipServers)
                .count { !it.isNullOrEmpty() }
    }
}
