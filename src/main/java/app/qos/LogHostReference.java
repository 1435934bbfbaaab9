/*
 * Bound one-argument function reference that makes logging a host asynchronous. invoke casts the
 * argument to String and launches a LogHostBroadcast on GlobalScope, in the context returned by
 * the receiver's getMonitorScope. It returns Unit at once without waiting for any callback.
 */
package app.qos;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.miderex.core.BaseVpnService;

public final class LogHostReference extends FunctionReferenceImpl implements Function1 {
    public LogHostReference(Object obj) {
        super(1, obj, BaseVpnService.class, "logHost", "logHost(Ljava/lang/String;)V", 0);
    }

    @Override
    public Object invoke(Object obj) {
        String p1 = (String) obj;
        BaseVpnService receiver = (BaseVpnService) super.receiver;
        // The null continuation is fine because launch builds the running coroutine through create
        // with its own continuation; CoroutineStart.DEFAULT schedules it on that context's
        // dispatcher.
        BuildersKt.launch(GlobalScope.INSTANCE, receiver.getMonitorScope(), CoroutineStart.DEFAULT, new LogHostBroadcast(receiver, p1, null));
        return Unit.INSTANCE;
    }
}
