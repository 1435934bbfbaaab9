/*
 * Zero-argument function giving the message for a hostname listed in vpnBypassHosts, whose
 * addresses VpnAwareDns leaves out of BypassConfig.hosts.
 */
package app.network2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class VpnLogLambda extends Lambda<String> implements Function0<String> {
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
