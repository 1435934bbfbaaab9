/*
 * Wraps a TopOn rewarded-video placement, following the same load, show and reload cycle as
 * TopInsertAd but with no IronSource calls. Calling load() passes the base-class gate and starts
 * the SDK load. The load callbacks log a stat before notifying mLoadEvent, and show() displays the
 * ad only when the SDK reports it ready. Playback start triggers the next load. Revenue is sent to
 * Adjust when the reward is granted, not when the ad is displayed, and onAdReward follows.
 */
package com.dravoro.lucky.ad.topon

import app.analytics.StatEngine
import app.analytics.StatParams
import android.content.Context
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.dravoro.lucky.ad.AdParams
import com.dravoro.lucky.ad.BaseAdClass
import ads.LoadListener
import ads.ShowListener

/**
 * Wraps one TopOn rewarded-video placement. Load and show results go to the base class listeners.
 * Stat events carry label "reward video", plus mParams's tag when that is non-empty.
 */
class TopRewardAd(context: Context) : BaseAdClass() {
    /**
     * All SDK interaction uses this single placement object, and the listener attached in init
     * serves every load, including the reload started on playback.
     */
    private val mRewardAd = ATRewardVideoAd(context, "TOPON_REWARD_PLACEMENT_ID")

    init {
        mRewardAd.setAdListener(object : ATRewardVideoListener {
            // The stat is dispatched before the listener runs, and the listener receives null
            // rather than an AdParams instance.
            override fun onRewardedVideoAdLoaded() {
                val statParams = StatParams()
                statParams.setAction("success")
                statParams.setLabel("reward video")
                if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                    statParams.setRefer(mParams?.tag)
                }
                StatEngine.dispatch("ad_load", statParams)
                mLoadEvent?.onLoadSuccess(null)
            }

            // The error text is adError.toString(), which becomes "null" when no error object is
            // supplied.
            override fun onRewardedVideoAdFailed(adError: AdError?) {
                val statParams = StatParams()
                statParams.setAction("fail")
                statParams.setLabel("reward video")
                if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                    statParams.setRefer(mParams?.tag)
                }
                StatEngine.dispatch("ad_load", statParams)
                mLoadEvent?.onLoadFailed(
                    AdParams.Builder()
                        .setErrorMessage(adError.toString())
                        .build()
                )
            }

            // The reload uses a no-op listener, so its result reaches no caller.
            override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                mShowEvent?.onAdShowed(null)
                // Preload the next reward video as soon as this one starts playing
                load(AdParams(), TopRewardAdEmptyLoadListener())
            }

            // The end of playback only notifies the show listener; no stat is logged.
            override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
                mShowEvent?.onVideoEnd(null)
            }

            // A playback failure is logged as an "ad_show" fail and reported through onAdFailed;
            // onShowFailed is reserved for show() finding nothing ready.
            override fun onRewardedVideoAdPlayFailed(adError: AdError?, adInfo: ATAdInfo?) {
                val statParams = StatParams()
                statParams.setAction("fail")
                statParams.setLabel("reward video")
                if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                    statParams.setRefer(mParams?.tag)
                }
                StatEngine.dispatch("ad_show", statParams)
                mShowEvent?.onAdFailed(AdParams())
            }

            override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                mShowEvent?.onAdClose(AdParams())
                val statParams = StatParams()
                statParams.setAction("close")
                statParams.setLabel("reward video")
                if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                    statParams.setRefer(mParams?.tag)
                }
                StatEngine.dispatch("ad_close", statParams)
            }

            // The click is logged with action "success" under "ad_click" and also tracked in
            // Adjust.
            override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
                mShowEvent?.onAdClicked(AdParams())
                val statParams = StatParams()
                statParams.setAction("success")
                statParams.setLabel("reward video")
                if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                    statParams.setRefer(mParams?.tag)
                }
                StatEngine.dispatch("ad_click", statParams)
                Adjust.trackEvent(AdjustEvent("ADJUST_TOKEN_REWARD_CLICK"))
            }

            // Both Adjust revenue events need a non-null publisherRevenue, while onAdReward below
            // is called even when the revenue is null.
            override fun onReward(adInfo: ATAdInfo?) {
                val pointThreeEvent = AdjustEvent("ADJUST_TOKEN_REWARD_REVENUE")
                adInfo?.publisherRevenue?.apply {
                    pointThreeEvent.setRevenue(this.toDouble(), "USD")
                    Adjust.trackEvent(pointThreeEvent)
                }


                val pointOneEvent = AdjustEvent("ADJUST_TOKEN_AD_REVENUE")
                adInfo?.publisherRevenue?.apply {
                    pointOneEvent.setRevenue(this.toDouble(), "USD")
                    Adjust.trackEvent(pointOneEvent)
                }
                mShowEvent?.onAdReward(null)
            }
        })
    }

    /**
     * Returns false when the base load refuses. Otherwise it returns true as soon as the SDK load
     * is requested, before any result.
     */
    override fun load(params: AdParams?, listener: LoadListener?): Boolean {
        if (!super.load(params, listener)) {
            return false
        }
        mRewardAd.load()
        val statParams = StatParams()
        statParams.setAction("start")
        statParams.setLabel("reward video")
        if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
            statParams.setRefer(mParams?.tag)
        }
        StatEngine.dispatch("ad_load", statParams)
        return true
    }

    /**
     * super.show runs first in both branches; when nothing is ready the caller gets
     * onShowFailed(null) and no SDK call or stat is made.
     */
    override fun show(params: AdParams?, listener: ShowListener?) {
        super.show(params, listener)
        if (isReady()) {
            mRewardAd.show(params?.activity, params?.scene)
            val statParams = StatParams()
            statParams.setAction("start")
            statParams.setLabel("reward video")
            if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                statParams.setRefer(mParams?.tag)
            }
            StatEngine.dispatch("ad_show", statParams)
            Adjust.trackEvent(AdjustEvent("ADJUST_TOKEN_REWARD_SHOW"))
        } else {
            listener?.onShowFailed(null)
        }
    }

    /**
     * Ready and loading states are queried live from the SDK status on each call.
     */
    override fun isReady(): Boolean
        = mRewardAd.checkAdStatus().isReady

    override fun isLoading(): Boolean
        = mRewardAd.checkAdStatus().isLoading
}
