/*
 * Coroutine body that records a strategy value under key "p" in the connect-start handler of the
 * AnalysisRepository singleton. A ConnectStrategyMessage is built just before the put. The only
 * guard is a null check: there is no finished check on this handler, so an existing handler always
 * gets the value. invoke and create copy the value into fresh instances, and the one-argument
 * constructor leaves the completion continuation null.
 */
package app.analysis;

import app.logs.ConnectStartHandler;
import app.logs.ConnectStrategyMessage;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.analysis.BuryingPoint$connectStrategy$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConnectStrategyTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Strategy value stored under key "p" of the connect-start handler.
    public final int value;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new ConnectStrategyTask(this.value, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ConnectStrategyTask(this.value, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ConnectStrategyLog connectStrategyLog = ConnectStrategyLog.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        ConnectStartHandler startHandler = AnalysisRepository.Companion.getInstance().getConnectStartHandler();
        int startValue = this.value;
        // A null handler skips both the message and the put, and the task still returns Unit.
        if (startHandler != null) {
            new ConnectStrategyMessage(startValue);
            startHandler.put("p", startValue);
        }
        return Unit.INSTANCE;
    }

    // Passes a null completion continuation; invoke and create supply a real one.
    public ConnectStrategyTask(int value) {
        this(value, null);
    }

    // Arity 2 matches Function2.
    public ConnectStrategyTask(int value, Continuation<? super ConnectStrategyTask> continuation) {
        super(2, (Continuation) continuation);
        this.value = value;
    }
}
