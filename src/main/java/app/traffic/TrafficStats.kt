package app.traffic

import android.os.Parcel
import android.os.Parcelable

/**
 * Traffic of the running session, each way: speed in bytes per second, total bytes and the peak
 * speed. The service sends it to its clients.
 */
class TrafficStats(
    @JvmField var txSpeed: Long = 0,
    @JvmField var rxSpeed: Long = 0,
    @JvmField var txTotal: Long = 0,
    @JvmField var rxTotal: Long = 0,
    @JvmField var txPeak: Long = 0,
    @JvmField var rxPeak: Long = 0
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readLong(), source.readLong(), source.readLong(),
        source.readLong(), source.readLong(), source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        longArrayOf(txSpeed, rxSpeed, txTotal, rxTotal, txPeak, rxPeak).forEach { dest.writeLong(it) }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrafficStats> = object : Parcelable.Creator<TrafficStats> {
            override fun createFromParcel(source: Parcel): TrafficStats = TrafficStats(source)

            override fun newArray(size: Int): Array<TrafficStats?> = arrayOfNulls(size)
        }
    }
}
