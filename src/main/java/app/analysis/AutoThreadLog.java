/*
 * Lazy log supplier whose text names the thread that runs invoke, for example "auto analysis
 * thread id=7"; the id is read at each call, not at construction.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AutoThreadLog extends Lambda implements Function0 {
    public static final AutoThreadLog INSTANCE = new AutoThreadLog();

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("auto analysis thread id=", String.valueOf(Thread.currentThread().getId()));
    }

    public AutoThreadLog() {
        super(0);
    }
}
