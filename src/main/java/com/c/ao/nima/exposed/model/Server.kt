package com.c.ao.nima.exposed.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Data class representing a server.
 *
 * This class represents the information about a server, including its ID, city, nation, abbreviation, premium status, server ID, config, rating, and group ID.
 *
 * @param cityId The ID of the city where the server is located.
 * @param cityName The name of the city where the server is located.
 * @param nation The nation where the server is located.
 * @param abbreviation The abbreviation of the server.
 * @param isPremium Whether the server is premium or not.
 * @param serverId The ID of the server.
 * @param config The config of the server.
 * @param rating The rating of the server.
 * @param groupId The ID of the group the server belongs to.
 */
@Keep
data class Server(

    @SerializedName("cid")
    var cityId: Int,

    @SerializedName("cty")
    var cityName: String?,

    @SerializedName("crty")
    var nation: String?,

    @SerializedName("abrv")
    var abbreviation: String?,

    @SerializedName("isp")
    var isPremium: Boolean = false,

    @SerializedName("id")
    var serverId: Int,

    @SerializedName("conf")
    var config: String?,

    @SerializedName("ss")
    var rating: String?,

    @SerializedName("groudId")
    var groupId: Int

) {
    @Keep
    companion object {
        /**
         * Constant representing the normal group.
         */
        const val GROUP_NORMAL: Int = 1

        /**
         * Constant representing the premium group.
         */
        const val GROUP_PREMIUM: Int = 2

        /**
         * Constant representing the VIP group.
         */
        const val GROUP_VIP: Int = 3

        /**
         * Constant representing the ads group.
         */
        const val GROUP_ADS: Int = 4

    }

}
