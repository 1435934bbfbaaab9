package app.analysis;

import app.vpn.VpnPreferences;
import ic.q2_2;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/**
 * Singleton scope that runs every tracking update as a separate coroutine instead of on the
 * caller's thread.
 */
public final class BuryingPoint implements CoroutineScope {
    public static final BuryingPoint INSTANCE = new BuryingPoint();
    public static final List<String> hashes = CollectionsKt.b("f075e535475229837903e0870f14c921");
    public static final String TAG = "BuryingPoint";

    /**
     * Returns at once. The value is written later, and no order is enforced between separate
     * calls.
     */
    public final void auto(int value) {
        BuildersKt.d(this, null, null, new AutoAnalysisTask(value, null), 3, null);
    }

    public final void step(int value) {
        BuildersKt.d(this, null, null, new StepAnalysisTask(value, null), 3, null);
    }

    public final void apiCallResult(String api) {
        BuildersKt.d(this, null, null, new ApiCallResultTask(null), 3, null);
    }

    @Override // kotlinx.coroutines.CoroutineScope
    public CoroutineContext getCoroutineContext() {
        // Resolved on each access, so each launch uses the executor VpnPreferences holds at that
        // moment.
        return VpnPreferences.INSTANCE.getExecutor().plus(q2_2.q);
    }
}
