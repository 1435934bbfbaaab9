package app.analysis;

import app.vpn.VpnPreferences;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.NonCancellable;

/**
 * Singleton scope that runs every tracking update as a separate coroutine instead of on the
 * caller's thread.
 */
public final class BuryingPoint implements CoroutineScope {
    public static final BuryingPoint INSTANCE = new BuryingPoint();
    public static final List<String> hashes = CollectionsKt.listOf("f075e535475229837903e0870f14c921");
    public static final String TAG = "BuryingPoint";

    /**
     * Returns at once. The value is written later, and no order is enforced between separate
     * calls.
     */
    public final void auto(int value) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AutoAnalysisTask(value, null));
    }

    public final void step(int value) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StepAnalysisTask(value, null));
    }

    public final void apiCallResult(String api) {
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ApiCallResultTask(null));
    }

    @Override // kotlinx.coroutines.CoroutineScope
    public CoroutineContext getCoroutineContext() {
        // Resolved on each access, so each launch uses the executor VpnPreferences holds at that
        // moment.
        return VpnPreferences.INSTANCE.getExecutor().plus(NonCancellable.INSTANCE);
    }
}
