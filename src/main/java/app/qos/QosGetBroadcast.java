/*
 * Sends per-process network stats from BaseVpnService to each registered VpnServiceCallback as a
 * coroutine body. The host name and list of NetworkStats are captured when the object is built and
 * passed to every callback's onQosReceived. invokeSuspend opens a broadcast on service.callbacks
 * and walks the items by index. It queues callbacks whose process has died in
 * service.deadCallbacks, calls unregisterDeadCallbacks, then closes the broadcast. Errors from the
 * broadcast calls or from single callbacks are swallowed.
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

import kotlin.jvm.functions.Function2;

import app.traffic.NetworkStats;

import java.util.List;

@DebugMetadata(c = "com.miderex.core.BaseVpnService$onQosGet$1",
        f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class QosGetBroadcast extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseVpnService service;
    public final String host;
    public final List<NetworkStats> hosts;

    // The same list instance is handed to every callback, so it is read by each call in turn.
    public QosGetBroadcast(BaseVpnService service, String host, List<NetworkStats> hosts, Continuation<? super QosGetBroadcast> continuation) {
        super(2, (Continuation) continuation);

        this.host = host;
        this.hosts = hosts;
        this.service = service;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new QosGetBroadcast(service, host, hosts, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object create, Object continuation) {
        // Ignores the first argument and runs a new copy synchronously, since the body has no
        // suspension point.
        QosGetBroadcast broadcast = new QosGetBroadcast(service, host, hosts, (Continuation) continuation);
        return broadcast.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        this.service.runningState = this.service.runningState;
        // Left at 0 when beginBroadcast throws, which skips the loop but still reaches
        // unregisterDeadCallbacks and finishBroadcast.
        int k = 0;
        try {
            k = this.service.callbacks.beginBroadcast();
        } catch (Exception e) {
        }

        int i = 0;
        if (k > 0) {

            // Index i runs from 0 while next stays below k; for k = 2 items 0 and 1 get the stats.
            while (true) {
                int next = i + 1;
                VpnServiceCallback callback = this.service.callbacks.getBroadcastItem(i);
                if (callback != null) {
                    try {
                        callback.onQosReceived(host, hosts);

                    } catch (DeadObjectException e) {
                        // A client whose process died is kept for removal; other exceptions are
                        // ignored so every client is tried.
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

        // Runs once per broadcast, after all items, and before the broadcast is closed.
        this.service.unregisterDeadCallbacks();

        try {
            this.service.callbacks.finishBroadcast();
        } catch (Exception e) {
        }

        return Unit.INSTANCE;
    }
}
