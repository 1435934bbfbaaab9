package util;

import java.util.Locale;

/**
 * Times in milliseconds.
 */
public class TimeUtils {

    public static final long SECOND = 1000L;

    /**
     * How long a connection may stay in "connecting" before it is stopped.
     */
    public static final long connectTimeout = 30 * SECOND;

    /**
     * When this class was loaded, i.e. early in the process.
     */
    public static long startTime = System.currentTimeMillis();

    public static long currentTime = startTime;

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return currentTime();
    }

    /**
     * "HH:mm:ss", e.g. 3725000 gives "01:02:05"; less than zero counts as zero.
     */
    public static String formatDuration(long ms) {
        long seconds = Math.max(0, ms) / SECOND;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
