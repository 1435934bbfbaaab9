/*
 * Log supplier that always returns the fixed text "on connect api"; unlike the thread logs, it
 * reads no thread state.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectApiLog extends Lambda implements Function0 {
    public static final ConnectApiLog INSTANCE = new ConnectApiLog();

    @Override
    public Object invoke() {
        return "on connect api";
    }

    public ConnectApiLog() {
        super(0);
    }
}
