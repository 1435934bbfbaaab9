package app.vpn;

import app.listener.AdsLoader;

/**
 * Installs the given listener as the repository's adsLoader, without suspending.
 */
@sb.f_2(c = "com.c.ao.nima.ConnectionRepository$registerConnectionListener$1", f = "ConnectionRepository.kt", l = {}, m = "invokeSuspend")
public final class RegisterConnectionListenerAction extends sb.l_2 implements yb.p_2 {
    public final ConnectionRepository this$0;
    public final AdsLoader $listener;

    public RegisterConnectionListenerAction(ConnectionRepository connectionRepository, AdsLoader adsLoader, qb.d_2<? super RegisterConnectionListenerAction> continuation) {
        super(2, (qb.d_2) continuation);
        this.this$0 = connectionRepository;
        this.$listener = adsLoader;
    }

    @Override
    public final qb.d_2<mb.v_2> create(Object obj, qb.d_2<?> continuation) {
        return (qb.d_2<mb.v_2>) (qb.d_2) new RegisterConnectionListenerAction(this.this$0, this.$listener, (qb.d_2) continuation);
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        // Each call builds a new instance with the same repository and listener, so one instance
        // never runs twice.
        return new RegisterConnectionListenerAction(this.this$0, this.$listener, (qb.d_2) continuation).invokeSuspend(mb.v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        rb.c.c();
        mb.m_2.b(obj);
        // Only one listener is held: this replaces any earlier one, and null clears it.
        this.this$0.adsLoader = this.$listener;
        return mb.v_2.a;
    }
}
