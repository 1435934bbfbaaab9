package app.vpn;

/**
 * Fixed log text for a failed VPN service preparation.
 */
public final class VpnPrepareErrorLog extends zb.p_2 implements yb.a_2 {
    public static final VpnPrepareErrorLog INSTANCE = new VpnPrepareErrorLog();

    public VpnPrepareErrorLog() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "error preparing vpn service!";
    }
}
