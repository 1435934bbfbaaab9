/*
 * Posts and cancels delayed tasks on the main-thread handler, which Bootstrap.init creates lazily
 * before each use.
 */
package h3;

/**
 * Delayed tasks on the main thread.
 */
public class HandlerUtils {

    public static void post(Runnable task, long delayMillis) {
        Bootstrap.init();
        Bootstrap.mainHandler.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        Bootstrap.init();
        Bootstrap.mainHandler.removeCallbacks(task);
    }
}
