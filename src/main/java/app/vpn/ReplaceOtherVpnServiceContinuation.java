package app.vpn;

/**
 * Saved state for replaceOtherVpnServiceInternal while it is suspended.
 */
@sb.f_2(c = "com.c.ao.nima.VpnRepository", f = "VpnRepository.kt", l = {1254, 1254}, m = "replaceOtherVpnServiceInternal")
public final class ReplaceOtherVpnServiceContinuation extends sb.d_2 {
    public Object L$0;
    public Object result;
    public int label;
    public final VpnRepository this$0;

    public ReplaceOtherVpnServiceContinuation(VpnRepository vpnRepository, qb.d_2<? super ReplaceOtherVpnServiceContinuation> continuation) {
        super((qb.d_2) continuation);
        this.this$0 = vpnRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, then re-enters replaceOtherVpnServiceInternal with this
        // object holding result and L$0.
        this.label |= Integer.MIN_VALUE;
        return VpnRepository.access$replaceOtherVpnServiceInternal(this.this$0, null, this);
    }
}
