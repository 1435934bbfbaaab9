/*
 * Stand-in for the IronSource mediation SDK (ad services are not rebuilt; the SDK is not served).
 * It shows no real ad and contacts no network. Each load is answered on the main thread: with a
 * fill, or with "no fill" (error 509) while the system property lucky.adNoFill names "ironsource".
 * A show of a ready ad runs the callbacks of a completed view: opened, shown and closed; a
 * rewarded video also started, ended and its reward.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    /** Null until the first rewarded load is answered; availability is reported on change only. */
    private static Boolean rewardedVideoAvailable;

    /** Nothing to set up without a network. */
    public static void init(Context context, String appKey) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    static boolean noFill() {
        return System.getProperty("lucky.adNoFill", "").contains("ironsource");
    }

    static IronSourceError noFillError() {
        return new IronSourceError(509, "No ads to show");
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /** The answer goes to the layout's listener; a null layout has none to answer. */
    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner == null) {
            return;
        }
        post(() -> {
            if (noFill()) {
                banner.getBannerListener().onBannerAdLoadFailed(noFillError());
            } else {
                banner.getBannerListener().onBannerAdLoaded();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = interstitialReady || !noFill();
            if (interstitialReady) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(noFillError());
            }
        });
    }

    public static void showInterstitial() {
        showInterstitial(null);
    }

    public static void showInterstitial(String placementName) {
        post(() -> {
            if (!interstitialReady) {
                interstitialListener.onInterstitialAdShowFailed(noFillError());
                return;
            }
            interstitialReady = false;
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return Boolean.TRUE.equals(rewardedVideoAvailable);
    }

    public static void loadRewardedVideo() {
        post(() -> setRewardedVideoAvailable(isRewardedVideoAvailable() || !noFill()));
    }

    private static void setRewardedVideoAvailable(boolean available) {
        if (rewardedVideoAvailable == null || rewardedVideoAvailable != available) {
            rewardedVideoAvailable = available;
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
        }
    }

    public static void showRewardedVideo() {
        showRewardedVideo(null);
    }

    public static void showRewardedVideo(String placementName) {
        post(() -> {
            if (!isRewardedVideoAvailable()) {
                rewardedVideoListener.onRewardedVideoAdShowFailed(noFillError());
                return;
            }
            rewardedVideoListener.onRewardedVideoAdOpened();
            setRewardedVideoAvailable(false);
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }
}
