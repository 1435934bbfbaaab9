package app.traffic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ProxyServer implements Parcelable {
    /**
     * Must mirror writeToParcel exactly: each read consumes the next value, so a missing or
     * reordered read shifts every later field.
     */
    public static final Parcelable.Creator<ProxyServer> CREATOR = new Parcelable.Creator<ProxyServer>() {
        @Override
        public ProxyServer createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            String host = source.readString();
            String password = source.readString();
            int port = source.readInt();
            String method = source.readString();

            // Any int other than 1 reads back as false; writeToParcel writes only 1 or 0.
            boolean idle = source.readInt() == 1;
            int cityId = source.readInt();
            int vpsId = source.readInt();
            boolean limited = source.readInt() == 1;
            String abbreviation = source.readString();
            // Reads the Pair written by writeSerializable; kotlin.Pair is Serializable, and the
            // cast to its type arguments is unchecked.
            Pair<String, Integer> cityFlag = (Pair<String, Integer>) source.readSerializable();
            boolean old = source.readInt() == 1;
            boolean obfs= source.readInt() == 1;
            boolean isPremium = source.readInt() == 1;
            boolean ipv6 = source.readInt() == 1;
            String obfsParam = source.readString();
            boolean testOnly = source.readInt() == 1;
            boolean adsOny = source.readInt() == 1;

            boolean v2ray = source.readInt() == 1;
            String v2rayParam = source.readString();
            int mtu = source.readInt();
            int groupID = source.readInt();
            boolean pretendHeader = source.readInt() == 1;
            // Uses the 22-argument constructor, so values are stored exactly as read, with none of
            // the mask defaults such as mtu 1500.
            return new ProxyServer(host, password, port, method, idle,
                cityId, vpsId, limited, abbreviation, cityFlag, old, obfs, isPremium,
                ipv6, obfsParam, testOnly, adsOny, v2ray, v2rayParam, mtu, groupID, pretendHeader
            );
        }

        @Override
        public ProxyServer[] newArray(int size) {
            return new ProxyServer[size];
        }
    };

    /**
     * host maps to the JSON key server, and port to server_port, so renaming these fields leaves
     * the JSON mapping unchanged.
     */
    @SerializedName("server")
    private String host;
    @SerializedName("password")
    private String password;
    @SerializedName("server_port")
    private int port;
    @SerializedName("method")
    private String method;
    @SerializedName("idle")
    private boolean idle;
    public int cityId;
    public int vpsId;
    @SerializedName("limited")
    private boolean limited;
    public String abbreviation;
    /**
     * Sent through a Parcel as one serialized object rather than as separate values.
     */
    public Pair<String, Integer> cityFlag;
    public boolean old;
    public boolean obfs;
    public boolean isPremium;
    public boolean ipv6;
    public String obfsParam;
    public boolean testOnly;
    public boolean adsOnly;
    //v2ray
    public boolean v2ray;
    public String v2rayParam;
    public int mtu;
    public int groupId;
    public boolean pretendHeader;

    /**
     * Writes the 22 fields in declaration order; CREATOR depends on this exact order, so a new
     * field needs the same position in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.host);
        dest.writeString(this.password);
        dest.writeInt(this.port);
        dest.writeString(this.method);
        dest.writeInt(this.idle ? 1 : 0);
        dest.writeInt(this.cityId);
        dest.writeInt(this.vpsId);
        dest.writeInt(this.limited ? 1 : 0);
        dest.writeString(this.abbreviation);
        dest.writeSerializable(this.cityFlag);
        dest.writeInt(this.old ? 1 : 0);
        dest.writeInt(this.obfs ? 1 : 0);
        dest.writeInt(this.isPremium ? 1 : 0);
        dest.writeInt(this.ipv6 ? 1 : 0);
        dest.writeString(this.obfsParam);
        dest.writeInt(this.testOnly ? 1 : 0);
        dest.writeInt(this.adsOnly ? 1 : 0);
        //v2ray
        dest.writeInt(this.v2ray ? 1 : 0);
        dest.writeString(this.v2rayParam);
        dest.writeInt(this.mtu);
        dest.writeInt(this.groupId);
        dest.writeInt(this.pretendHeader ? 1 : 0);
    }

    /**
     * Passes mask 0x3FFFFF, which is 2 to the 22nd minus 1 with all 22 low bits set, so every
     * argument takes its default: cityId, vpsId and groupId become -1, mtu 1500, obfsParam and
     * v2rayParam empty strings, and the rest null, 0 or false.
     */
    public ProxyServer() {
        this(null, null, 0, null, false,
        0, 0, false, null, null, false, false, false, false,
        null, false, false, false, null, 0, 0, false,
        0x3FFFFF);
    }

    /**
     * Stores every argument as given, with no checks or defaults; each object field may be null.
     */
    public ProxyServer(String host, String password, int port, String method, boolean idle, int cityId, int vpsId, boolean limited, String abbreviation, Pair<String, Integer> cityFlag, boolean old, boolean obfs, boolean isPremium, boolean ipv6, String obfsParam, boolean testOnly, boolean adsOnly, boolean v2ray, String v2rayParam, int mtu, int groupId, boolean pretendHeader) {
        this.host = host;
        this.password = password;
        this.port = port;
        this.method = method;
        this.idle = idle;
        this.cityId = cityId;
        this.vpsId = vpsId;
        this.limited = limited;
        this.abbreviation = abbreviation;
        this.cityFlag = cityFlag;
        this.old = old;
        this.obfs = obfs;
        this.isPremium = isPremium;
        this.ipv6=ipv6;
        this.obfsParam=obfsParam;
        this.testOnly = testOnly;
        this.adsOnly = adsOnly;

        this.v2ray = v2ray;
        this.v2rayParam = v2rayParam;
        this.mtu = mtu;
        this.groupId = groupId;
        this.pretendHeader = pretendHeader;
    }

    // Each set bit in mask selects the default value for the matching parameter
    public ProxyServer(String host, String password, int port, String method, boolean idle, int cityId, int vpsId, boolean limited, String abbreviation, Pair cityFlag, boolean old, boolean obfs, boolean isPremium, boolean ipv6, String obfsParam, boolean testOnly, boolean adsOnly, boolean v2ray, String v2rayParam, int mtu, int groupId, boolean pretendHeader, int mask) {
        // Bit n, counting from 0, maps to the nth parameter; for example mask 524288 is bit 19
        // alone, which sets mtu to 1500 and passes every other argument through. The last three
        // tests use == 0 with swapped branches, which gives the same rule.
        this((mask & 1) != 0 ? null : host, (mask & 2) != 0 ? null : password, (mask & 4) != 0 ? 0 : port, (mask & 8) != 0 ? null : method, (mask & 16) != 0 ? false : idle, (mask & 32) != 0 ? -1 : cityId, (mask & 64) != 0 ? -1 : vpsId, (mask & 128) != 0 ? false : limited, (mask & 256) != 0 ? null : abbreviation, (mask & 512) != 0 ? null : cityFlag, (mask & 1024) != 0 ? false : old, (mask & 2048) != 0 ? false : obfs, (mask & 4096) != 0 ? false : isPremium, (mask & 8192) != 0 ? false : ipv6, (mask & 16384) != 0 ? "" : obfsParam, (mask & 32768) != 0 ? false : testOnly, (mask & 65536) != 0 ? false : adsOnly, (mask & 131072) != 0 ? false : v2ray, (mask & 262144) == 0 ? v2rayParam : "", (mask & 524288) != 0 ? 1500 : mtu, (mask & 1048576) == 0 ? groupId : -1, (mask & 2097152) == 0 ? pretendHeader : false);
    }

    /**
     * Returns 0: no file descriptors are written, since cityFlag goes through Java serialization
     * and every other field is a string or an int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null-safe comparison of all 22 fields in declaration order, stopping at the first
     * difference; cityFlag uses Pair's own equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProxyServer)) {
            return false;
        }
        ProxyServer proxyServer = (ProxyServer) obj;
        if (!Intrinsics.areEqual(this.host, proxyServer.host)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.password, proxyServer.password)) {
            return false;
        }
        if (this.port != proxyServer.port) {
            return false;
        }
        if (!Intrinsics.areEqual(this.method, proxyServer.method)) {
            return false;
        }
        if (this.idle != proxyServer.idle) {
            return false;
        }
        if (this.cityId != proxyServer.cityId) {
            return false;
        }
        if (this.vpsId != proxyServer.vpsId) {
            return false;
        }
        if (this.limited != proxyServer.limited) {
            return false;
        }
        if (!Intrinsics.areEqual(this.abbreviation, proxyServer.abbreviation)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cityFlag, proxyServer.cityFlag)) {
            return false;
        }
        if (this.old != proxyServer.old) {
            return false;
        }
        if (this.obfs != proxyServer.obfs) {
            return false;
        }
        if (this.isPremium != proxyServer.isPremium) {
            return false;
        }
        if (this.ipv6 != proxyServer.ipv6) {
            return false;
        }
        if (!Intrinsics.areEqual(this.obfsParam, proxyServer.obfsParam)) {
            return false;
        }
        if (this.testOnly != proxyServer.testOnly) {
            return false;
        }
        if (this.adsOnly != proxyServer.adsOnly) {
            return false;
        }
        if (this.v2ray != proxyServer.v2ray) {
            return false;
        }
        if (!Intrinsics.areEqual(this.v2rayParam, proxyServer.v2rayParam)) {
            return false;
        }
        if (this.mtu != proxyServer.mtu) {
            return false;
        }
        if (this.groupId != proxyServer.groupId) {
            return false;
        }
        return this.pretendHeader == proxyServer.pretendHeader;
    }

    /**
     * The six JSON-mapped fields are private and have these getters but no setters in this class.
     */
    public final String getHost() {
        return this.host;
    }

    public final boolean getIdle() {
        return this.idle;
    }

    public final String getMethod() {
        return this.method;
    }

    public final String getPassword() {
        return this.password;
    }

    public final int getPort() {
        return this.port;
    }
    public final boolean isLimited(){
        return this.limited;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals with multiplier 31; null strings and a null
        // cityFlag count as 0, and booleans as 1 or 0.
        String host = this.host;
        int afterHost = (host == null ? 0 : host.hashCode()) * 31;
        String password = this.password;
        int afterPort = (((afterHost + (password == null ? 0 : password.hashCode())) * 31) + this.port) * 31;
        String method = this.method;
        int afterMethod = (afterPort + (method == null ? 0 : method.hashCode())) * 31;
        boolean idle = this.idle;
        int idleInt = idle ? 1 : 0;
        // Adds idle, then cityId and vpsId, multiplying by 31 before each next field.
        int afterVpsId = ((((((afterMethod + idleInt) * 31) + this.cityId) * 31) + this.vpsId) * 31);
        boolean limited = this.limited;
        int afterLimited = (afterVpsId + (limited ? 1 : 0)) * 31;
        String abbreviation = this.abbreviation;
        int afterAbbreviation = (afterLimited + (abbreviation == null ? 0 : abbreviation.hashCode())) * 31;
        Pair<String, Integer> cityFlag = this.cityFlag;
        int afterCityFlag = (afterAbbreviation + (cityFlag != null ? cityFlag.hashCode() : 0)) * 31;
        boolean old = this.old;
        int oldInt = old ? 1 : 0;
        int afterOld = (afterCityFlag + oldInt) * 31;
        boolean obfs = this.obfs;
        int obfsInt = obfs ? 1 : 0;
        int afterObfs = (afterOld + obfsInt) * 31;
        boolean isPremium = this.isPremium;
        int isPremiumInt = isPremium ? 1 : 0;
        int afterPremium = (afterObfs + isPremiumInt) * 31;
        boolean ipv6 = this.ipv6;
        int ipv6Int = ipv6 ? 1 : 0;
        int afterIpv6 = (afterPremium + ipv6Int) * 31;
        String obfsParam = this.obfsParam;
        int obfsHash = obfsParam == null ? 0 : obfsParam.hashCode();
        int afterObfsParam = (afterIpv6 + obfsHash) * 31;
        boolean testOnly = this.testOnly;
        int testOnlyInt = testOnly ? 1 : 0;

        int afterTestOnly = (afterObfsParam + testOnlyInt) * 31;
        boolean adsOnly = this.adsOnly;
        int adsOnlyInt = adsOnly ? 1 : 0;

        int afterAdsOnly = (afterTestOnly + adsOnlyInt) * 31;
        boolean v2ray = this.v2ray;
        int v2rayInt = v2ray ? 1 : 0;

        int afterV2ray = (afterAdsOnly + v2rayInt) * 31;
        String v2rayParam = this.v2rayParam;
        int v2rayParamHash = v2rayParam == null ? 0 : v2rayParam.hashCode();

        int afterV2rayParam = (afterV2ray + v2rayParamHash) * 31;

        int mtuInt = this.mtu;

        int groupIdInt = this.groupId;

        // mtu and groupId are added as plain ints; for example, afterV2rayParam 0, mtu 1500 and
        // groupId -1 give (1500 * 31 - 1) * 31 = 1441469.
        int afterGroupId = ((afterV2rayParam + mtuInt) * 31 + groupIdInt) * 31;

        boolean pretendHeader = this.pretendHeader;
        int pretendHeaderInt = pretendHeader ? 1 : 0;

        // Each step wraps on int overflow, as Java int arithmetic does.
        return afterGroupId + pretendHeaderInt;
    }

    public String toString() {
        // Prints every field by name, with the password labelled pass; the prefix is Proxy rather
        // than the class name.
        return "Proxy(host=" + this.host + ", pass=" + this.password + ", port=" + this.port + ", method=" + this.method + ", idle=" + this.idle + ", cityId=" + this.cityId + ", vpsId=" + this.vpsId + ", limited=" + this.limited + ", abbreviation=" + this.abbreviation + ", cityFlag=" + this.cityFlag + ", old=" + this.old + ", obfs=" + this.obfs + ", isPremium=" + this.isPremium + ", ipv6=" + this.ipv6 + ", obfsParam=" + this.obfsParam + ", testOnly=" + this.testOnly + ", adsOnly=" + this.adsOnly + ", v2ray=" + this.v2ray + ", v2rayParam=" + this.v2rayParam + ", mtu=" + this.mtu + ", groupId=" + this.groupId + ", pretendHeader=" + this.pretendHeader + ")";
    }

}
