/*
 * Coroutine body for ConnectionRepository that stores one VpnConnectingListener through
 * setConnectingListener. create and invoke each build a new instance carrying the captured
 * repository and listener, so each launch runs on its own copy. invokeSuspend performs the single
 * setter call on whichever dispatcher started the coroutine, then returns Unit.
 */
package app.vpn;

import app.listener.VpnConnectingListener;
import repository.ConnectionRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Installs the given listener as the repository's connectingListener, without suspending.
 */
@DebugMetadata(c = "com.c.ao.nima.ConnectionRepository$registerConnectionListener$1", f = "ConnectionRepository.kt", l = {}, m = "invokeSuspend")
public final class RegisterConnectionListenerAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConnectionRepository this$0;
    public final VpnConnectingListener $listener;

    // Arity 2 matches Function2; the first argument passed to invoke or create is ignored.
    public RegisterConnectionListenerAction(ConnectionRepository connectionRepository, VpnConnectingListener connectingListener, Continuation<? super RegisterConnectionListenerAction> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = connectionRepository;
        this.$listener = connectingListener;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RegisterConnectionListenerAction(this.this$0, this.$listener, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        // Builds the same fresh copy as create and runs it at once, with Unit as the resume value.
        return new RegisterConnectionListenerAction(this.this$0, this.$listener, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The marker is unused because nothing here suspends; throwOnFailure rethrows a failure
        // result before the listener is set.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        this.this$0.setConnectingListener(this.$listener);
        return Unit.INSTANCE;
    }
}
