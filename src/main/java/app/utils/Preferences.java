package app.utils;

import com.blankj.utilcode.util.SPUtils;

/**
 * The app's own small settings, such as the first launch time under "activate", kept by Blankj's
 * SPUtils.
 */
public final class Preferences {
    private static final Preferences INSTANCE = new Preferences();

    public static Preferences getInstance() {
        return INSTANCE;
    }

    public long getLong(String key, long defaultValue) {
        return SPUtils.getInstance().getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        SPUtils.getInstance().put(key, value);
    }
}
