/*
 * Holds one Gson-parsed ping reply. Status and group are checked against 1 to flag availability
 * and premium access. The JSON field "waiting" lands in rating, which realRating rescales.
 */
package com.c.ao.nima.connection.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlin.math.pow

@Keep
data class PingVo(
    @SerializedName("status")
    var status: Int,
    @SerializedName("group")
    var group: Int,
    @SerializedName("waiting")
    var rating: Int = 0
) {

    // Maps the raw "waiting" value onto a non-linear rating scale
    val realRating: Int
        get() = (rating / 3.981f).pow(1.4286f).toInt()

    val isAvailable
        get() = status == 1

    val isPremium
        get() = group == 1

    /**
     * Rating is left out, so the printed text shows only status and group.
     */
    override fun toString(): String = "PingVo(status=$status, group=$group)"

}
