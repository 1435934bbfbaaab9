package util;

import android.content.Context;
import android.net.Uri;

/**
 * Uris that Fresco loads.
 */
public class ImageUtils {

    /**
     * A drawable of this app as a Fresco resource Uri, e.g. res://com.dravoro.lucky/2131165590.
     */
    public static Uri getImageUri(Context context, int resId) {
        return Uri.parse("res://" + context.getPackageName() + "/" + resId);
    }
}
