/*
 * Stateless singleton supplying the fixed message for a failed protectFromVpn attempt;
 * SocketProtector references it in its catch block.
 */
package app.vpn;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProtectErrorLog extends Lambda implements Function0 {
    public static final ProtectErrorLog INSTANCE = new ProtectErrorLog();

    public ProtectErrorLog() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "protected using protectFromVPN error";
    }
}
