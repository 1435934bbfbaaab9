/*
 * Part of the TopOn SDK stand-in (see ATSDK.java): the load and ready state that the banner,
 * interstitial and rewarded-video stand-ins share. A load is answered on the main thread, with
 * "no fill" while the system property lucky.adNoFill names "topon"; a show uses the ready ad up.
 */
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class StandInAd {
    private boolean loading;
    private boolean ready;

    public ATAdStatusInfo status() {
        return new ATAdStatusInfo(loading, ready);
    }

    public void load(Runnable loaded, Consumer<AdError> failed) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (!ready && System.getProperty("lucky.adNoFill", "").contains("topon")) {
                failed.accept(new AdError("4001", "no fill"));
            } else {
                ready = true;
                loaded.run();
            }
        });
    }

    public void show(Runnable shown) {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(shown);
    }
}
