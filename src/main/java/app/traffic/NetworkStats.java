package app.traffic;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * 网络流量观测状态
 */
public final class NetworkStats implements Parcelable {

    /**
     * Fields are public and mutable, and equals and hashCode read all of them. Changing a field
     * while the object is a key in a hash-based collection leaves it in the wrong bucket.
     */
    public String name;
    public String host;
    public int serverId;
    public String cityName;
    public int vpsId;
    public int protocol;
    public String groupName;
    public float errorRate;
    public float dropRate;
    public float jitter;
    public float ping;
    public int status;

    public NetworkStats() {
        // Mask 4095 sets all twelve bits (1 through 2048), so every field takes its fallback:
        // serverId 0, vpsId -1, protocol -1, errorRate, dropRate and jitter 1.0, ping 2000, status
        // 0, and all strings null.
        this(null, null, 0, null, 0, 0, null, 0.0f, 0.0f, 0.0f, 0.0f, 0, 4095);
    }

    /**
     * @param errorRate 网络连接错误率
     */
    public NetworkStats(
            final String name,
            final String host,
            final int serverId,
            final String cityName,
            final int vpsId,
            final int protocol,
            final String groupName,
            final float errorRate,
            final float dropRate,
            final float jitter,
            final float ping,
            final int status
    ) {
        this.name = name;
        this.host = host;
        this.serverId = serverId;
        this.cityName = cityName;
        this.vpsId = vpsId;
        this.protocol = protocol;
        this.groupName = groupName;
        this.errorRate = errorRate;
        this.dropRate = dropRate;
        this.jitter = jitter;
        this.ping = ping;
        this.status = status;
    }

    // 按 mask 中置位的参数使用默认值，字符串参数始终为 null
    public NetworkStats(
            String name,
            String host,
            int serverId,
            String cityName,
            int vpsId,
            int protocol,
            String groupName,
            float errorRate,
            float dropRate,
            float jitter,
            float ping,
            int status,
            int mask
    ) {
        // Each bit stands for one parameter in declaration order: name 1, host 2, serverId 4,
        // cityName 8, vpsId 16, protocol 32, groupName 64, errorRate 128, dropRate 256, jitter
        // 512, ping 1024, status 2048. The string arguments are dropped even when their bit is
        // clear. For example, ping 35 with mask 1024 gives ping 2000.
        this(null, null, (mask & 4) != 0 ? 0 : serverId, null, (mask & 16) != 0 ? -1 : vpsId, (mask & 32) == 0 ? protocol : -1, null, (mask & 128) != 0 ? 1.0f : errorRate, (mask & 256) != 0 ? 1.0f : dropRate, (mask & 512) == 0 ? jitter : 1.0f, (mask & 1024) != 0 ? 2000.0f : ping, (mask & 2048) != 0 ? 0 : status);
    }

