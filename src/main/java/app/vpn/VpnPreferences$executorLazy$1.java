package app.vpn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.ExecutorsKt;

public final class VpnPreferences$executorLazy$1 extends Lambda implements Function0 {
    public static final VpnPreferences$executorLazy$1 INSTANCE = new VpnPreferences$executorLazy$1();

    public VpnPreferences$executorLazy$1() {
        super(0);
    }

    @Override
    public Object invoke() {
        // A single thread runs submitted tasks one at a time, in submission order.
        ExecutorService service = Executors.newSingleThreadExecutor();
        return ExecutorsKt.from(service);
    }
}
