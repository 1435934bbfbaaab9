package logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The app's log: writes to logcat at or above the set priority (android.util.Log levels).
 * Messages given with arguments are formatted by String.format.
 */
public class Logger {

    private static int level = Log.VERBOSE;

    /**
     * Set up at app start: a build that is not debuggable writes warnings and errors only.
     */
    public static void init(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            level = Log.WARN;
        }
    }

    /**
     * Sets the lowest priority written, e.g. Log.ERROR for errors only.
     */
    public static void setLevel(int priority) {
        level = priority;
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg, Object... args) {
        write(Log.INFO, tag, format(msg, args));
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg, Object... args) {
        write(Log.ERROR, tag, format(msg, args));
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static String format(String msg, Object... args) {
        return args.length == 0 ? msg : String.format(msg, args);
    }

    private static void write(int priority, String tag, String msg) {
        if (priority >= level) {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
