package app.vpn;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Saved state for connectNIO while it is suspended.
 */
@DebugMetadata(c = "com.c.ao.nima.TestPingRepository", f = "TestPingRepository.kt", l = {105}, m = "connectNIO")
public final class ConnectNioContinuation extends ContinuationImpl {
    public Object L$0;
    public Object result;
    public int label;
    public final TestPingRepository this$0;

    public ConnectNioContinuation(TestPingRepository testPingRepository, Continuation<? super ConnectNioContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = testPingRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering connectNIO with this object, which holds
        // result and L$0.
        this.label |= Integer.MIN_VALUE;
        return TestPingRepository.access$connectNIO(this.this$0, null, 0, this);
    }
}
