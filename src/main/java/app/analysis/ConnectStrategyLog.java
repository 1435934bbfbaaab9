/*
 * Log supplier that always returns the fixed text "on connect strategy", with no per-call state.
 */
package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectStrategyLog extends Lambda implements Function0 {
    public static final ConnectStrategyLog INSTANCE = new ConnectStrategyLog();

    @Override
    public Object invoke() {
        return "on connect strategy";
    }

    public ConnectStrategyLog() {
        super(0);
    }
}
