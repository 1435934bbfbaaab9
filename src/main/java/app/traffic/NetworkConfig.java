/*
 * Groups the loopback SOCKS5 and DNS endpoints, the tun and VPN addresses and a second SOCKS5
 * endpoint into one value, built by LocalSockets at class load. Equality, hash and text form all
 * cover the nine fields in declaration order.
 */
package app.traffic;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkConfig {
    public String localSocks5Address;
    public int localSocks5Port;
    public String localDnsAddress;
    public int localDnsPort;
    public String tunAddress;
    public String vpnNormalAddress;
    public String vpnDnsAddress;
    public String localUSSocks5Address;
    public int localUSSocks5Port;

    /**
     * Fails on any null address string, but the three ports are not range-checked; these checks
     * are what let hashCode call hashCode on each string field without a null test.
     */
    public NetworkConfig(String localSocks5Address, int localSocks5Port, String localDnsAddress, int localDnsPort, String tunAddress, String vpnNormalAddress, String vpnDnsAddress, String localUSSocks5Address, int localUSSocks5Port) {
        Intrinsics.checkNotNullParameter(localSocks5Address, "localSocks5Address");
        Intrinsics.checkNotNullParameter(localDnsAddress, "localDnsAddress");
        Intrinsics.checkNotNullParameter(tunAddress, "tunAddress");
        Intrinsics.checkNotNullParameter(vpnNormalAddress, "vpnNormalAddress");
        Intrinsics.checkNotNullParameter(vpnDnsAddress, "vpnDnsAddress");
        Intrinsics.checkNotNullParameter(localUSSocks5Address, "localUSSocks5Address");
        this.localSocks5Address = localSocks5Address;
        this.localSocks5Port = localSocks5Port;
        this.localDnsAddress = localDnsAddress;
        this.localDnsPort = localDnsPort;
        this.tunAddress = tunAddress;
        this.vpnNormalAddress = vpnNormalAddress;
        this.vpnDnsAddress = vpnDnsAddress;
        this.localUSSocks5Address = localUSSocks5Address;
        this.localUSSocks5Port = localUSSocks5Port;
    }

    /**
     * Compares field by field in declaration order and returns false at the first difference;
     * Intrinsics.areEqual is a null-safe equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkConfig)) {
            return false;
        }
        NetworkConfig networkConfig = (NetworkConfig) obj;
        if (!Intrinsics.areEqual(this.localSocks5Address, networkConfig.localSocks5Address)) {
            return false;
        }
        if (this.localSocks5Port != networkConfig.localSocks5Port) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localDnsAddress, networkConfig.localDnsAddress)) {
            return false;
        }
        if (this.localDnsPort != networkConfig.localDnsPort) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tunAddress, networkConfig.tunAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vpnNormalAddress, networkConfig.vpnNormalAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vpnDnsAddress, networkConfig.vpnDnsAddress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localUSSocks5Address, networkConfig.localUSSocks5Address)) {
            return false;
        }
        return this.localUSSocks5Port == networkConfig.localUSSocks5Port;
    }

    public int hashCode() {
        // Folds the fields left to right with multiplier 31 and adds the ports as plain ints; two
        // configs that differ only in localUSSocks5Port, say 1893 against 1894, get hashes exactly
        // 1 apart because that port is added last without a multiply.
        return (((((((((((((((this.localSocks5Address.hashCode() * 31) + this.localSocks5Port) * 31) + this.localDnsAddress.hashCode()) * 31) + this.localDnsPort) * 31) + this.tunAddress.hashCode()) * 31) + this.vpnNormalAddress.hashCode()) * 31) + this.vpnDnsAddress.hashCode()) * 31) + this.localUSSocks5Address.hashCode()) * 31) + this.localUSSocks5Port;
    }

    public String toString() {
        // The text starts with Config( rather than the class name, and each field appears as
        // name=value.
        return "Config(localSocks5Address=" + this.localSocks5Address + ", localSocks5Port=" + this.localSocks5Port + ", localDnsAddress=" + this.localDnsAddress + ", localDnsPort=" + this.localDnsPort + ", tunAddress=" + this.tunAddress + ", vpnNormalAddress=" + this.vpnNormalAddress + ", vpnDnsAddress=" + this.vpnDnsAddress + ", localUSSocks5Address=" + this.localUSSocks5Address + ", localUSSocks5Port=" + this.localUSSocks5Port + ')';
    }
}
