/*
 * Stand-in for the TopOn SDK's banner view (see com.anythink.core.api.ATSDK): an empty frame. A
 * loaded banner that sits in a parent counts as shown.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.StandInAd;

public class ATBannerView extends FrameLayout {
    private final StandInAd ad = new StandInAd();
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public ATAdStatusInfo checkAdStatus() {
        return ad.status();
    }

    public void loadAd() {
        ad.load(() -> {
            listener.onBannerLoaded();
            if (getParent() != null) {
                listener.onBannerShow(new ATAdInfo());
            }
        }, error -> listener.onBannerFailed(error));
    }
}
