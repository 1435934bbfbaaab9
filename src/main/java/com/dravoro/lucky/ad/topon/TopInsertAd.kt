/*
 * Wraps a TopOn interstitial placement and mirrors each TopOn load request with an IronSource
 * interstitial load. A caller calls load(), which passes through the base-class gate, starts the
 * TopOn load and logs an "ad_load" start event. The SDK callbacks then notify mLoadEvent or
 * mShowEvent, dispatch StatEngine events and send Adjust events for clicks and revenue. show()
 * checks the SDK's live ready state, and each time an ad is displayed the class starts a new load
 * with a no-op listener.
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
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.ironsource.mediationsdk.IronSource
import com.dravoro.lucky.ad.AdParams
import com.dravoro.lucky.ad.BaseAdClass
import ads.LoadListener
import ads.ShowListener

/**
 * Wraps one TopOn interstitial placement. Every callback reports to the listeners kept by
 * BaseAdClass and logs a StatEngine event. That event uses mParams's tag when it is non-empty.
 */
class TopInsertAd(context: Context) : BaseAdClass() {
    /**
     * Created once per wrapper; every load, show and status query goes through this object, and
     * the listener set in init receives callbacks for all of them.
     */
    private val mInsertAd = ATInterstitial(context, "TOPON_INSERT_PLACEMENT_ID")

    init {
        // mParams is read when each callback fires, so the refer tag comes from whatever params
        // the base class holds at that moment.
        mInsertAd.setAdListener(object : ATInterstitialListener {
            override fun onInterstitialAdLoaded() {
                mLoadEvent?.onLoadSuccess(AdParams())
                // IronSource is asked to load whether the TopOn load succeeded or failed, in
                // addition to the request made in load().
                IronSource.loadInterstitial()
                val statParams = StatParams()
                statParams.setAction("success")
                statParams.setLabel("insert")
                // A null mParams or an empty tag leaves refer unset, so a tag of "" produces an
                // event carrying only action and label.
                if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                    statParams.setRefer(mParams?.tag)
                }
                StatEngine.dispatch("ad_load", statParams)
            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {
                // If adError is null, Kotlin's toString on the nullable value yields the text
                // "null" as the error message.
                mLoadEvent?.onLoadFailed(
                    AdParams.Builder()
                        .setErrorMessage(adError.toString())
                        .build()
                )
                IronSource.loadInterstitial()
                val statParams = StatParams()
                statParams.setAction("fail")
                statParams.setLabel("insert")
                if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                    statParams.setRefer(mParams?.tag)
                }
                StatEngine.dispatch("ad_load", statParams)
            }

            override fun onInterstitialAdClicked(adInfo: ATAdInfo?) {
                mShowEvent?.onAdClicked(AdParams())
                val statParams = StatParams()
                statParams.setAction("success")
                statParams.setLabel("insert")
                if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                    statParams.setRefer(mParams?.tag)
                }
                StatEngine.dispatch("ad_click", statParams)
                // Clicks are counted twice: once as a StatEngine "ad_click" and once as an Adjust
                // event with a fixed token.
                Adjust.trackEvent(AdjustEvent("ADJUST_TOKEN_INSERT_CLICK"))
            }

            override fun onInterstitialAdShow(adInfo: ATAdInfo?) {
                mShowEvent?.onAdShowed(AdParams())
                val statParams = StatParams()
                statParams.setAction("start")
                statParams.setLabel("insert")
                if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                    statParams.setRefer(mParams?.tag)
                }
                // Two Adjust events carry the same amount, one under an interstitial token and one
                // under the shared ad revenue token that TopRewardAd also uses; a revenue of 0.002
                // is sent as 0.002 USD to both.
                val pointThreeEvent = AdjustEvent("ADJUST_TOKEN_INSERT_REVENUE")
                adInfo?.publisherRevenue?.apply {
                    pointThreeEvent.setRevenue(this.toDouble(), "USD")
                    Adjust.trackEvent(pointThreeEvent)
                }

                val pointOneEvent = AdjustEvent("ADJUST_TOKEN_AD_REVENUE")
                // A null adInfo or publisherRevenue skips both revenue events, but the show stat
                // below is still dispatched.
                adInfo?.publisherRevenue?.apply {
                    pointOneEvent.setRevenue(this.toDouble(), "USD")
                    Adjust.trackEvent(pointOneEvent)
                }
                StatEngine.dispatch("ad_show", statParams)
                // Preload the next interstitial as soon as this one is on screen
                load(AdParams(), TopInsertAdEmptyLoadListener())
            }

            override fun onInterstitialAdClose(adInfo: ATAdInfo?) {
                mShowEvent?.onAdClose(AdParams())
                val statParams = StatParams()
                statParams.setAction("close")
                statParams.setLabel("insert")
                if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                    statParams.setRefer(mParams?.tag)
                }
                StatEngine.dispatch("ad_close", statParams)
            }

            // The video progress callbacks make no listener calls and log nothing.
            override fun onInterstitialAdVideoStart(adInfo: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoEnd(adInfo: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoError(adError: AdError?) {

            }

        })
    }

    /**
     * Returns false without touching either SDK when the base load refuses. Otherwise it returns
     * true once the requests are issued, which does not mean an ad has loaded; that result arrives
     * later through the listener.
     */
    override fun load(params: AdParams?, listener: LoadListener?): Boolean {
        if (!super.load(params, listener)) {
            return false
        }
        mInsertAd.load()
        IronSource.loadInterstitial()
        val statParams = StatParams()
        statParams.setAction("start")
        statParams.setLabel("insert")
        if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
            statParams.setRefer(mParams?.tag)
        }
        StatEngine.dispatch("ad_load", statParams)
        return true
    }

    /**
     * super.show runs before the readiness check, so it runs whether or not an ad is actually
     * shown.
     */
    override fun show(params: AdParams?, listener: ShowListener?) {
        super.show(params, listener)
        if (isReady()) {
            // A null params passes a null activity and scene to the SDK; the "show" stat below is
            // logged at request time, separate from the "start" stat sent when the SDK reports
            // display.
            mInsertAd.show(params?.activity, params?.scene)
            val statParams = StatParams()
            statParams.setAction("show")
            statParams.setLabel("insert")
            if (mParams != null && !TextUtils.isEmpty(mParams?.tag)) {
                statParams.setRefer(mParams?.tag)
            }
            StatEngine.dispatch("ad_show", statParams)
            Adjust.trackEvent(AdjustEvent("ADJUST_TOKEN_INSERT_SHOW"))
        } else {
            // When no ad is ready, nothing is shown and the caller gets onShowFailed instead.
            listener?.onShowFailed(AdParams())
        }
    }

    /**
     * Both state queries read the SDK status on every call instead of keeping a flag, so they
     * reflect reloads started by the show callback.
     */
    override fun isReady(): Boolean
        = mInsertAd.checkAdStatus().isReady
    override fun isLoading(): Boolean
        = mInsertAd.checkAdStatus().isLoading
}
