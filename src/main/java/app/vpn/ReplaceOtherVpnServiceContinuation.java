package app.vpn;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Saved state for replaceOtherVpnServiceInternal while it is suspended.
 */
@DebugMetadata(c = "com.c.ao.nima.VpnRepository", f = "VpnRepository.kt", l = {1254, 1254}, m = "replaceOtherVpnServiceInternal")
public final class ReplaceOtherVpnServiceContinuation extends ContinuationImpl {
    public Object L$0;
    public Object result;
    public int label;
    public final VpnRepository this$0;

    public ReplaceOtherVpnServiceContinuation(VpnRepository vpnRepository, Continuation<? super ReplaceOtherVpnServiceContinuation> continuation) {
        super((Continuation) continuation);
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
