package app.network2;

import yb.Function0;

import zb.Lambda;

/**
 * Log text for a host found in vpnBypassHosts, whose addresses are not recorded.
 */
public final class VpnLogLambda extends Lambda implements Function0<String> {
    public final String hostname;

    public VpnLogLambda(String str) {
        super(0);
        this.hostname = str;
    }

    @Override
    public final String invoke() {
        return this.hostname + " use vpn";
    }
}
