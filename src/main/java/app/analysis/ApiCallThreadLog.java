/*
 * Lazy log-text supplier that reads the calling thread's id on each invoke, giving for example
 * "apiCallResult analysis thread id=12".
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ApiCallThreadLog extends Lambda implements Function0 {
    public static final ApiCallThreadLog INSTANCE = new ApiCallThreadLog();

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("apiCallResult analysis thread id=", String.valueOf(Thread.currentThread().getId()));
    }

    public ApiCallThreadLog() {
        super(0);
    }
}
