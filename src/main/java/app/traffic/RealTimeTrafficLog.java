/*
 * Holds one snapshot of connection values (city id, VPS id, two integer flags, a session id and a
 * connect count) that can travel through an Android Parcel. Any field may be null. writeToParcel
 * writes the six fields in a fixed order, and the nested creator reads them back in that same
 * order, so the two must always be changed together. equals and hashCode cover all six fields and
 * treat null safely, so two logs with equal values behave as the same key in hashed collections.
 */
package app.traffic;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * 实时网络状态日志
 */
public final class RealTimeTrafficLog implements Parcelable {

    /**
     * Android finds this public static field by its name when it rebuilds the object from a
     * Parcel, so renaming or removing it breaks unparceling.
     */
    public static final RealTimeTrafficLogCreator CREATOR = new RealTimeTrafficLogCreator();

    /**
     * The fields are boxed Integers, so each can be null for a missing value, and the Parcel code
     * below keeps that null.
     */
    public Integer cityId;
    public Integer vpsId;
    public Integer auto;
    public Integer proxyAll;
    public String sessionId;
    public Integer connectCount;

    public RealTimeTrafficLog(
            Integer cityId,
            Integer vpsId,
            Integer auto,
            Integer proxyAll,
            String sessionId,
            Integer connectCount
    ) {
        this.cityId = cityId;
        this.vpsId = vpsId;
        this.auto = auto;
        this.proxyAll = proxyAll;
        this.sessionId = sessionId;
        this.connectCount = connectCount;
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
        if (!(other instanceof RealTimeTrafficLog)) {
            return false;
        }
        RealTimeTrafficLog log = (RealTimeTrafficLog) other;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so a null
        // field only matches another null.
        if (!Intrinsics.areEqual(this.cityId, log.cityId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vpsId, log.vpsId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.auto, log.auto)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.proxyAll, log.proxyAll)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sessionId, log.sessionId)) {
            return false;
        }
        return Intrinsics.areEqual(this.connectCount, log.connectCount);
    }

    @Override
    public int hashCode() {
        Integer num = this.cityId;
        int intValue = 0;
        // Each field is folded in with multiplier 31, and a null field adds 0. For example, cityId
        // = 1 with all other fields null gives 1·31^5 = 28629151, and all fields null gives 0.
        int intValue2 = (num == null ? 0 : num.hashCode()) * 31;
        Integer num2 = this.vpsId;
        int intValue3 = (intValue2 + (num2 == null ? 0 : num2.hashCode())) * 31;
        Integer num3 = this.auto;
        int intValue4 = (intValue3 + (num3 == null ? 0 : num3.hashCode())) * 31;
        Integer num4 = this.proxyAll;
        int intValue5 = (intValue4 + (num4 == null ? 0 : num4.hashCode())) * 31;
        String str = this.sessionId;
        int intValue6 = (intValue5 + (str == null ? 0 : str.hashCode())) * 31;
        Integer num5 = this.connectCount;
        if (num5 != null) {
            intValue = num5.hashCode();
        }
        return intValue6 + intValue;
    }

    @Override
    public String toString() {

        return "RealTimeTrafficLog(cityId=" + this.cityId + ", vpsId=" + this.vpsId + ", auto=" + this.auto + ", proxyAll=" + this.proxyAll + ", sessionId=" + this.sessionId + ", connectCount=" + this.connectCount + ')';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // writeValue records a type tag before the value, so both null and an Integer survive the
        // round trip. sessionId uses writeString instead, and it must stay fifth to match the
        // reader.
        parcel.writeValue(this.cityId);
        parcel.writeValue(this.vpsId);
        parcel.writeValue(this.auto);
        parcel.writeValue(this.proxyAll);
        parcel.writeString(this.sessionId);
        parcel.writeValue(this.connectCount);
    }

    public static final class RealTimeTrafficLogCreator implements Parcelable.Creator {

        @Override
        public RealTimeTrafficLog createFromParcel(Parcel parcel) {
            // int.class.getClassLoader() returns null, which is enough for platform types such as
            // Integer. The reads must follow the writer's field order exactly.
            Object cityId = parcel.readValue(int.class.getClassLoader());
            Object vpsId = parcel.readValue(int.class.getClassLoader());
            Object auto = parcel.readValue(int.class.getClassLoader());
            Object proxyAll = parcel.readValue(int.class.getClassLoader());
            String sessionId = parcel.readString();
            Object connectCount = parcel.readValue(int.class.getClassLoader());

            // The instanceof checks turn null, or any unexpected type, into a null field instead
            // of throwing ClassCastException.
            return new RealTimeTrafficLog(
                    cityId instanceof Integer ? (Integer) cityId : null,
                    vpsId instanceof Integer ? (Integer) vpsId : null,
                    auto instanceof Integer ? (Integer) auto : null,
                    proxyAll instanceof Integer ? (Integer) proxyAll : null,
                    sessionId,
                    connectCount instanceof Integer ? (Integer) connectCount : null);
        }

        @Override
        public Object[] newArray(int size) {

            // The array holds only nulls; the caller fills it.
            return new RealTimeTrafficLog[size];
        }
    }
}
