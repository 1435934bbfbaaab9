/*
 * Wraps a TopOn ATBannerView as a BaseAdClass. load starts a request, and the SDK listener passes
 * results to the load and show listeners held by the base class. Each result is also sent to
 * StatEngine with the label banner, carrying the params tag as refer. show needs an activity and a
 * parent view in AdParams, moves the banner into that parent and requests new content. Shows and
 * clicks are also reported to Adjust, and load state is read straight from the SDK's ad status.
 */
package com.dravoro.lucky.ad.topon

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.dravoro.lucky.ad.AdParams
import com.dravoro.lucky.ad.BaseAdClass
import app.analytics.StatEngine
import app.analytics.StatParams
import ads.LoadListener
import ads.ShowListener
import logging.Logger

class TopBannerAd(context: Context) : BaseAdClass() {

    /**
     * A single banner view is created per instance and reused across loads and shows, moving
     * between parents.
     */
    private val bannerAd: ATBannerView = ATBannerView(context)

    init {
        bannerAd.setPlacementId("YOUR_TOPON_BANNER_PLACEMENT_ID")
        bannerAd.setBannerAdListener(object : ATBannerListener {

            // Success reports an empty AdParams to the load listener, if one is still set.
            override fun onBannerLoaded() {
                mLoadEvent?.onLoadSuccess(AdParams())
                StatEngine.dispatch(
                    "ad_load",
                    StatParams().apply {
                        setAction("success")
                        setLabel("banner")
                        // Refer is set only for a non-empty tag; a null or empty tag sends no
                        // refer.
                        if (mParams?.tag.isNullOrEmpty().not()) setRefer(mParams?.tag)
                    }
                )
            }

            override fun onBannerFailed(error: AdError?) {
                // The SDK error is passed on only as its toString text.
                mLoadEvent?.onLoadFailed(AdParams.Builder().setErrorMessage(error.toString()).build())
                StatEngine.dispatch(
                    "ad_load",
                    StatParams().apply {
                        setAction("fail")
                        setLabel("banner")
                        if (mParams?.tag.isNullOrEmpty().not()) setRefer(mParams?.tag)
                    }
                )
            }

            override fun onBannerClicked(adInfo: ATAdInfo?) {
                mShowEvent?.onAdClicked(null)
                StatEngine.dispatch(
                    "ad_click",
                    StatParams().apply {
                        setAction("success")
                        setLabel("banner")
                        if (mParams?.tag.isNullOrEmpty().not()) setRefer(mParams?.tag)
                    }
                )
                // Adjust receives clicks and shows only; loads, failures and closes go to
                // StatEngine alone.
                Adjust.trackEvent(AdjustEvent("YOUR_ADJUST_BANNER_CLICK_TOKEN"))
            }

            override fun onBannerShow(adInfo: ATAdInfo?) {
                mShowEvent?.onAdShowed(null)
                StatEngine.dispatch(
                    "ad_show",
                    StatParams().apply {
                        setAction("start")
                        setLabel("banner")
                        if (mParams?.tag.isNullOrEmpty().not()) setRefer(mParams?.tag)
                    }
                )
                Adjust.trackEvent(AdjustEvent("YOUR_ADJUST_BANNER_SHOW_TOKEN"))
            }

            override fun onBannerClose(adInfo: ATAdInfo?) {
                mShowEvent?.onAdClose(null)
                StatEngine.dispatch(
                    "ad_close",
                    StatParams().apply {
                        setAction("close")
                        setLabel("banner")
                        if (mParams?.tag.isNullOrEmpty().not()) setRefer(mParams?.tag)
                    }
                )
            }

            // Auto-refresh results reach neither listener nor the stats.
            override fun onBannerAutoRefreshed(adInfo: ATAdInfo?) {

            }

            override fun onBannerAutoRefreshFail(error: AdError?) {

            }
        })
    }

    /**
     * Both states come from the SDK's current status, not from fields kept in this class.
     */
    override fun isLoading(): Boolean = bannerAd.checkAdStatus().isLoading

    override fun isReady(): Boolean = bannerAd.checkAdStatus().isReady

    override fun load(params: AdParams?, event: LoadListener?): Boolean {
        // When the base class rejects the load, no request is made and no start event is sent.
        if (!super.load(params, event)) return false
        bannerAd.loadAd()
        StatEngine.dispatch(
            "ad_load",
            StatParams().apply {
                setAction("start")
                setLabel("banner")
                if (mParams?.tag.isNullOrEmpty().not()) setRefer(mParams?.tag)
            }
        )
        return true
    }

    override fun show(params: AdParams?, event: ShowListener?) {
        // The base show runs before the checks, even when the method then returns early.
        super.show(params, event)
        val activity = params?.activity
        val parent = params?.bannerParent
        if (activity == null || parent == null) {
            Logger.e(TAG, "build banner activity == null || parent == null")
            return
        }
        // A view may have only one parent, so the banner is detached from any previous container
        // before it is added.
        if (bannerAd.parent != null) (bannerAd.parent as ViewGroup).removeView(bannerAd)
        val param = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        // The banner fills the width at its natural height and is centred; gravity takes effect
        // when the parent is a FrameLayout.
        param.gravity = Gravity.CENTER
        // Index 0 places the banner first among the parent's children, so later children draw
        // above it.
        parent.addView(bannerAd, 0, param)
        // Each show requests new content, so ad_load success or fail events fire again without a
        // matching start event. The load listener is dropped first, as IronBannerAd's build does: a
        // screen that shows from onLoadSuccess would otherwise show again on every answer.
        mLoadEvent = null
        bannerAd.loadAd()
    }
}
