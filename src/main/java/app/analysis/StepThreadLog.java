/*
 * Lazy log supplier whose text names the thread running invoke, for example "step analysis thread
 * id=4"; the id is read on each call.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StepThreadLog extends Lambda implements Function0 {
    public static final StepThreadLog INSTANCE = new StepThreadLog();

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("step analysis thread id=", String.valueOf(Thread.currentThread().getId()));
    }

    public StepThreadLog() {
        super(0);
    }
}
