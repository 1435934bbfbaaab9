/*
 * Stateless singleton Function0 that always returns the fixed text for a failed attempt to replace
 * another VPN.
 */
package app.vpn;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReplaceOtherVpnErrorLog extends Lambda implements Function0 {
    public static final ReplaceOtherVpnErrorLog INSTANCE = new ReplaceOtherVpnErrorLog();

    public ReplaceOtherVpnErrorLog() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "replace other vpn error";
    }
}
