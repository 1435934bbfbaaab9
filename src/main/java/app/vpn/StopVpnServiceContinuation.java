package app.vpn;

/**
 * Saved state for stopVpnService while it is suspended, including the int kept in I$0.
 */
@sb.f_2(c = "com.c.ao.nima.VpnRepository", f = "VpnRepository.kt", l = {1137, 1137}, m = "stopVpnService")
public final class StopVpnServiceContinuation extends sb.d_2 {
    public Object L$0;
    public int I$0;
    public Object result;
    public int label;
    public final VpnRepository this$0;

    public StopVpnServiceContinuation(VpnRepository vpnRepository, qb.d_2<? super StopVpnServiceContinuation> continuation) {
        super((qb.d_2) continuation);
        this.this$0 = vpnRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering stopVpnService with this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.stopVpnService(0, this);
    }
}
