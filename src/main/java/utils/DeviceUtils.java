/*
 * Builds device identifiers for requests: random lower-case alphanumeric strings, the raw Android
 * id, Blankj's persistent unique device id, an MD5 of the Android id, and the SDK level as a
 * string.
 */
package utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.blankj.utilcode.util.EncryptUtils;

import java.security.SecureRandom;

/**
 * Device identity sent with statistics and requests.
 */
public class DeviceUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Each character is drawn on its own, evenly from the 36 in CHARS, with SecureRandom. A length
     * of 0 gives an empty string, and a negative length makes the StringBuilder constructor throw.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String getAndroidId(Context context) {
        // The result may be null, which AppNetworkConfig.getGuestToken turns into an empty string.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A device id kept by Blankj across starts.
     */
    public static String getUid() {
        return com.blankj.utilcode.util.DeviceUtils.getUniqueDeviceId();
    }

    /**
     * "m2": the MD5 (hex) of the Android id.
     */
    public static String getM2() {
        String androidId = com.blankj.utilcode.util.DeviceUtils.getAndroidID();
        // An empty Android id is returned as empty instead of being hashed.
        return androidId.isEmpty() ? "" : EncryptUtils.encryptMD5ToString(androidId);
    }

    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
