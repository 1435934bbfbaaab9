package app.vpn;

import app.traffic.ProxyServer;

/**
 * Log text naming the host whose NIO ping test starts.
 */
public final class NioPingStartLog extends zb.p_2 implements yb.a_2 {
    public final ProxyServer $pingTest;

    public NioPingStartLog(ProxyServer proxyServer) {
        super(0);
        this.$pingTest = proxyServer;
    }

    @Override
    public Object invoke() {
        return "nio test " + this.$pingTest.getHost() + " ping start";
    }
}
