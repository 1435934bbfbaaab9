/*
 * Coroutine body that reacts to a failure handed in as its first argument by stopping the
 * service's VPN with code 32. invoke and create both copy the service into a new instance and
 * store the incoming value in the error field before the body runs. The body never suspends and
 * returns Unit.
 */
package app.qos;

import com.miderex.core.BaseVpnService;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.core.BaseVpnService$startLocalServersIfPossible$1",
        f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class StartLocalServersCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Set by invoke or create right after construction; the body reads it back as an Exception.
    public Object error;
    public final BaseVpnService service;

    public StartLocalServersCoroutine(BaseVpnService service, Continuation<? super StartLocalServersCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.service = service;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The first argument must be an Exception or null, otherwise this cast throws
        // ClassCastException before the VPN is stopped.
        Exception e = (Exception) obj;
        StartLocalServersCoroutine coroutine = new StartLocalServersCoroutine(service, (Continuation) obj2);
        coroutine.error = e;
        return coroutine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {

        StartLocalServersCoroutine create = new StartLocalServersCoroutine(service, (Continuation) continuation);
        // Stored without a cast, so a non-Exception value only fails when invokeSuspend reads it.
        create.error = obj;
        return (Continuation<Unit>) (Continuation) create;
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A failed resume value is rethrown here, and in that case stopVpn is never reached.
        ResultKt.throwOnFailure(obj);
        Exception it = (Exception) this.error;

        GuardedPollExitLambda message = GuardedPollExitLambda.INSTANCE;

        this.service.stopVpn(32);
        return Unit.INSTANCE;
    }
}
