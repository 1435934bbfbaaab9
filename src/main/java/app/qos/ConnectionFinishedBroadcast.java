/*
 * Sends a connection-finished event from BaseVpnService to each registered VpnServiceCallback, run
 * as a coroutine body. The traffic stats, proxy server, result code and time are captured when the
 * object is built and passed unchanged to every callback. invokeSuspend opens a broadcast on
 * service.callbacks and calls the items in index order. It queues callbacks whose process has died
 * in service.deadCallbacks, calls the service's unregisterDeadCallbacks, then closes the
 * broadcast.
 */
package app.qos;

import android.os.DeadObjectException;

import com.miderex.core.BaseVpnService;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.traffic.TrafficStats;

import kotlin.jvm.functions.Function2;

import app.traffic.ProxyServer;

@DebugMetadata(c = "com.miderex.core.BaseVpnService$onConnectionFinished$1",
        f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class ConnectionFinishedBroadcast extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseVpnService service;
    public final TrafficStats info;
    public final ProxyServer config;
    public final int result;
    public final long timeMillis;

    // Arity 2 matches Function2; the continuation passed here is resumed when the body returns,
    // and the captured values are fixed for the whole broadcast.
    public ConnectionFinishedBroadcast(BaseVpnService service, TrafficStats info, ProxyServer config, int result, long timeMillis, Continuation<? super ConnectionFinishedBroadcast> continuation) {
        super(2, (Continuation) continuation);

        this.info = info;
        this.config = config;
        this.result = result;
        this.timeMillis = timeMillis;
        this.service = service;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each started coroutine gets its own instance carrying the same captured values, so one
        // instance is never resumed twice.
        return (Continuation<Unit>) (Continuation) new ConnectionFinishedBroadcast(service, info, config, result, timeMillis, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object create, Object continuation) {
        // The first argument is ignored; the body never suspends, so the whole broadcast finishes
        // on the calling thread before invoke returns.
        ConnectionFinishedBroadcast broadcast = new ConnectionFinishedBroadcast(service, info, config, result, timeMillis, (Continuation) continuation);
        return broadcast.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the value it resumed with is a failure, before any callback is touched.
        ResultKt.throwOnFailure(obj);
        // If beginBroadcast throws, k stays 0, the loop is skipped, and unregisterDeadCallbacks
        // and finishBroadcast still run.
        int k = 0;
        try {
            k = this.service.callbacks.beginBroadcast();
        } catch (Exception e) {
        }

        int i = 0;
        if (k > 0) {

            // Visits indices 0 to k-1 once each: with k = 3 it calls items 0, 1 and 2, and breaks
            // when next reaches 3.
            while (true) {
                int next = i + 1;
                VpnServiceCallback callback = this.service.callbacks.getBroadcastItem(i);
                if (callback != null) {
                    try {
                        callback.onConnectionFinished(info, config, result, timeMillis);
                    } catch (DeadObjectException e) {
                        this.service.deadCallbacks.add(callback);
                    } catch (Exception e) {
                    }
                }

                if (next >= k) {
                    break;
                } else {
                    i = next;
                }
            }
        }

        // Runs only after every item has been tried, and before finishBroadcast, so it happens
        // while the broadcast is still open.
        this.service.unregisterDeadCallbacks();

        try {
            this.service.callbacks.finishBroadcast();
        } catch (Exception e) {
        }

        return Unit.INSTANCE;
    }
}
