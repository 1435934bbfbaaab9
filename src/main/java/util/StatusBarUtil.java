/*
 * Sets the status bar's colour and icon mode on an activity's window, partly through Blankj's
 * BarUtils. Making the bar transparent is only setting its colour to Color.TRANSPARENT.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

import com.blankj.utilcode.util.BarUtils;

/**
 * Status bar colour and icon mode.
 */
public class StatusBarUtil {

    public static void makeStatusBarTransparent(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /**
     * Light mode draws dark icons, for a light bar.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        BarUtils.setStatusBarLightMode(activity, light);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // The window ignores setStatusBarColor unless it draws the system bar backgrounds, so this
        // flag is added first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }
}
