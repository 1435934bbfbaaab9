package h3;

import android.os.Handler;
import android.os.Looper;

/**
 * Start of the h3 helpers: makes the main-thread handler that HandlerUtils posts to.
 */
public class Bootstrap {

    static Handler mainHandler;

    public static synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }
}
