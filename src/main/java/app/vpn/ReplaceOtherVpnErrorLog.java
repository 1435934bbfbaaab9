package app.vpn;

/**
 * Fixed log text for a failed replacement of another VPN service.
 */
public final class ReplaceOtherVpnErrorLog extends zb.p_2 implements yb.a_2 {
    public static final ReplaceOtherVpnErrorLog INSTANCE = new ReplaceOtherVpnErrorLog();

    public ReplaceOtherVpnErrorLog() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "replace other vpn error";
    }
}
