/*
 * Runs as a one-shot coroutine body that sends a traffic snapshot, proxy server info and a
 * timestamp to every callback registered with the VPN service. It follows a broadcast cycle: begin
 * the broadcast to get the count, call each item by index, unregister callbacks whose process
 * died, then finish the broadcast. invoke and create each build a new instance that carries the
 * same four captured values, and invokeSuspend does all the work without suspending.
 */
package app.qos;

import android.os.DeadObjectException;

import com.miderex.core.BaseVpnService;

import app.traffic.TrafficStats;
import app.traffic.ProxyServer;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.core.BaseVpnService$updateTraffic$1", f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class UpdateTrafficCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // These captured values are passed unchanged to the onConnectionStarted method of each
    // callback.
    public final ProxyServer info;
    public final BaseVpnService service;
    public final TrafficStats stats;
    public final long timestamp;

    // The arity of 2 matches Function2, which takes a coroutine scope and a continuation.
    public UpdateTrafficCoroutine(BaseVpnService baseVpnService, TrafficStats trafficStats, ProxyServer proxyServer, long timestamp, Continuation<? super UpdateTrafficCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.service = baseVpnService;
        this.stats = trafficStats;
        this.info = proxyServer;
        this.timestamp = timestamp;
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // The body runs at once on a new instance that copies the captured references, and the
        // scope is not consulted.
        return new UpdateTrafficCoroutine(this.service, this.stats, this.info, this.timestamp, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new UpdateTrafficCoroutine(this.service, this.stats, this.info, this.timestamp, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int beginBroadcast;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // This rethrows if the value being resumed carries a failure, which happens before any
        // broadcast starts.
        ResultKt.throwOnFailure(obj);
        try {
            // If beginning the broadcast throws, the count falls back to zero, so no callback is
            // called, but dead callbacks are still unregistered and finishing is still attempted.
            beginBroadcast = this.service.callbacks.beginBroadcast();
        } catch (Exception e) {
            beginBroadcast = 0;
        }
        int i = 0;
        // The loop visits indexes 0 to count−1. For a count of 3, it calls items 0, 1 and 2, then
        // exits when i2 reaches 3.
        if (beginBroadcast > 0) {
            while (true) {
                int i2 = i + 1;
                VpnServiceCallback broadcastItem = service.callbacks.getBroadcastItem(i);
                if (broadcastItem != null) {
                    try {
                        // Any other exception from a callback is swallowed, so one failing
                        // receiver does not stop the rest.
                        broadcastItem.onConnectionStarted(stats, info, timestamp);
                    } catch (DeadObjectException exception2) {
                        // The callback's process is gone; it is removed after the broadcast
                        service.deadCallbacks.add(broadcastItem);
                    } catch (Exception exception3) {
                    }
                }
                if (i2 >= beginBroadcast) {
                    break;
                }
                i = i2;
            }
        }
        // Callbacks that were found dead during the loop are handed to the service before the
        // broadcast is finished.
        service.unregisterDeadCallbacks();
        try {
            // Errors while finishing are ignored, so the body always ends by returning Unit.
            service.callbacks.finishBroadcast();
        } catch (Exception exception4) {
        }
        return Unit.INSTANCE;
    }
}
