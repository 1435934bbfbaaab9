package app.vpn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VpnPreferences$executorLazy$1 extends zb.p_2 implements yb.a_2 {
    public static final VpnPreferences$executorLazy$1 INSTANCE = new VpnPreferences$executorLazy$1();

    public VpnPreferences$executorLazy$1() {
        super(0);
    }

    @Override
    public Object invoke() {
        // A single thread runs submitted tasks one at a time, in submission order.
        ExecutorService service = Executors.newSingleThreadExecutor();
        return ic.u1_2.a(service);
    }
}
