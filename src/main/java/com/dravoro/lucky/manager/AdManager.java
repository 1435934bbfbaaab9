package com.dravoro.lucky.manager;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.dravoro.lucky.ad.AdParams;
import com.dravoro.lucky.ad.ironsource.IronBannerAd;
import com.dravoro.lucky.ad.ironsource.IronInsertAd;
import com.dravoro.lucky.ad.ironsource.IronRewardAd;
import com.dravoro.lucky.ad.topon.TopBannerAd;
import com.dravoro.lucky.ad.topon.TopInsertAd;
import com.dravoro.lucky.ad.topon.TopRewardAd;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdUnit;
import ads.LoadListener;
import ads.ShowListener;

/**
 * Singleton behind every ad slot of the screens: interstitial ("insert"), rewarded video and the
 * banner shown as "native" ad. init creates one unit per network for each slot and starts the
 * SDKs; a load goes to every unit of the slot, a show to the first ready one.
 */
public class AdManager {
    private static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    private static final String TOPON_APP_ID = "YOUR_TOPON_APP_ID";
    private static final String TOPON_APP_KEY = "YOUR_TOPON_APP_KEY";

    private static final AdManager INSTANCE = new AdManager();

    private List<AdUnit> mInserts = new ArrayList<>();
    private List<AdUnit> mRewards = new ArrayList<>();
    private AdUnit mIronBanner;
    private AdUnit mTopBanner;
    private boolean mAdVisible;

    public interface InitListener {
        void success();

        void fail(String reason);
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The units are created on the first call, with the IronSource ones registered as the SDK's
     * listeners; every call then reports the TopOn SDK's start.
     */
    public void init(Context context, InitListener listener) {
        Context app = context.getApplicationContext();
        if (mTopBanner == null) {
            IronInsertAd ironInsert = new IronInsertAd();
            IronRewardAd ironReward = new IronRewardAd();
            IronSource.setInterstitialListener(ironInsert);
            IronSource.setRewardedVideoListener(ironReward);
            IronSource.init(app, IRONSOURCE_APP_KEY);
            mInserts = Arrays.asList(ironInsert, new TopInsertAd(app));
            mRewards = Arrays.asList(ironReward, new TopRewardAd(app));
            mIronBanner = new IronBannerAd();
            mTopBanner = new TopBannerAd(app);
        }
        ATSDK.init(app, TOPON_APP_ID, TOPON_APP_KEY, new ATSDKInitListener() {
            @Override
            public void onSuccess() {
                listener.success();
            }

            @Override
            public void onFail(String errorMsg) {
                listener.fail(errorMsg);
            }
        });
    }

    /**
     * Shows are answered with onShowFailed until the main screen makes ads visible.
     */
    public void setAdVisible(boolean visible) {
        mAdVisible = visible;
    }

    public boolean isInsertReady() {
        return ready(mInserts) != null;
    }

    public void loadInsert(AdParams params, LoadListener listener) {
        for (AdUnit unit : mInserts) {
            unit.load(params, listener);
        }
    }

    public void showInsert(AdParams params, ShowListener listener) {
        show(mInserts, params, listener);
    }

    public boolean isRewardReady() {
        return ready(mRewards) != null;
    }

    public void loadReward(AdParams params, LoadListener listener) {
        for (AdUnit unit : mRewards) {
            unit.load(params, listener);
        }
    }

    public void showReward(AdParams params, ShowListener listener) {
        show(mRewards, params, listener);
    }

    /**
     * Only the TopOn banner loads ahead; the IronSource banner loads as it is shown, in its place
     * when the TopOn one is not ready.
     */
    public void loadNative(AdParams params, LoadListener listener) {
        if (mTopBanner != null) {
            mTopBanner.load(params, listener);
        }
    }

    public void showNative(AdParams params, ShowListener listener) {
        if (mTopBanner != null) {
            show(Arrays.asList(mIronBanner, mTopBanner), params, listener);
        }
    }

    private static AdUnit ready(List<AdUnit> units) {
        for (AdUnit unit : units) {
            if (unit.isReady()) {
                return unit;
            }
        }
        return null;
    }

    /**
     * The first ready unit shows; with none ready the first one is asked, and it reports that
     * nothing is ready.
     */
    private void show(List<AdUnit> units, AdParams params, ShowListener listener) {
        if (!mAdVisible) {
            if (listener != null) {
                listener.onShowFailed(new AdParams.Builder().setErrorCode(-3).setErrorMessage("ads are hidden").build());
            }
            return;
        }
        AdUnit unit = ready(units);
        if (unit == null && !units.isEmpty()) {
            unit = units.get(0);
        }
        if (unit != null) {
            unit.show(params, listener);
        }
    }
}
