/*
 * Coroutine body that records one integer under key "a" in the connect-start handler from the
 * AnalysisRepository singleton. Only that handler is touched. Unlike the overview and disconnect
 * handlers used by other tasks, it is written without an isFinished check. A null handler makes
 * the task a no-op that still completes with Unit. The one-argument constructor passes a null
 * continuation, while invoke and create rebuild the task with the continuation they receive.
 */
package app.analysis;

import app.logs.ConnectApiMessage;
import app.logs.ConnectStartHandler;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.analysis.BuryingPoint$connectApi$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConnectApiTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Value stored under key "a" of the connect-start handler.
    public final int value;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new ConnectApiTask(this.value, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ConnectApiTask(this.value, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ConnectApiLog connectApiLog = ConnectApiLog.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        ConnectStartHandler startHandler = AnalysisRepository.Companion.getInstance().getConnectStartHandler();
        int startValue = this.value;
        // Null is the only condition checked: the ConnectApiMessage is built first, then the value
        // is put, with no finished check.
        if (startHandler != null) {
            new ConnectApiMessage(startValue);
            startHandler.put("a", startValue);
        }
        return Unit.INSTANCE;
    }

    // Passes a null completion continuation; the coroutine machinery supplies one through create
    // or invoke.
    public ConnectApiTask(int value) {
        this(value, null);
    }

    // Arity 2 matches Function2; value is set once and never changed.
    public ConnectApiTask(int value, Continuation<? super ConnectApiTask> continuation) {
        super(2, (Continuation) continuation);
        this.value = value;
    }
}
