/*
 * Coroutine body that fills in and closes the disconnect report held by the AnalysisRepository
 * singleton. It stores the elapsed time since the handler's startTime under "d". It then stores
 * the peak and total receive and send figures from the optional TrafficStats under "mr", "rt",
 * "mt" and "tt", records reason 4 when the result code is 4, and stores "p" from the proxy mode.
 * Finally it passes the built report to the handler's callback when the stored value count equals
 * expectedSize, or else marks the handler incomplete. Without a handler, only the trailing
 * ProxyStateLog lookup runs.
 */
package app.analysis;

import app.logs.DisconnectHandler;
import app.logs.IncompleteReportMessage;
import app.traffic.TrafficStats;
import com.c.ao.nima.exposed.VpnManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.analysis.BuryingPoint$disconnectEnd$1", f = "BuryingPoint.kt", l = {}, m = "invokeSuspend")
public final class DisconnectEndTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Optional traffic figures; when null, each of the four traffic keys is stored as -1.
    public final TrafficStats stats;
    // Result code of the disconnect; only the value 4 is written as the reason.
    public final int resultCode;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new DisconnectEndTask(this.stats, this.resultCode, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new DisconnectEndTask(this.stats, resultCode, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        DisconnectEndThreadLog disconnectEndThreadLog = DisconnectEndThreadLog.INSTANCE;
        BuryingPoint buryingPoint = BuryingPoint.INSTANCE;
        DisconnectHandler disconnectHandler = AnalysisRepository.Companion.getInstance().getDisconnectHandler();
        if (disconnectHandler != null) {
            if (!disconnectHandler.isFinished()) {
                // Duration in milliseconds: for example, a startTime of 10000 and a current time
                // of 25000 give "d"=15000.
                disconnectHandler.put("d", System.currentTimeMillis() - disconnectHandler.startTime);
            }
            TrafficStats maxRxStats = this.stats;
            Long txTotal = null;
            // Boxing into a nullable Long lets missing stats flow through as null, which the put
            // below turns into -1.
            Long maxRx = maxRxStats == null ? null : Boxing.boxLong(maxRxStats.rxPeak);
            if (!disconnectHandler.isFinished()) {
                disconnectHandler.put("mr", maxRx == null ? -1L : maxRx.longValue());
            }
            TrafficStats rxTotalStats = this.stats;
            Long rxTotal = rxTotalStats == null ? null : Boxing.boxLong(rxTotalStats.rxTotal);
            if (!disconnectHandler.isFinished()) {
                disconnectHandler.put("rt", rxTotal == null ? -1L : rxTotal.longValue());
            }
            TrafficStats maxTxStats = this.stats;
            Long maxTx = maxTxStats == null ? null : Boxing.boxLong(maxTxStats.txPeak);
            if (!disconnectHandler.isFinished()) {
                disconnectHandler.put("mt", maxTx == null ? -1L : maxTx.longValue());
            }
            TrafficStats txTotalStats = this.stats;
            // txTotal was set to null earlier, so missing stats leave it null and "tt" becomes -1.
            if (txTotalStats != null) {
                txTotal = Boxing.boxLong(txTotalStats.txTotal);
            }
            if (!disconnectHandler.isFinished()) {
                disconnectHandler.put("tt", txTotal == null ? -1L : txTotal.longValue());
            }
            int code = this.resultCode;
            // Any other code leaves the reason as set before, for example 1 from ChangeVpnTask.
            if (code == 4) {
                disconnectHandler.setReason(code);
            }
            // "p" is 1 when VpnManager reports no global proxy and 0 when it does; this put runs
            // even on a finished handler.
            disconnectHandler.put("p", VpnManager.INSTANCE.isGlobalProxy() ^ true ? 1 : 0);
            if (!disconnectHandler.isFinished()) {
                // Send the report only once every expected value has been collected.
                if (disconnectHandler.values.size() == disconnectHandler.expectedSize) {
                    // Reached only on an unfinished handler, so a handler that is already finished
                    // gets no callback from this task.
                    disconnectHandler.callback.invoke(disconnectHandler.buildReport());
                } else {
                    // For example, expectedSize 8 with only 7 stored keys sets completed to false
                    // and builds an IncompleteReportMessage from the handler instead of sending.
                    disconnectHandler.completed = false;
                    new IncompleteReportMessage(disconnectHandler);
                }
            }
        }
        // Taken whether or not a disconnect handler existed.
        ProxyStateLog proxyStateLog = ProxyStateLog.INSTANCE;
        return Unit.INSTANCE;
    }

    // Convenience constructor that passes a null completion continuation.
    public DisconnectEndTask(TrafficStats trafficStats, int resultCode) {
        this(trafficStats, resultCode, null);
    }

    public DisconnectEndTask(TrafficStats trafficStats, int resultCode, Continuation<? super DisconnectEndTask> continuation) {
        super(2, (Continuation) continuation);
        this.stats = trafficStats;
        this.resultCode = resultCode;
    }
}
