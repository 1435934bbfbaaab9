package lifecycle;

import android.app.Application;

import com.zalvarel.common.utils.AppUtils;

/**
 * The top activity, as AppUtils tracks it.
 */
public class ActivityHolder extends AppUtils {

    public static void init(Application app) {
        AppUtils.init(app);
    }
}
