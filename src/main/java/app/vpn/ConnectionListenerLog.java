package app.vpn;

/**
 * Log text with the vpnController value read when invoke runs, not at construction.
 */
public final class ConnectionListenerLog extends zb.p_2 implements yb.a_2 {
    public final VpnRepository this$0;

    public ConnectionListenerLog(VpnRepository vpnRepository) {
        super(0);
        this.this$0 = vpnRepository;
    }

    @Override
    public Object invoke() {
        return zb.o_2.m("hasConnectionListener=", this.this$0.vpnController);
    }
}
