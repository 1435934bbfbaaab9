package com.zalvarel.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import utils.DeviceUtils;

/**
 * The application and its top activity, kept by Blankj's Utils once init(Application) has run.
 */
public class AppUtils {

    /**
     * Set up at app start: from here on the activities are tracked.
     */
    public static void init(Application app) {
        Utils.init(app);
    }

    public static Application getApp() {
        return Utils.getApp();
    }

    public static Context getContext() {
        return Utils.getApp();
    }

    /**
     * The activity on top, or null when none is alive.
     */
    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * The device id sent as "m2".
     */
    public static String getDeviceId() {
        return DeviceUtils.getM2();
    }
}
