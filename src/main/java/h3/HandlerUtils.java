package h3;

/**
 * Delayed tasks on the main thread.
 */
public class HandlerUtils {

    public static void post(Runnable task, long delayMillis) {
        Bootstrap.c();
        Bootstrap.mainHandler.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        Bootstrap.c();
        Bootstrap.mainHandler.removeCallbacks(task);
    }
}
