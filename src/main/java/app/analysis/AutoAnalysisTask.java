/*
 * Coroutine body that copies one integer into up to three report holders taken from the
 * AnalysisRepository singleton. The connection overview handler and the disconnect handler get it
 * under key "a", and the global proxy traffic report gets it as its auto field. Each holder is
 * looked up fresh and skipped when null. The two handlers are also skipped once finished, but the
 * traffic report is written regardless. invoke and create copy the same value into every new
 * instance, so any run writes identical data.
 */
package app.analysis;

import app.logs.AutoValueMessage;
import app.logs.ConnectionOverviewHandler;
import app.logs.DisconnectHandler;
import app.logs.TrafficState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.analysis.BuryingPoint$auto$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class AutoAnalysisTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Integer stored under key "a" and as the report's auto field; it is fixed at construction.
    public final int value;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new AutoAnalysisTask(this.value, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new AutoAnalysisTask(this.value, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        AutoThreadLog autoThreadLog = AutoThreadLog.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        ConnectionOverviewHandler overviewHandler = AnalysisRepository.Companion.getInstance().getConnectionOverviewHandler();
        int overviewValue = this.value;
        // A finished handler is left untouched, so a value that arrives after its report closed
        // does not change it.
        if (overviewHandler != null && !overviewHandler.isFinished()) {
            overviewHandler.put("a", overviewValue);
            new AutoValueMessage(overviewValue);
        }
        DisconnectHandler disconnectHandler = AnalysisRepository.Companion.getInstance().getDisconnectHandler();
        int disconnectValue = this.value;
        if (disconnectHandler != null && !disconnectHandler.isFinished()) {
            disconnectHandler.put("a", disconnectValue);
        }
        // Unlike the handlers, the traffic state has no finished check; only null skips it.
        TrafficState trafficState = AnalysisRepository.Companion.getInstance().getGlobalProxyState();
        int trafficValue = this.value;
        if (trafficState != null) {
            trafficState.report.auto = trafficValue;
        }
        return Unit.INSTANCE;
    }

    // Arity 2 matches Function2: a receiver plus a continuation.
    public AutoAnalysisTask(int value, Continuation<? super AutoAnalysisTask> continuation) {
        super(2, (Continuation) continuation);
        this.value = value;
    }
}
