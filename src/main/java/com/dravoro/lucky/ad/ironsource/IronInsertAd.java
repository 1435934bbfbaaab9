/*
 * Shows interstitials through the static IronSource interstitial API and receives the SDK's
 * interstitial callbacks as its InterstitialListener. load starts a request unless a load is
 * running or an ad is already loaded. show plays the ad when one is ready and otherwise reports
 * failure code -2. The callbacks clear isLoading on load results, forward each event to the stored
 * listeners and send StatEngine events labelled "insert". Adjust events are tracked on show and on
 * click.
 */
package com.dravoro.lucky.ad.ironsource;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.dravoro.lucky.ad.BaseAdClass;
import com.dravoro.lucky.ad.AdParams;

import logging.Logger;

import app.analytics.StatEngine;
import app.analytics.StatParams;

import ads.LoadListener;
import ads.ShowListener;

/**
 * 支持播放成功之后回调
 */
public class IronInsertAd extends BaseAdClass implements InterstitialListener {
	@Override
	public boolean isReady() {
		// Readiness is the SDK's global interstitial state, so base load reports success at once
		// when any interstitial is already loaded.
		return IronSource.isInterstitialReady();
	}

	@Override
	public synchronized boolean load(AdParams wrap, LoadListener loadEvent) {
		if (super.load(wrap, loadEvent) == false) {
			return false;
		}

		IronSource.loadInterstitial();

		StatParams args = new StatParams();
		args.setAction("start");
		args.setLabel("insert");
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_load", args);
		return true;
	}

	@Override
	public void show(AdParams wrap, ShowListener showEvent) {
		super.show(wrap, showEvent);
		// Readiness is checked again at show time; if no ad is loaded, the caller's listener gets
		// code -2 and no SDK show call is made.
		if (isReady()) {
			// A null wrap or an empty placement uses the SDK's default placement; otherwise the
			// named placement is shown.
			if (wrap == null || TextUtils.isEmpty(wrap.placement)) {
				IronSource.showInterstitial();
			} else {
				IronSource.showInterstitial(wrap.placement);
			}
			// This ad_show "show" event is sent when the show is requested; the SDK's
			// show-succeeded callback later sends a separate ad_show "start".
			StatParams args = new StatParams();
			args.setAction("show");
			args.setLabel("insert");
			if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
				args.setRefer(mParams.tag);
			}
			StatEngine.INSTANCE.dispatch("ad_show", args);
			
			Adjust.trackEvent(new AdjustEvent("cz35xo"));
		} else {
			if (showEvent != null) {
				AdParams error = new AdParams.Builder().setErrorCode(-2).setErrorMessage("insert ad not ready").build();
				showEvent.onShowFailed(error);
			}
		}
	}

	@Override
	public void onInterstitialAdReady() {
		isLoading = false;

		Logger.info(TAG, "insert ad load success");
		if (mLoadEvent != null) {
			// The listener gets a new AdParams with defaults (code 0, empty scene and extraData),
			// while the click callback passes null.
			mLoadEvent.onLoadSuccess(new AdParams());
		}
	}

	@Override
	public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
		isLoading = false;

		Logger.info(TAG, "insert ad load failed code=%d, msg=%s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
		if (mLoadEvent != null) {
			AdParams error = new AdParams.Builder()
			.setErrorCode(ironSourceError.getErrorCode())
			.setErrorMessage(ironSourceError.getErrorMessage())
			.build();
			mLoadEvent.onLoadFailed(error);
		}

		StatParams args = new StatParams();
		args.setAction("fail");
		// The error code is the refer only when there is no tagged mParams. For example, code 509
		// with tag "home" ends up with refer "home".
		args.setRefer(ironSourceError.getErrorCode() + "");
		args.setLabel("insert");
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_load", args);
	}

	@Override
	public void onInterstitialAdOpened() {
		Logger.info(TAG, "insert ad open");
		if (mShowEvent != null) {
			// Opening the interstitial is reported to the show listener as video start.
			mShowEvent.onVideoStart(new AdParams());
		}
	}

	@Override
	public void onInterstitialAdShowSucceeded() {
		Logger.info(TAG, "insert ad show success");
		if (mShowEvent != null) {
			mShowEvent.onAdShowed(new AdParams());
		}

		StatParams args = new StatParams();
		args.setAction("start");
		args.setLabel("insert" );
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_show", args);
	}

	@Override
	public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
		// Show failure leaves isLoading as it is; only load results change it.
		Logger.error(TAG, "insert ad show failed");
		if (mShowEvent != null) {
			AdParams error = new AdParams.Builder()
			.setErrorCode(ironSourceError.getErrorCode())
			.setErrorMessage(ironSourceError.getErrorMessage())
			.build();
			mShowEvent.onShowFailed(error);
		}

		StatParams args = new StatParams();
		args.setAction("fail");
		args.setLabel("insert" );
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_show", args);
	}

	@Override
	public void onInterstitialAdClicked() {
		Logger.info(TAG, "insert ad click");
		if (mShowEvent != null) {
			mShowEvent.onAdClicked(null);
		}

		StatParams args = new StatParams();
		args.setAction("success");
		args.setLabel("insert" );
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_click", args);

		Adjust.trackEvent(new AdjustEvent("vmaq8l"));
	}

	@Override
	public void onInterstitialAdClosed() {
		Logger.info(TAG, "insert ad close");
		if (mShowEvent != null) {
			// The close is forwarded with a default AdParams and logged as ad_close.
			mShowEvent.onAdClose(new AdParams());
		}

		StatParams args = new StatParams();
		args.setAction("close");
		args.setLabel("insert" );
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_close", args);
	}
}
