/*
 * Lazy log supplier giving "disconnectEnd analysis thread id=" plus the id of the calling thread,
 * for example "disconnectEnd analysis thread id=9".
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DisconnectEndThreadLog extends Lambda implements Function0 {
    public static final DisconnectEndThreadLog INSTANCE = new DisconnectEndThreadLog();

    @Override
    public Object invoke() {
        return Intrinsics.stringPlus("disconnectEnd analysis thread id=", String.valueOf(Thread.currentThread().getId()));
    }

    public DisconnectEndThreadLog() {
        super(0);
    }
}
