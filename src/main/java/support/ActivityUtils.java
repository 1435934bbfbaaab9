package support;

import android.app.Activity;

/**
 * Checks on activities.
 */
public class ActivityUtils {

    /**
     * True for null, finishing or destroyed activities.
     */
    public static boolean isActivityUnavailable(Activity activity) {
        return !com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity);
    }
}
