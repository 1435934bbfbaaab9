package statusbar;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

/**
 * Lays the screen out under a transparent status bar.
 */
public class TransparentStatusBar {

    public static void apply(Activity activity) {
        BarUtils.transparentStatusBar(activity);
    }
}
