/*
 * Sets up process-wide services when the app starts, forwards activity pause and resume to Adjust,
 * and reports how long the app stays in the foreground and in the background. onCreate first runs
 * the synchronous setup (utilities, logging, crash handler, MMKV). It then queues initSdks on a
 * background thread, while initAdjust, initTrackers and initAppTracking run in turn on the calling
 * thread. initTrackers configures StatEngine with its reporters before initAppTracking registers
 * the listener that dispatches "duration" events to it. lastForegroundTime and lastBackgroundTime
 * hold elapsedRealtime timestamps; onCreate and that listener share them, and each duration is
 * computed from them.
 */
package com.dravoro.lucky;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.zalvarel.common.ContextHolder;
import com.zalvarel.common.utils.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.dravoro.lucky.manager.AppDataManager;
import com.dravoro.lucky.manager.VpnConnectionController;
import com.tencent.mmkv.MMKV;

import app.analytics.AdjustStatReporter;
import app.analytics.FacebookStatReporter;
import app.analytics.StatConfig;
import app.analytics.StatEngine;
import app.analytics.StatParams;
import app.stat.StatStore;

import c3.CrashHandler;
import e3.ResourceInit;
import logging.Logger;
import lifecycle.ActivityHolder;
import h3.Bootstrap;
import util.ThreadUtils;
import m4.FrescoControllerFactory;
import m9.AppNetworkConfig;
import app.utils.Preferences;
import network.NetworkApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import me.jessyan.autosize.AutoSizeConfig;

import q6.SdkConfigBuilder;

import y2.HeaderConfig;
import z2.AppState;

public class App extends AppState {

    public long lastForegroundTime;
    public long lastBackgroundTime;


    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        super.onActivityPaused(activity);
        Adjust.onPause();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        super.onActivityResumed(activity);
        Adjust.onResume();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 28 and above, every process other than the main one gets its own WebView data
        // directory suffix, since WebView does not allow two processes to share one data
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        AppUtils.init(this);
        Logger.init(this);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        ContextHolder.setContext(this);
        MMKV.initialize(this);

        // initSdks runs off the main thread, so it may finish after onCreate returns; code that
        // relies on VpnConnectionController, ResourceInit layouts or AutoSizeConfig must not
        // assume they are ready when the first activity starts.
        ThreadUtils.runInBackground(this::initSdks);
        initAdjust();
        initTrackers();
        initAppTracking();

