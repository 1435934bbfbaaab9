/*
 * Stateless singleton Function0 that returns the fixed message for a failure while preparing the
 * VPN service.
 */
package app.vpn;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VpnPrepareErrorLog extends Lambda implements Function0 {
    public static final VpnPrepareErrorLog INSTANCE = new VpnPrepareErrorLog();

    public VpnPrepareErrorLog() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "error preparing vpn service!";
    }
}
