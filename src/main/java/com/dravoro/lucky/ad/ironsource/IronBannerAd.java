/*
 * Shows an ironSource banner inside a caller-supplied FrameLayout. show records params and
 * listener, checks for an activity and a parent, then calls buildBanner. buildBanner reuses or
 * creates the layout, detaches it from its old parent, starts a load, inserts it into the new
 * parent and attaches the callbacks. The callbacks clear isLoading, forward events to the stored
 * listeners and send StatEngine events labelled "banner" with the tag as refer. They also send
 * Adjust events on load and on click. A successful load counts as both load success and show
 * success, because the layout is already on screen by then.
 */
package com.dravoro.lucky.ad.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.dravoro.lucky.ad.AdParams;
import com.dravoro.lucky.ad.BaseAdClass;

import logging.Logger;

import app.analytics.StatEngine;
import app.analytics.StatParams;

import ads.LoadListener;
import ads.ShowListener;

/**
 * 横幅广告对象
 */
public class IronBannerAd extends BaseAdClass {
	/**
	 * One banner layout is reused for every show in the same activity. It is created on the
	 * first build for an activity and moved between that activity's parents afterwards.
	 */
	private IronSourceBannerLayout mFirstBanner;

	public void init() {
	}

	@Override
	public boolean isReady() {
		// Always false, so any load not blocked by a running load reaches IronSource.loadBanner.
		return false;
	}

	public void buildBanner(Activity activity, FrameLayout parent) {
		if (activity == null || parent == null) {
			Logger.error(TAG, "build banner activity == null || parent == null");
			return;
		}

		// Reuse depends on reference equality with the activity; a different activity gets a new
		// layout, and the old one is no longer tracked here.
		if (mFirstBanner != null && mFirstBanner.getContext() == activity) {
			if (mFirstBanner.getParent() != null) {
				ViewGroup parentView = (ViewGroup) mFirstBanner.getParent();
				parentView.removeView(mFirstBanner);
			}
		} else {
			mFirstBanner = IronSource.createBanner(activity, ISBannerSize.BANNER);
		}
		// Passing nulls also clears the stored params and load listener, unless a load is still
		// running; the show listener saved by show stays.
		load(null, null);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Index 0 makes the banner the first child, so FrameLayout draws the parent's other
		// children over it.
		parent.addView(mFirstBanner, 0, layoutParams);

		// The listener is set again on every build, after the load request has already been
		// issued.
		listener(mFirstBanner);
	}

	public void listener(IronSourceBannerLayout bannerLayout) {
		bannerLayout.setBannerListener(new BannerListener() {
			@Override
			public void onBannerAdLoaded() { //成功返回
				isLoading = false;

				Logger.info(TAG, "banner load success");
				// Because buildBanner passes a null listener, this is non-null only after a direct
				// load call with a listener, or when a load was already running during the build.
				if (mLoadEvent != null) {
					mLoadEvent.onLoadSuccess(null);
				}

				StatParams args = new StatParams();
				args.setAction("success");
				args.setLabel("banner" );
				// After a show, buildBanner's load(null, null) has already reset mParams, so the
				// refer is set only when the latest accepted load carried params with a tag.
				if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
					args.setRefer(mParams.tag);
				}
				StatEngine.INSTANCE.dispatch("ad_load", args);

				Logger.info(TAG, "banner show success");
				if (mShowEvent != null) {
					mShowEvent.onAdShowed(null);
				}

				// The same callback also reports the show, as an ad_show "start" event.
				args = new StatParams();
				args.setAction("start");
				args.setLabel("banner" );
				if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
					args.setRefer(mParams.tag);
				}
				StatEngine.INSTANCE.dispatch("ad_show", args);
				
				Adjust.trackEvent(new AdjustEvent("ctxktu"));
			}

			@Override
			public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
				isLoading = false;

				// The SDK's code and message are copied into a new AdParams for the load listener.
				Logger.error(TAG, "banner load failed code=%d, msg=%s",  ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
				if (mLoadEvent != null) {
					AdParams error = new AdParams.Builder()
					.setErrorCode(ironSourceError.getErrorCode())
					.setErrorMessage(ironSourceError.getErrorMessage())
					.build();
					mLoadEvent.onLoadFailed(error);
				}

				StatParams args = new StatParams();
				args.setAction("fail");
				args.setLabel("banner");
				if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
					args.setRefer(mParams.tag);
				}
				StatEngine.INSTANCE.dispatch("ad_load", args);
			}

			@Override
			public void onBannerAdClicked() { //点击回调
				Logger.info(TAG, "banner load click");
				if (mShowEvent != null) {
					mShowEvent.onAdClicked(null);
				}

				StatParams args = new StatParams();
				args.setAction("success");
				args.setLabel("banner" );
				if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
					args.setRefer(mParams.tag);
				}
				StatEngine.INSTANCE.dispatch("ad_click", args);
				
				Adjust.trackEvent(new AdjustEvent("e7exbt"));
			}

			@Override
			public void onBannerAdScreenPresented() {
			}

			// Only a stat is sent here; neither listener is told that the full-screen view was
			// dismissed.
			@Override
			public void onBannerAdScreenDismissed() { // 关闭回调
				StatParams args = new StatParams();
				args.setAction("close");
				args.setLabel("banner" );
				if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
					args.setRefer(mParams.tag);
				}
				StatEngine.INSTANCE.dispatch("ad_close", args);
			}

			@Override
			public void onBannerAdLeftApplication() {
			}
		});
	}

	@Override
	public synchronized boolean load(AdParams wrap, LoadListener loadEvent) {
		// The base call refuses during a running load and never short-circuits on readiness here,
		// so otherwise execution continues.
		if (super.load(wrap, loadEvent) == false) {
			return false;
		}

		// If load is called before any buildBanner, mFirstBanner is still null at this point.
		IronSource.loadBanner(mFirstBanner);

		StatParams args = new StatParams();
		args.setAction("start");
		args.setLabel("banner");
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_load", args);
		return true;
	}

	@Override
	public void show(AdParams wrap, ShowListener showEvent) {
		super.show(wrap, showEvent);

		// super.show has already stored params and listener; when this check fails, no banner is
		// built and the listener gets no callback.
		if (wrap == null || wrap.activity == null || wrap.bannerParent == null) {
			Logger.error(TAG, "wrap != null && wrap.activity != null && wrap.bannerParent != null");
			return;
		}

		buildBanner(wrap.activity, wrap.bannerParent);
	}


}
