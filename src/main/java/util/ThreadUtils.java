package util;

/**
 * Main-thread and background work, on Blankj's ThreadUtils.
 */
public class ThreadUtils {

    /**
     * Runs at once on the main thread, or posts there from another thread.
     */
    public static void runOnMainThread(Runnable runnable) {
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(runnable);
    }

    /**
     * Runs in the background on a cached thread pool.
     */
    public static void runInBackground(Runnable runnable) {
        com.blankj.utilcode.util.ThreadUtils.getCachedPool().execute(runnable);
    }
}
