/*
 * Holds a logging host and per-event sampling values. Gson maps them from JSON keys that differ
 * from the property names; for example, "con2" fills traffic and "act" fills sdkInit. Both classes
 * also travel between Android components as Parcelables. The read order must match the write order
 * exactly: host then sampling, and the six sampling ints in declaration order. Reordering either
 * side silently swaps values.
 */
package com.c.ao.nima.analysis.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LogConfig(

    @SerializedName("host")
    var host: String? = null,

    @SerializedName("sampling")
    var sampling: SampleConfig? = null
) : Parcelable {

    /**
     * Reads in the same order that writeToParcel writes. A null sampling is written and read back
     * as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readParcelable(SampleConfig::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(host)
        parcel.writeParcelable(sampling, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * Default for connection only; the other sampling fields default to 0.
         */
        const val MAX = 10000

        @JvmField
        val CREATOR: Parcelable.Creator<LogConfig> = object : Parcelable.Creator<LogConfig> {

            override fun createFromParcel(parcel: Parcel): LogConfig {
                return LogConfig(parcel)
            }

            override fun newArray(size: Int): Array<LogConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    @Keep
    data class SampleConfig(

        @SerializedName("conn")
        var connection: Int = MAX,

        @SerializedName("disc")
        var disconnect: Int = 0,

        @SerializedName("act")
        var sdkInit: Int = 0,

        @SerializedName("cstart")
        var connectStart: Int = 0,

        @SerializedName("api")
        var api: Int = 0,

        @SerializedName("con2")
        var traffic: Int = 0
    ) : Parcelable {

        /**
         * The six reads must follow writeToParcel's order, connection through traffic.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(connection)
            parcel.writeInt(disconnect)
            parcel.writeInt(sdkInit)
            parcel.writeInt(connectStart)
            parcel.writeInt(api)
            parcel.writeInt(traffic)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SampleConfig> {
            override fun createFromParcel(parcel: Parcel): SampleConfig {
                return SampleConfig(parcel)
            }

            override fun newArray(size: Int): Array<SampleConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
