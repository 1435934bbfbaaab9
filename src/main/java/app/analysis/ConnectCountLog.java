package app.analysis;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Log supplier that always returns the fixed text "on connect count known", whatever thread calls
 * it.
 */
public final class ConnectCountLog extends Lambda implements Function0 {
    public static final ConnectCountLog INSTANCE = new ConnectCountLog();

    @Override
    public Object invoke() {
        return "on connect count known";
    }

    public ConnectCountLog() {
        super(0);
    }
}
