/*
 * Converts between dp and pixels by multiplying or dividing by the display density and rounding.
 * The Context methods use that context's resources, while dp(float) uses the system resources and
 * needs no Context.
 */
package util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and px conversions, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        // At density 2.75, 10 dp gives 27.5, which Math.round makes 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int dp(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
