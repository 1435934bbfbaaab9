/*
 * Coroutine body that passes one broadcast action string to each VpnStatusCallback in a
 * VpnRepository's statusListeners. create and invoke each build a fresh copy holding the same
 * repository and action. invokeSuspend then calls onVpnAction once per listener, in the
 * collection's iteration order, on whichever thread runs the coroutine, and returns Unit without
 * ever suspending.
 */
package app.vpn;

import app.listener.VpnStatusCallback;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.VpnRepository$broadcastListener$2", f = "VpnRepository.kt", l = {}, m = "invokeSuspend")
public final class BroadcastListenerAction extends SuspendLambda implements Function2<Object, Object, Object> {
    // Action string captured at construction and passed unchanged to every listener.
    public final String $action;
    public final VpnRepository this$0;

    public BroadcastListenerAction(VpnRepository vpnRepository, String str, Continuation<? super BroadcastListenerAction> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = vpnRepository;
        this.$action = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new BroadcastListenerAction(this.this$0, this.$action, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        return new BroadcastListenerAction(this.this$0, this.$action, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The suspension marker is fetched but not used; throwOnFailure rethrows if the coroutine
        // was resumed with a failure result, so no listener is called in that case.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // A callback that throws ends the loop, so later listeners miss the action and the
        // exception leaves the coroutine.
        for (VpnStatusCallback callback : (Iterable<VpnStatusCallback>) this.this$0.statusListeners) {
            callback.onVpnAction(this.$action);
        }
        return Unit.INSTANCE;
    }
}
