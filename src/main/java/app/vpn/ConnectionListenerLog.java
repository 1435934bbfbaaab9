/*
 * Log-message supplier that builds its text only when invoked, reporting the repository's
 * vpnController under the label hasConnectionListener; stringPlus prints a null controller as
 * "null".
 */
package app.vpn;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConnectionListenerLog extends Lambda implements Function0 {
    public final VpnRepository this$0;

    public ConnectionListenerLog(VpnRepository vpnRepository) {
        super(0);
        this.this$0 = vpnRepository;
    }

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("hasConnectionListener=", this.this$0.vpnController);
    }
}
