/*
 * Identity coroutine step that hands back the ServerQuality it is given. create stores its first
 * argument in quality on a fresh instance, and invokeSuspend returns that field after checking for
 * a failure result, so invoke(q, cont) yields q unchanged without suspending.
 */
package app.vpn;

import com.c.ao.nima.connection.model.ServerQuality;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.c.ao.nima.TestPingRepository$testPingAndLoad$2$1$1", f = "TestPingRepository.kt", l = {}, m = "invokeSuspend")
public final class ServerQualityResultSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    // Set only by create; it holds the value that invokeSuspend returns.
    public Object quality;

    public ServerQualityResultSuspend(Continuation<? super ServerQualityResultSuspend> continuation) {
        super(2, (Continuation) continuation);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ServerQualityResultSuspend serverQualityResultSuspend = new ServerQualityResultSuspend((Continuation) continuation);
        serverQualityResultSuspend.quality = obj;
        return (Continuation<Unit>) (Continuation) serverQualityResultSuspend;
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        // The cast to ServerQuality happens before storing, so a different argument type fails
        // with ClassCastException here, while null passes through and is returned as null.
        return ((ServerQualityResultSuspend) (Object) create((ServerQuality) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        return (ServerQuality) this.quality;
    }
}
