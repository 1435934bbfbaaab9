/*
 * Carries a mode number and three string lists (host, remote DNS and local DNS) between Android
 * components as a Parcelable. writeToParcel writes the int and then the lists in a fixed order,
 * and ProxyHostConfigCreator reads them back in that same order. Any field added must be written
 * and read at matching positions.
 */
package app.traffic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyHostConfig implements Parcelable {
    public static final ProxyHostConfigCreator CREATOR = new ProxyHostConfigCreator();
    public int mode;
    public List<String> hostList;
    public List<String> remoteDnsList;
    public List<String> localDnsList;

    /**
     * Keeps the list references as passed in; any of them may be null.
     */
    public ProxyHostConfig(int mode, List<String> hostList, List<String> remoteDnsList, List<String> localDnsList) {
        this.mode = mode;
        this.hostList = hostList;
        this.remoteDnsList = remoteDnsList;
        this.localDnsList = localDnsList;
    }

    /**
     * Returns 0 because only an int and string lists are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ProxyHostConfig)) {
            return false;
        }
        ProxyHostConfig proxyHostConfig = (ProxyHostConfig) object;
        if (this.mode != proxyHostConfig.mode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hostList, proxyHostConfig.hostList)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.remoteDnsList, proxyHostConfig.remoteDnsList)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localDnsList, proxyHostConfig.localDnsList)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null list counts as 0, so a config whose three lists are all null hashes to mode *
        // 29791, which is mode times 31 cubed.
        int hash = this.mode * 31;
        List<String> hosts = this.hostList;
        int afterHosts = (hash + (hosts == null ? 0 : hosts.hashCode())) * 31;
        List<String> remoteDns = this.remoteDnsList;
        int afterRemoteDns = (afterHosts + (remoteDns == null ? 0 : remoteDns.hashCode())) * 31;
        List<String> localDns = this.localDnsList;
        return afterRemoteDns + (localDns != null ? localDns.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ProxyHostConfig(mode=" + this.mode + ", hostList=" + this.hostList + ", remoteDnsList=" + this.remoteDnsList + ", localDnsList=" + this.localDnsList + ')';
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.mode);
        // writeStringList marks a null list distinctly, so createStringArrayList on the reading
        // side gives null back rather than an empty list.
        parcel.writeStringList(this.hostList);
        parcel.writeStringList(this.remoteDnsList);
        parcel.writeStringList(this.localDnsList);
    }

    public static final class ProxyHostConfigCreator implements Parcelable.Creator<ProxyHostConfig> {
        @Override
        public ProxyHostConfig createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads follow the write order of mode, hosts, remote DNS, local DNS; swapping two
            // reads would put lists in the wrong fields without any error.
            return new ProxyHostConfig(
                    parcel.readInt(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList());
        }

        @Override
        public ProxyHostConfig[] newArray(int size) {
            return new ProxyHostConfig[size];
        }
    }

}
