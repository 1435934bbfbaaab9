/*
 * Stateless singleton Function0 returning the same fixed text for a failed replacement of another
 * VPN, computed on each invoke.
 */
package app.vpn;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReplaceOtherVpnErrorMessage extends Lambda implements Function0 {
    public static final ReplaceOtherVpnErrorMessage INSTANCE = new ReplaceOtherVpnErrorMessage();

    public ReplaceOtherVpnErrorMessage() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "replace other vpn error";
    }
}
