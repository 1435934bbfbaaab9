/*
 * Log-message supplier announcing that a ping test of one ProxyServer is starting; the host is
 * read from the captured server only when invoke runs.
 */
package app.vpn;

import app.traffic.ProxyServer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NioPingStartLog extends Lambda implements Function0 {
    public final ProxyServer pingedServer;

    public NioPingStartLog(ProxyServer proxyServer) {
        super(0);
        this.pingedServer = proxyServer;
    }

    @Override
    public Object invoke() {
        return "nio test " + this.pingedServer.getHost() + " ping start";
    }
}
