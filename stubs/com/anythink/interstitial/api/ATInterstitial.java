/*
 * Stand-in for the TopOn SDK's interstitial (see com.anythink.core.api.ATSDK). A show of the ready ad
 * reports it shown and closed.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.StandInAd;

public class ATInterstitial {
    private final StandInAd ad = new StandInAd();
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return ad.status();
    }

    public void load() {
        ad.load(() -> listener.onInterstitialAdLoaded(), error -> listener.onInterstitialAdLoadFail(error));
    }

    public void show(Activity activity, String scenario) {
        // A show reports the ad shown and then closed at once, unlike TopOn, which closes only
        // when the user does.
        ad.show(() -> {
            ATAdInfo info = new ATAdInfo();
            listener.onInterstitialAdShow(info);
            listener.onInterstitialAdClose(info);
        });
    }
}
