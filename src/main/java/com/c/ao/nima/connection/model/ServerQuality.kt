package com.c.ao.nima.connection.model

import androidx.annotation.Keep

@Keep
data class ServerQuality(
    var latency: Int,
    var load: Int
){
    /**
     * True only while load is above 60; a load of exactly 60 gives false.
     */
    val isOverLoaded: Boolean
        get() = load > 60

    override fun toString(): String = "(latency=$latency, load=$load)"
}
