/*
 * Lazy initializer behind VpnPreferences.executorLazy that creates a single-thread executor and
 * wraps it as a coroutine dispatcher, so every block dispatched there shares that one thread.
 */
package app.vpn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.ExecutorsKt;

public final class ExecutorSupplier extends Lambda implements Function0 {
    public static final ExecutorSupplier INSTANCE = new ExecutorSupplier();

    public ExecutorSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        ExecutorService service = Executors.newSingleThreadExecutor();
        return ExecutorsKt.from(service);
    }
}
