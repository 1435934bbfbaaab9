/*
 * Describes a Gson-parsed server list reply: an error number plus an optional list of servers.
 * Each Server can be handed between Android components as a Parcelable. The parcel carries id,
 * config, link and rating in that order, and the local unavailable flag is not written.
 */
package com.c.ao.nima.connection.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ServersList(
    @SerializedName("e")
    var errno: Int,

    @SerializedName("sl")
    var data: List<Server>?
){
    @Keep
    data class Server(
        @SerializedName("id")
        var serverId: Int,

        @SerializedName("conf")
        var config: String?,

        @SerializedName("204")
        var link: String?,

        @SerializedName("ss")
        var rating: String?
    ) : Parcelable{

        /**
         * This field is declared outside the constructor, so it is not parcelled, and a restored
         * Server starts as false.
         */
        var unavailable: Boolean = false

        /**
         * Reads values in the exact order writeToParcel writes them, so changing one side without
         * the other scrambles the fields.
         */
        constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString()
        )

        /**
         * Identity rests on serverId alone, so two entries with the same id but a different config
         * compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Server

            if (serverId != other.serverId) return false

            return true
        }

        /**
         * Hashes only serverId to stay consistent with equals.
         */
        override fun hashCode(): Int = serverId

        override fun toString(): String =
            "Server(serverId=$serverId, config=$config, link=$link, rating=$rating, unavailable=$unavailable)"

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest){
                writeInt(serverId)
                writeString(config)
                writeString(link)
                writeString(rating)
            }
        }
        override fun describeContents(): Int = 0

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which Android's parcel mechanism looks
             * up by name.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Server> = object : Parcelable.Creator<Server> {
                override fun createFromParcel(source: Parcel): Server = Server(source)

                override fun newArray(size: Int): Array<Server?> = arrayOfNulls(size)
            }
        }
    }
}
