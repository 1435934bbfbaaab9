/*
 * Coroutine body that copies a city id into up to three holders from the AnalysisRepository
 * singleton. The connection overview handler and the disconnect handler get it under key "c", and
 * the global proxy traffic report gets it as its cityId field. Every holder is skipped when null.
 * Only the two handlers are also skipped when finished. Whichever constructor is used, invoke and
 * create rebuild the task with the same cityId and the continuation they are given.
 */
package app.analysis;

import app.logs.CityIdMessage;
import app.logs.ConnectionOverviewHandler;
import app.logs.DisconnectHandler;
import app.logs.TrafficState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.analysis.BuryingPoint$cityId$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class CityIdTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // City id written under key "c" and into the report's cityId field.
    public final int cityId;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new CityIdTask(this.cityId, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new CityIdTask(this.cityId, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CityIdThreadLog cityIdThreadLog = CityIdThreadLog.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        ConnectionOverviewHandler overviewHandler = AnalysisRepository.Companion.getInstance().getConnectionOverviewHandler();
        int overviewValue = this.cityId;
        // The CityIdMessage is built only when the overview handler actually takes the value.
        if (overviewHandler != null && !overviewHandler.isFinished()) {
            overviewHandler.put("c", overviewValue);
            new CityIdMessage(overviewValue);
        }
        DisconnectHandler disconnectHandler = AnalysisRepository.Companion.getInstance().getDisconnectHandler();
        int disconnectValue = this.cityId;
        if (disconnectHandler != null && !disconnectHandler.isFinished()) {
            disconnectHandler.put("c", disconnectValue);
        }
        // The traffic report is updated even when both handlers are finished, as long as it is not
        // null.
        TrafficState trafficState = AnalysisRepository.Companion.getInstance().getGlobalProxyState();
        int trafficValue = this.cityId;
        if (trafficState != null) {
            trafficState.report.cityId = trafficValue;
        }
        return Unit.INSTANCE;
    }

    // Convenience constructor that passes a null completion continuation; invoke and create make
    // copies tied to a real one.
    public CityIdTask(int cityId) {
        this(cityId, null);
    }

    public CityIdTask(int cityId, Continuation<? super CityIdTask> continuation) {
        super(2, (Continuation) continuation);
        this.cityId = cityId;
    }
}
