package com.c.ao.nima.exposed.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A data class that represents a list of servers.
 *
 * This class contains lists of normal, premium, and VIP servers.
 *
 * @param normalServers The list of normal servers.
 * @param premiumServers The list of premium servers.
 * @param vipServers The list of VIP servers.
 */
@Keep
data class ServersList(
    /**
     * The list of normal servers.
     */
    @SerializedName("s")
    var normalServers: List<Server>?,

    /**
     * The list of premium servers.
     */
    @SerializedName("p")
    var premiumServers: List<Server>?,

    /**
     * The list of VIP servers.
     */
    @SerializedName("v")
    var vipServers: List<Server>?
)
