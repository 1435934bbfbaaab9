/*
 * Coroutine body that records a step number under key "n" in the connection overview handler of
 * the AnalysisRepository singleton, and builds a StepMessage for it. Only that handler is written,
 * and it is skipped when null or already finished. invoke and create copy the value into new
 * instances, so the same step is recorded whichever path starts the coroutine. A failed result
 * passed in is rethrown before any write.
 */
package app.analysis;

import app.logs.ConnectionOverviewHandler;
import app.logs.StepMessage;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.analysis.BuryingPoint$step$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class StepAnalysisTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Step number stored under key "n".
    public final int value;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new StepAnalysisTask(this.value, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new StepAnalysisTask(this.value, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        StepThreadLog stepThreadLog = StepThreadLog.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        ConnectionOverviewHandler overviewHandler = AnalysisRepository.Companion.getInstance().getConnectionOverviewHandler();
        int stepValue = this.value;
        // A finished overview handler gets neither the put nor the StepMessage, so late steps
        // leave a closed report unchanged.
        if (overviewHandler != null && !overviewHandler.isFinished()) {
            overviewHandler.put("n", stepValue);
            new StepMessage(stepValue);
        }
        return Unit.INSTANCE;
    }

    // Arity 2 matches Function2; the value is set once here.
    public StepAnalysisTask(int value, Continuation<? super StepAnalysisTask> continuation) {
        super(2, (Continuation) continuation);
        this.value = value;
    }
}
