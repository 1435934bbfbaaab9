package app.vpn;

import app.listener.VpnStatusCallback;

/**
 * Hands one broadcast action to every registered status listener.
 */
@sb.f_2(c = "com.c.ao.nima.VpnRepository$broadcastListener$2", f = "VpnRepository.kt", l = {}, m = "invokeSuspend")
public final class BroadcastListenerAction extends sb.l_2 implements yb.p_2 {
    public final String $action;
    public final VpnRepository this$0;

    public BroadcastListenerAction(VpnRepository vpnRepository, String str, qb.d_2<? super BroadcastListenerAction> continuation) {
        super(2, (qb.d_2) continuation);
        this.this$0 = vpnRepository;
        this.$action = str;
    }

    @Override
    public final qb.d_2<mb.v_2> create(Object obj, qb.d_2<?> continuation) {
        return (qb.d_2<mb.v_2>) (qb.d_2) new BroadcastListenerAction(this.this$0, this.$action, (qb.d_2) continuation);
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        // Each call builds a new instance with the same repository and action, so one instance is
        // never run twice.
        return new BroadcastListenerAction(this.this$0, this.$action, (qb.d_2) continuation).invokeSuspend(mb.v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        rb.c.c();
        mb.m_2.b(obj);
        // Listeners are called in the collection's iteration order; an exception from one stops
        // the loop and reaches the caller.
        for (VpnStatusCallback callback : (Iterable<VpnStatusCallback>) this.this$0.statusListeners) {
            callback.onAction(this.$action);
        }
        return mb.v_2.a;
    }
}
