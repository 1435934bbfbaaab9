package support;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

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

    /**
     * True where the service is not offered: the SIM's or the network's country is mainland China.
     */
    public static boolean isBanned(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return false;
        }
        return "cn".equalsIgnoreCase(telephony.getSimCountryIso()) || "cn".equalsIgnoreCase(telephony.getNetworkCountryIso());
    }
}
