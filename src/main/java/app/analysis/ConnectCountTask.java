/*
 * Coroutine body that spreads one connection count into four holders from the AnalysisRepository
 * singleton, in this order: the overview handler and disconnect handler under "cc", the global
 * proxy traffic report's connectCount field, then the connect-start handler under "cc". Each
 * holder is looked up separately and skipped when null. Only the overview and disconnect handlers
 * are also skipped when finished. For example, value 3 with every holder present and open yields
 * overview "cc"=3, disconnect "cc"=3, report.connectCount=3 and start "cc"=3. invoke and create
 * copy the value into each new instance.
 */
package app.analysis;

import app.logs.ConnectCountMessage;
import app.logs.ConnectCountStartMessage;
import app.logs.ConnectStartHandler;
import app.logs.ConnectionOverviewHandler;
import app.logs.DisconnectHandler;
import app.logs.TrafficState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.analysis.BuryingPoint$connectCount$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class ConnectCountTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Connection count, fixed at construction and copied into each instance that invoke or create
    // builds.
    public final int value;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new ConnectCountTask(this.value, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ConnectCountTask(this.value, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ConnectCountLog connectCountLog = ConnectCountLog.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        ConnectionOverviewHandler overviewHandler = AnalysisRepository.Companion.getInstance().getConnectionOverviewHandler();
        int overviewValue = this.value;
        // A ConnectCountMessage is built only when the overview handler takes the value.
        if (overviewHandler != null && !overviewHandler.isFinished()) {
            overviewHandler.put("cc", overviewValue);
            new ConnectCountMessage(overviewValue);
        }
        DisconnectHandler disconnectHandler = AnalysisRepository.Companion.getInstance().getDisconnectHandler();
        int disconnectValue = this.value;
        if (disconnectHandler != null && !disconnectHandler.isFinished()) {
            disconnectHandler.put("cc", disconnectValue);
        }
        TrafficState trafficState = AnalysisRepository.Companion.getInstance().getGlobalProxyState();
        int trafficValue = this.value;
        // This field is written whenever the traffic state exists; no finished state is consulted.
        if (trafficState != null) {
            trafficState.report.connectCount = trafficValue;
        }
        ConnectStartHandler startHandler = AnalysisRepository.Companion.getInstance().getConnectStartHandler();
        int startValue = this.value;
        // The connect-start handler has no finished check, so it receives the count whatever its
        // state, after a ConnectCountStartMessage is built.
        if (startHandler != null) {
            new ConnectCountStartMessage(startValue);
            startHandler.put("cc", startValue);
        }
        return Unit.INSTANCE;
    }

    // Convenience constructor with a null completion continuation.
    public ConnectCountTask(int value) {
        this(value, null);
    }

    public ConnectCountTask(int value, Continuation<? super ConnectCountTask> continuation) {
        super(2, (Continuation) continuation);
        this.value = value;
    }
}
