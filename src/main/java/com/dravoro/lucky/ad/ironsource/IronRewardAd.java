/*
 * Plays rewarded videos through the static IronSource API and receives its RewardedVideoListener
 * callbacks. load is gated by the base class and by availability, and show plays a video only when
 * one is available. The outcome of a show is settled on close: show resets rewardPlacement, the
 * reward callback sets it, and the close callback reads it to report onAdShowed or onShowFailed.
 * Availability changes decide the load result and request another video each time. StatEngine
 * events are labelled "reward video", and Adjust events are tracked on show and on click.
 */
package com.dravoro.lucky.ad.ironsource;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.dravoro.lucky.ad.BaseAdClass;
import com.dravoro.lucky.ad.AdParams;

import logging.Logger;

import app.analytics.StatEngine;
import app.analytics.StatParams;

import ads.LoadListener;
import ads.ShowListener;

public class IronRewardAd extends BaseAdClass implements RewardedVideoListener {
	/**
	 * Null from each show until the reward callback for that show arrives.
	 */
	private Placement rewardPlacement;

	@Override
	public boolean isReady() {
		return IronSource.isRewardedVideoAvailable();
	}


	@Override
	public synchronized boolean load(AdParams wrap, LoadListener loadEvent) {
		if (super.load(wrap, loadEvent) == false) {
			return false;
		}

		// Base load has already checked readiness, so this branch runs only if a video became
		// available in between. It returns false with isLoading still set until the next
		// availability callback.
		if (isReady()) {
			return false;
		} else {
			IronSource.loadRewardedVideo();
		}

		StatParams args = new StatParams();
		args.setAction("start");
		args.setLabel("reward video");
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_load", args);
		return true;
	}

	@Override
	public void show(AdParams wrap, ShowListener showEvent) {
		super.show(wrap, showEvent);
		rewardPlacement = null;

		if (isReady()) {
			// Any non-null wrap takes the placement overload, whatever value its placement holds.
			if (wrap != null) {
				IronSource.showRewardedVideo(wrap.placement);
			} else {
				IronSource.showRewardedVideo();
			}

			StatParams args = new StatParams();
			args.setAction("start");
			args.setLabel("reward video" );
			if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
				args.setRefer(mParams.tag);
			}
			StatEngine.INSTANCE.dispatch("ad_show", args);
			
			Adjust.trackEvent(new AdjustEvent("qkn9ka"));
		} else {
			// mShowEvent is the listener that super.show just stored, so the caller's own listener
			// receives code -2.
			if (mShowEvent != null) {
				AdParams wrap2 = new AdParams.Builder().setErrorCode(-2).setErrorMessage("iron ad not ready").build();
				mShowEvent.onShowFailed(wrap2);
			}
		}
	}

	@Override
	public void onRewardedVideoAdOpened() {
		Logger.info(TAG, "reward open");
	}

	@Override
	public void onRewardedVideoAdClosed() {
		if (mShowEvent != null) {
			// A reward seen since show makes the close count as a successful show; a close without
			// one reports onShowFailed(null).
			if (rewardPlacement != null) {
				AdParams wrap = new AdParams.Builder().setPlacement(rewardPlacement.getPlacementName()).build();
				mShowEvent.onAdShowed(null);
			} else {
				mShowEvent.onShowFailed(null);
			}
		}

		StatParams args = new StatParams();
		args.setAction("close");
		args.setLabel("reward video" );
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_close", args);
	}

	@Override
	public void onRewardedVideoAvailabilityChanged(boolean available) {
		// Every availability change clears the flag, even one not caused by a load started here.
		isLoading = false;

		// With no load listener stored, no stat is sent and no new request is made.
		if (mLoadEvent != null) {
			if (available) {
				// Both branches request another video before reporting the result to the load
				// listener.
				IronSource.loadRewardedVideo();

				StatParams args = new StatParams();
				args.setAction("success");
				args.setLabel("reward video" );
				if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
					args.setRefer(mParams.tag);
				}
				StatEngine.INSTANCE.dispatch("ad_load", args);
				mLoadEvent.onLoadSuccess(null);
			} else {
				IronSource.loadRewardedVideo();

				StatParams args = new StatParams();
				args.setAction("fail");
				args.setLabel("reward video" );
				if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
					args.setRefer(mParams.tag);
				}
				StatEngine.INSTANCE.dispatch("ad_load", args);
				mLoadEvent.onLoadFailed(null);
			}
		}
	}

	@Override
	public void onRewardedVideoAdStarted() {
		// Play start, not the SDK open callback, is reported as onVideoStart.
		Logger.info(TAG, "reward play start");
		if (mShowEvent != null) {
			mShowEvent.onVideoStart(null);
		}
	}

	@Override
	public void onRewardedVideoAdEnded() {
		// The end of playback is only logged; the show result is decided later, on close.
		Logger.info(TAG, "reward play end");
	}

	@Override
	public void onRewardedVideoAdRewarded(Placement placement) {
		Logger.info(TAG, "reward show success");

		// The reward is reported as onAdReward; the show result waits for the close callback.
		rewardPlacement = placement;
		if (mShowEvent != null) {
			mShowEvent.onAdReward(null);
		}
	}

	@Override
	public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
		// rewardPlacement stays null here, so a close callback that follows would report
		// onShowFailed again.
		Logger.info(TAG, "reward show failed");

		if (mShowEvent != null) {
			AdParams error = new AdParams.Builder()
			.setErrorCode(ironSourceError.getErrorCode())
			.setErrorMessage(ironSourceError.getErrorMessage())
			.build();
			mShowEvent.onShowFailed(error);
		}

		StatParams args = new StatParams();
		args.setAction("fail");
		args.setLabel("reward video" );
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_show", args);
	}


	@Override
	public void onRewardedVideoAdClicked(Placement placement) {
		Logger.info(TAG, "reward click");
		// Clicks go to the show listener with null, and are logged as ad_click.
		if (mShowEvent != null) {
			mShowEvent.onAdClicked(null);
		}

		StatParams args = new StatParams();
		args.setAction("success");
		args.setLabel("reward video" );
		if (mParams != null && !TextUtils.isEmpty(mParams.tag)) {
			args.setRefer(mParams.tag);
		}
		StatEngine.INSTANCE.dispatch("ad_click", args);
		
		Adjust.trackEvent(new AdjustEvent("y0ajot"));
	}

}
