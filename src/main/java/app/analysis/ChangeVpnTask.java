/*
 * Coroutine body that marks the open disconnect report with reason 1, through the disconnect
 * handler of the AnalysisRepository singleton. The class has no fields: invoke and create only
 * pass the continuation on. The body rethrows a failed result before doing anything else. When no
 * disconnect handler exists, it does nothing and still completes with Unit.
 */
package app.analysis;

import app.logs.DisconnectHandler;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.analysis.BuryingPoint$changeVpn$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ChangeVpnTask extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new ChangeVpnTask((Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ChangeVpnTask((Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ChangeVpnThreadLog changeVpnThreadLog = ChangeVpnThreadLog.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        // The handler is read at run time, so the reason lands on whichever disconnect handler the
        // repository holds at that moment.
        DisconnectHandler disconnectHandler = AnalysisRepository.Companion.getInstance().getDisconnectHandler();
        // Unlike the put calls in other tasks, setReason is called here without an isFinished
        // check.
        if (disconnectHandler != null) {
            disconnectHandler.setReason(1);
        }
        return Unit.INSTANCE;
    }

    public ChangeVpnTask(Continuation<? super ChangeVpnTask> continuation) {
        super(2, (Continuation) continuation);
    }
}
