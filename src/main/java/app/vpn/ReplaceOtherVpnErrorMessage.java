package app.vpn;

/**
 * Fixed log text for a failed replacement of another VPN service.
 */
public final class ReplaceOtherVpnErrorMessage extends zb.p_2 implements yb.a_2 {
    public static final ReplaceOtherVpnErrorMessage INSTANCE = new ReplaceOtherVpnErrorMessage();

    public ReplaceOtherVpnErrorMessage() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "replace other vpn error";
    }
}
