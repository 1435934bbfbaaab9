/*
 * Log-message supplier carrying the boolean outcome of protectFromVpn; protectSocket constructs
 * one with each result from protectFileDescriptor.
 */
package app.vpn;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProtectResultLog extends Lambda implements Function0 {
    public final boolean $result;

    public ProtectResultLog(boolean z) {
        super(0);
        this.$result = z;
    }

    @Override
    public Object invoke() {
        return "protected using protectFromVPN result: " + this.$result + " ";
    }
}