        // Both timestamps start at the same instant, so the first "front" or "back" duration is
        // measured from app creation.
        lastBackgroundTime = SystemClock.elapsedRealtime();
        lastForegroundTime = SystemClock.elapsedRealtime();
    }

    private void initSdks() {
        Logger.setLevel(Log.ERROR);
        Bootstrap.init();
        FrescoControllerFactory.init(this);
        new SdkConfigBuilder.Builder()
                .b(true)
                .a(this, "YOUR_API_KEY");
        ActivityHolder.init(this);

        // The VPN controller is initialised only when the package name equals this literal; a
        // build with another application id skips it.
        if (getPackageName().equals("com.dravoro.lucky")) {
            VpnConnectionController.getInstance().init(this);
        }
        // layout resource ids
        ResourceInit.setLayouts(
                R.layout.layout_loading,
                R.layout.layout_empty,
                R.layout.layout_error
        );
        AutoSizeConfig.getInstance().setCustomFragment(true);
    }

    public final void initAdjust() {

        AdjustConfig config = new AdjustConfig(this,
                "YOUR_ADJUST_APP_TOKEN",
                "production");
        config.setLogLevel(LogLevel.INFO);
        Adjust.onCreate(config);

    }

    public final void initAppTracking() {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("vs", "1.2.2");
        // The "vc" value formats to the string "122". Keep it in step with "vs" "1.2.2" above and
        // with StatConfig.getAppVersion() below.
        headers.put("vc", String.format("%s", 122));

        headers.put("m2", AppUtils.getDeviceId());

        HeaderConfig.addHeaders(headers);

        com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(new com.blankj.utilcode.util.Utils.OnAppStatusChangedListener() {
            @Override
            public void onBackground(Activity activity) {
                // Only a foreground-to-background transition emits the "back" event, so repeated
                // onBackground calls do not report twice. For example, foreground at 10,000 ms and
                // background at 25,000 ms elapsed gives refer "15000".
                if (foreground) {
                    // app to background
                    isReturning = true;

                    final StatParams params = new StatParams();
                    params.setAction("app_duration");
                    params.setLabel("back");
                    params.setRefer(String.format("%s", SystemClock.elapsedRealtime() - lastForegroundTime));
                    StatEngine.INSTANCE.dispatch("duration", params);
                }
                foreground = false;
                lastBackgroundTime = SystemClock.elapsedRealtime();

            }

            @Override
            public void onForeground(Activity activity) {
                foreground = true;

                // The "front" event is sent on every onForeground with the milliseconds since the
                // last background, or since onCreate if the app has not been in the background
                // yet.
                final StatParams params = new StatParams();
                params.setAction("app_duration");
                params.setLabel("front");
                params.setRefer(String.format("%s", SystemClock.elapsedRealtime() - lastBackgroundTime));
                StatEngine.INSTANCE.dispatch("duration", params);
                lastForegroundTime = SystemClock.elapsedRealtime();
            }
        });
    }



    public final void initTrackers() {
        // The first launch stores its wall-clock time in milliseconds under "activate"; later
        // launches read a positive value and leave it unchanged.
        final long activate = Preferences.getInstance().getLong("activate", 0L);
        if (activate <= 0) {
            Preferences.getInstance().putLong("activate", System.currentTimeMillis());
        }

        Utils.init(this);
        NetworkApi.Companion.init(new AppNetworkConfig(this));
        StatEngine.INSTANCE.setEnabled(true);

        // The list is raw-typed and holds three reporters, all passed together to
        // StatEngine.configure.
        final List reporters = new ArrayList<>();
        reporters.add(new AdjustStatReporter(this, true));
        StatStore statStore = new StatStore();
        // The same StatStore is published to AppDataManager.kvStore and also registered as a
        // reporter. statStore.start() runs only after StatEngine.configure has received the reporter list.
        AppDataManager.kvStore = statStore;
        reporters.add(statStore);
        reporters.add(new FacebookStatReporter(this));

        TimeZone time = TimeZone.getDefault();
        // The key joins the short display name and the zone ID, e.g. "PST" plus
        // "America/Los_Angeles" gives "PSTAmerica/Los_Angeles". getDeviceId below returns it.
        final String timeZoneKey = time.getDisplayName(false, TimeZone.SHORT) + time.getID();

        // The anonymous StatConfig answers with constants, except getUserId, which returns the
        // package name, and getDeviceId, which returns the time zone key.
        StatEngine.INSTANCE.configure(reporters, new StatConfig() {
            @Override
            public void setTrackerName(@Nullable String name) {
                Log.e("adjust", "setAdjustTrackerName "+name);

            }

            @NonNull
            @Override
            public String getAppVersion() {
                return "1.2.2";
            }

            @Override
            public boolean isDebugMode() {
                return true;
            }

            @NonNull
            @Override
            public String getCountry() {
                return "default";
            }

            @NonNull
            @Override
            public String getUserId() {
                return App.this.getPackageName();
            }

            @NonNull
            @Override
            public String getLanguage() {
                return "en";
            }

            @Override
            public String getDeviceId() {
                return timeZoneKey;
            }

            @NonNull
            @Override
            public String getChannel() {
                return "google_melon";
            }
        });

        statStore.start();
    }

    /**
     * Static accessors for the two timestamps; each setter writes the field and returns the value
     * it stored.
     */
    public static long getLastForegroundTime(App app) {
        return app.lastForegroundTime;
    }

    public static long setLastForegroundTime(App app,long lastForegroundTime) {
        app.lastForegroundTime = lastForegroundTime;
        return app.lastForegroundTime;
    }
    public static long getLastBackgroundTime(App app) {
        return app.lastBackgroundTime;
    }

    public static long setLastBackgroundTime(App app,long lastBackgroundTime) {
        app.lastBackgroundTime = lastBackgroundTime;
        return app.lastBackgroundTime;
    }
}
