/*
 * Sends a logged host name from BaseVpnService to each registered VpnServiceCallback as a
 * coroutine body. The host string is fixed when the object is built. invokeSuspend opens a
 * broadcast on service.callbacks and calls onLogHost on each item in index order. Callbacks whose
 * process has died are queued in service.deadCallbacks, then the service's unregisterDeadCallbacks
 * runs and the broadcast is closed.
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

@DebugMetadata(c = "com.miderex.core.BaseVpnService$logHost$1",
        f = "BaseVpnService.kt", l = {}, m = "invokeSuspend")
public final class LogHostBroadcast extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseVpnService service;
    public final String host;

    public LogHostBroadcast(BaseVpnService service, String host, Continuation<? super LogHostBroadcast> continuation) {
        super(2, (Continuation) continuation);

        this.host = host;
        this.service = service;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {

        // A fresh instance per started coroutine keeps its continuation state separate from the
        // template passed to launch.
        return (Continuation<Unit>) (Continuation) new LogHostBroadcast(service, host, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object create, Object continuation) {
        LogHostBroadcast broadcast = new LogHostBroadcast(service, host, (Continuation) continuation);
        // Runs the body straight away; with no suspension point, every callback has been called by
        // the time this returns.
        return broadcast.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // Stays 0 if beginBroadcast fails, so no item is read, but cleanup below still runs.
        int k = 0;

        try {
            k = this.service.callbacks.beginBroadcast();
        } catch (Exception e) {
        }

        if (k > 0) {
            int i = 0;

            while (true) {
                int next = i + 1;
                // next is computed before the call so the bound test below works whether or not
                // the call throws.
                VpnServiceCallback callback = this.service.callbacks.getBroadcastItem(i);
                if (callback != null) {
                    try {
                        callback.onLogHost(host);
                    } catch (DeadObjectException e) {
                        // A dead receiver is queued and skipped; any other exception from a client
                        // is ignored so the remaining items still get the host.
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

        // Called after the loop and before finishBroadcast, whether or not any item was reached.
        this.service.unregisterDeadCallbacks();

        try {
            this.service.callbacks.finishBroadcast();
        } catch (Exception e) {
        }

        return Unit.INSTANCE;
    }
}
