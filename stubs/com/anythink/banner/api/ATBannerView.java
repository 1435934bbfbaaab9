/*
 * Stand-in for the TopOn SDK's banner view (see com.anythink.core.api.ATSDK): an empty frame. A
 * load is answered on the main thread; a loaded banner that sits in a parent counts as shown.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private ATBannerListener listener;
    private boolean loading;
    private boolean ready;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ready);
    }

    public void loadAd() {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (!ready && System.getProperty("lucky.adNoFill", "").contains("topon")) {
                listener.onBannerFailed(new AdError("4001", "no fill"));
                return;
            }
            ready = true;
            listener.onBannerLoaded();
            if (getParent() != null) {
                listener.onBannerShow(new ATAdInfo());
            }
        });
    }
}
