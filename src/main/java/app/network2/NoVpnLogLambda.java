/*
 * Zero-argument function giving the message for a hostname whose resolved addresses VpnAwareDns
 * added to BypassConfig.hosts.
 */
package app.network2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class NoVpnLogLambda extends Lambda<String> implements Function0<String> {
    public final String hostname;

    public NoVpnLogLambda(String str) {
        super(0);
        this.hostname = str;
    }

    @Override
    public final String invoke() {
        return this.hostname + " doesn't use vpn";
    }
}
