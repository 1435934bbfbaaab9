/*
 * Lazy initializer that creates a HandlerThread named "dd" and starts it before returning, so its
 * Looper is ready for whoever receives the thread.
 */
package app.vpn;

import android.os.HandlerThread;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HandlerThreadSupplier extends Lambda implements Function0 {
    public static final HandlerThreadSupplier INSTANCE = new HandlerThreadSupplier();

    public HandlerThreadSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        HandlerThread thread = new HandlerThread("dd");
        thread.start();
        return thread;
    }
}