    public static final class NetworkStatsCreator implements Parcelable.Creator {
        /**
         * Create an instance of the Parcelable class from a [Parcel] object.
         *
         * The system calls this when unparceling an instance of the class, so it should create a new instance of the class
         * and set its state using the data in the Parcel that is passed in.
         *
         * If the Parcelable contains nested Parcelable objects, the method should call their createFromParcel() method
         * respectively.
         *
         * If the Parcelable contains a type that is array-based, this method should create and fill a new array of that type,
         * rather than adding to an existing array. The system may call createFromParcel() and newArray() separately and does
         * not expect them to operate together.
         *
         * @param parcel The Parcel containing the parceled data from a previous call to `writeToParcel(Parcel, Int)`.
         *
         * @return A new instance of the modelled class.
         */
        @Override
        public NetworkStats createFromParcel(final Parcel parcel) {
            // Fields are read in exactly the order writeToParcel writes them. A Parcel holds no
            // field names, so adding, removing or reordering a field on only one side shifts every
            // later read without raising an error.
            final String name = parcel.readString();
            final String host = parcel.readString();
            final int serverId = parcel.readInt();
            final String cityName = parcel.readString();
            final int vpsId = parcel.readInt();
            final int protocol = parcel.readInt();
            final String groupName = parcel.readString();
            final float errorRate = parcel.readFloat();
            final float dropRate = parcel.readFloat();
            final float jitter = parcel.readFloat();
            final float ping = parcel.readFloat();
            final int status = parcel.readInt();
            return new NetworkStats(name, host, serverId, cityName, vpsId, protocol, groupName, errorRate, dropRate, jitter, ping, status);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size The size of the array.
         *
         * @return An array of the Parcelable class, with every entry initialized to
         *   null. If the specified size is 0, an empty array must be returned, as
         *   null indicates an error.
         */
        @Override
        public Object[] newArray(int size) {
            return new NetworkStats[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        if (!(other instanceof NetworkStats)) {
            return false;
        }
        NetworkStats networkStats = (NetworkStats) other;
        if (!Intrinsics.areEqual(this.name, networkStats.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.host, networkStats.host)) {
            return false;
        }
        if (this.serverId != networkStats.serverId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cityName, networkStats.cityName)) {
            return false;
        }
        if (this.vpsId != networkStats.vpsId) {
            return false;
        }
        if (this.protocol != networkStats.protocol) {
            return false;
        }
        if (!Intrinsics.areEqual(this.groupName, networkStats.groupName)) {
            return false;
        }
        // Floats are compared as boxed Float values, which compare by bit pattern. NaN therefore
        // equals NaN, while 0.0f and -0.0f differ. This matches the floatToIntBits terms in
        // hashCode.
        if (!Intrinsics.areEqual(Float.valueOf(this.errorRate), Float.valueOf(networkStats.errorRate))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.dropRate), Float.valueOf(networkStats.dropRate))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.jitter), Float.valueOf(networkStats.jitter))) {
            return false;
        }
        if (!Intrinsics.areEqual(Float.valueOf(this.ping), Float.valueOf(networkStats.ping))) {
            return false;
        }
        if (this.status != networkStats.status) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.name;
        int result = 0;
        // Every field that equals compares is folded in, in the same order, multiplied by 31 at
        // each step. A null string adds 0. Any field added to equals must be added here too.
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;

        String str2 = this.host;
        int hashCode2 = (((hashCode + (str2 == null ? 0 : str2.hashCode())) * 31) + this.serverId) * 31;
        String str3 = this.cityName;
        int hashCode3 = (((((hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31) + this.vpsId) * 31) + this.protocol) * 31;
        String str4 = this.groupName;
        if (str4 != null) {
            result = str4.hashCode();
        }
        return ((((((((((hashCode3 + result) * 31) + Float.floatToIntBits(this.errorRate)) * 31) + Float.floatToIntBits(this.dropRate)) * 31) + Float.floatToIntBits(this.jitter)) * 31) + Float.floatToIntBits(this.ping)) * 31) + this.status;
    }

    @Override
    public String toString() {
        // Only a subset of fields is printed, and ping gets an "ms" suffix. Two unequal objects
        // can print the same text.
        return this.name + ':' + this.serverId + " error_rate: " + this.errorRate + ", drop_rate: " + this.dropRate + ", ping: " + this.ping + "ms, status: " + this.status;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.name);
        out.writeString(this.host);
        out.writeInt(this.serverId);
        out.writeString(this.cityName);
        out.writeInt(this.vpsId);
        out.writeInt(this.protocol);
        out.writeString(this.groupName);
        out.writeFloat(this.errorRate);
        out.writeFloat(this.dropRate);
        out.writeFloat(this.jitter);
        out.writeFloat(this.ping);
        out.writeInt(this.status);
    }

    /**
     * Android finds the unparceling factory through a public static field that must be named
     * CREATOR.
     */
    public static final NetworkStatsCreator CREATOR = new NetworkStatsCreator();
}
