/*
 * Stand-in for the TopOn (AnyThink) SDK (ad services are not rebuilt; the SDK is not served). It
 * shows no real ad and contacts no network. Each load is answered on the main thread: with a
 * fill, or with "no fill" while the system property lucky.adNoFill names "topon". A show of a
 * ready ad runs the callbacks of a completed view: shown and closed; a rewarded video also its
 * play start and end and its reward. Ads earn nothing (a revenue of 0).
 */
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ATSDK {
    /** The start is answered on the main thread; it fails only without an app id and key. */
    public static void init(Context context, String appId, String appKey, ATSDKInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                listener.onFail("appId or appKey is empty");
            } else {
                listener.onSuccess();
            }
        });
    }
}
