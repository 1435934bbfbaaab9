/*
 * Lazy log text reporting VpnManager's global proxy flag at the moment invoke runs, for example
 * "proxyAll=true".
 */
package app.analysis;

import com.c.ao.nima.exposed.VpnManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProxyStateLog extends Lambda implements Function0 {
    public static final ProxyStateLog INSTANCE = new ProxyStateLog();

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("proxyAll=", Boolean.valueOf(VpnManager.INSTANCE.isGlobalProxy()));
    }

    public ProxyStateLog() {
        super(0);
    }
}
