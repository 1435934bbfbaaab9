package app.vpn;

import com.c.ao.nima.connection.model.ServerQuality;

/**
 * Step that returns the ServerQuality it was created with, without suspending.
 */
@sb.f_2(c = "com.c.ao.nima.TestPingRepository$testPingAndLoad$2$1$1", f = "TestPingRepository.kt", l = {}, m = "invokeSuspend")
public final class ServerQualityResultSuspend extends sb.l_2 implements yb.p_2 {
    public Object quality;

    public ServerQualityResultSuspend(qb.d_2<? super ServerQualityResultSuspend> continuation) {
        super(2, (qb.d_2) continuation);
    }

    @Override
    public final qb.d_2<mb.v_2> create(Object obj, qb.d_2<?> continuation) {
        ServerQualityResultSuspend serverQualityResultSuspend = new ServerQualityResultSuspend((qb.d_2) continuation);
        // The value passed to create is kept so invokeSuspend can return it unchanged.
        serverQualityResultSuspend.quality = obj;
        return (qb.d_2<mb.v_2>) (qb.d_2) serverQualityResultSuspend;
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        // The cast means any non-ServerQuality argument throws ClassCastException before the step
        // runs.
        return ((ServerQualityResultSuspend) (Object) create((ServerQuality) obj, (qb.d_2) continuation)).invokeSuspend(mb.v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        rb.c.c();
        mb.m_2.b(obj);
        return (ServerQuality) this.quality;
    }
}
