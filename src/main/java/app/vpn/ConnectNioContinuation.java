package app.vpn;

/**
 * Saved state for connectNIO while it is suspended.
 */
@sb.f_2(c = "com.c.ao.nima.TestPingRepository", f = "TestPingRepository.kt", l = {105}, m = "connectNIO")
public final class ConnectNioContinuation extends sb.d_2 {
    public Object L$0;
    public Object result;
    public int label;
    public final TestPingRepository this$0;

    public ConnectNioContinuation(TestPingRepository testPingRepository, qb.d_2<? super ConnectNioContinuation> continuation) {
        super((qb.d_2) continuation);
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
