package utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Hides the soft keyboard when a touch lands outside the text field that has focus.
 */
public class KeyboardUtils {

    public static void hideKeyboard(MotionEvent ev, View focus, Activity activity) {
        if (!(focus instanceof EditText)) {
            return;
        }
        Rect bounds = new Rect();
        focus.getGlobalVisibleRect(bounds);
        if (!bounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity);
        }
    }
}
