package app.vpn;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Saved state for stopVpnService while it is suspended, including the int kept in I$0.
 */
@DebugMetadata(c = "com.c.ao.nima.VpnRepository", f = "VpnRepository.kt", l = {1137, 1137}, m = "stopVpnService")
public final class StopVpnServiceContinuation extends ContinuationImpl {
    public Object L$0;
    public int I$0;
    public Object result;
    public int label;
    public final VpnRepository this$0;

    public StopVpnServiceContinuation(VpnRepository vpnRepository, Continuation<? super StopVpnServiceContinuation> continuation) {
        super((Continuation) continuation);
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
