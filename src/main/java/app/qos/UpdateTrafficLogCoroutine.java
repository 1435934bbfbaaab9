/*
 * Runs as a one-shot coroutine body that sends a traffic snapshot, the service's configuration, a
 * timestamp and a count to every registered callback. It begins a broadcast on the service's
 * callback list, calls each item by index, unregisters callbacks whose process died, and then
 * finishes. invoke and create each copy the four captured values into a new instance, and
 * invokeSuspend does all the work without suspending.
 */
package app.qos;

import android.os.DeadObjectException;

import com.miderex.core.BaseVpnService;

import app.traffic.TrafficStats;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.miderex.core.BaseVpnService$updateTrafficLog$1", f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class UpdateTrafficLogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // This is forwarded as the last argument of onStatusChanged and is not checked or
    // range-limited here.
    public final int count;
    public final BaseVpnService service;
    public final TrafficStats stats;
    public final long timestamp;

    // The arity of 2 matches Function2, which takes a coroutine scope and a continuation.
    public UpdateTrafficLogCoroutine(BaseVpnService baseVpnService, TrafficStats trafficStats, long timestamp, int count, Continuation<? super UpdateTrafficLogCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.service = baseVpnService;
        this.stats = trafficStats;
        this.timestamp = timestamp;
        this.count = count;
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // The body runs at once on a new instance, and the scope argument plays no part.
        return new UpdateTrafficLogCoroutine(this.service, this.stats, this.timestamp, this.count, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new UpdateTrafficLogCoroutine(this.service, this.stats, this.timestamp, this.count, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int beginBroadcast;
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // This rethrows if the value being resumed carries a failure, before any callback is
        // reached.
        ResultKt.throwOnFailure(obj);
        try {
            // A throw here leaves the count at zero, so no callback is called, yet dead callbacks
            // are still unregistered and finishing is still attempted.
            beginBroadcast = this.service.callbacks.beginBroadcast();
        } catch (Exception e) {
            beginBroadcast = 0;
        }
        int i = 0;
        // The loop visits indexes 0 to count−1. For a count of 2, it calls items 0 and 1, then
        // exits when i2 equals 2.
        if (beginBroadcast > 0) {
            while (true) {
                int i2 = i + 1;
                VpnServiceCallback broadcastItem = service.callbacks.getBroadcastItem(i);
                if (broadcastItem != null) {
                    try {
                        // serviceConfig is read again for each callback rather than captured, so
                        // every receiver sees the service's current value at that moment.
                        broadcastItem.onStatusChanged(stats, service.serviceConfig, timestamp, count);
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
            // Errors while finishing are swallowed, so the body always returns Unit.
            service.callbacks.finishBroadcast();
        } catch (Exception exception4) {
        }

        return Unit.INSTANCE;
    }
}
