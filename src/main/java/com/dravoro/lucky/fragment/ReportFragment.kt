/*
 * Shows the summary screen after a VPN session ends: the server nation, the traffic used and the
 * duration, all read from the controller's stored session stats, with the "connect/stop" stat sent
 * once they are shown. When the view is created, a native ad and an interstitial ad are each
 * loaded and then shown from their own load callbacks, and either one being shown sets
 * AppDataManager.sentOutOfApp. Time on the page is measured from when the fragment object was
 * built and reported in onStop.
 */
package com.dravoro.lucky.fragment

import ads.LoadListener
import ads.ShowListener
import app.analytics.StatEngine
import app.analytics.StatParams
import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.navigation.Navigation
import com.zalvarel.common.base.BaseBindingFragment
import com.dravoro.lucky.R
import com.dravoro.lucky.ad.AdParams
import com.dravoro.lucky.databinding.FragmentResultBinding
import com.dravoro.lucky.manager.AdManager
import com.dravoro.lucky.manager.AppDataManager
import com.dravoro.lucky.manager.VpnConnectionController
import logging.Logger
import util.TimeUtils

class ReportFragment : BaseBindingFragment<FragmentResultBinding>() {
    /**
     * Taken when the fragment object is built, not when its view appears, so the reported page
     * time includes any setup before the view is shown.
     */
    val pageStartTime: Long = SystemClock.elapsedRealtime()

    /**
     * String.format uses the default locale, so the decimal separator can be a comma on some
     * devices.
     */
    private fun format(x: Float, scale: Int): String {
        return String.format("%." + scale + "f", x)
    }

    /**
     * Null or negative input gives "0" with no unit. For example, 500000 bytes is 488.28 KB and
     * shows as "488KB", while 2000000 bytes is 1953.1 KB and shows as "1.91MB".
     */
    private fun getSpeedText(flow: Long?): String {
        var text = "0"
        if (flow != null && flow >= 0) {
            // The KB branch uses integer division, so the fraction is dropped. Values just under 1
            // MB, such as 1023000 bytes (999.02 KB), fall outside 0 to 999 and show as "0.98MB".
            text = if (flow / 1024.0f in 0.0..999.0) {
                "${flow / 1024}KB"
            } else {
                format(flow / 1024.0f / 1024, 2) + "MB"
            }
        }

        return text
    }

    override fun initData() {
    }

    override fun initView() {
        // With no stats there is nothing to report, so the screen closes right away and no stat is
        // sent.
        val sessionStats = VpnConnectionController.getInstance().sessionStats
        if (sessionStats == null) {
            Navigation.findNavController(mBinding.ctlTitle).navigateUp()
            return
        }
        mBinding.tvStation.setText(sessionStats.nation)
        mBinding.tvFlow.setText(getSpeedText(sessionStats.trafficBytes))
        mBinding.tvLen.setText(TimeUtils.formatDuration((sessionStats.duration)))
        StatEngine.dispatch("connect", StatParams().apply {
            setAction("stop")
            setLabel("new")
            // The session duration is sent as text in its raw, unformatted form.
            setRefer(String.format("%s", sessionStats.duration))
        })
    }

    override fun bindListener() {
        mBinding.ctlTitle.setBackListener {
            Navigation.findNavController(it).navigateUp()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both ads are requested at the same time and do not depend on each other.
        showNative()
        showInsertAd() // 显示插屏广告
    }

    private fun showInsertAd() {
        // 用于记录广告是否已加载
        val loaded = booleanArrayOf(false)
        // The interstitial is built and shown inside the load callback, so it uses whatever
        // activity the fragment has at that moment.
        AdManager.getInstance().loadInsert(AdParams(),
            object : LoadListener {
                override fun onLoadSuccess(wrap: AdParams) {
                    // This guard means a load callback that fires more than once still shows the
                    // interstitial only once.
                    if (loaded[0]) {
                        return  //已加载
                    }
                    loaded[0] = true
                    AdManager.getInstance().showInsert(AdParams.Builder().
                        setTag("disconnect").
                        setActivity(activity).
                        setScene("YOUR_INSERT_PLACEMENT_ID").
                        build(),
                        object : ShowListener {
                            override fun onShowFailed(wrap: AdParams) {
                                Logger.error(TAG, "show insert error")
                            }

                            override fun onAdShowed(ad: AdParams) {
                                super.onAdShowed(ad)
                                AppDataManager.sentOutOfApp = true
                            }

                            override fun onAdClose(wrap: AdParams) {

                            }
                        }
                    )
                }

                override fun onLoadFailed(wrap: AdParams) {

                }
            }
        )
    }

    private fun showNative() {
        // This assumes mContext is an Activity; any other context type throws a ClassCastException
        // here.
        val adParams = AdParams.Builder()
            .setActivity(this.mContext as Activity)
            .setBannerParent(mBinding.flNative)
            .setTag("resultreport")
            .setScene("YOUR_NATIVE_PLACEMENT_ID")
            .build()
        AdManager.getInstance().loadNative(adParams, object : LoadListener {
            override fun onLoadSuccess(wrap: AdParams) {
                // If the fragment has lost its context by the time the ad arrives, the show step
                // is skipped.
                if (mContext == null) return
                AdManager.getInstance().showNative(adParams, NativeAdCallback())
            }

            override fun onLoadFailed(wrap: AdParams) {

            }
        })
    }

    /**
     * Only the shown event matters here; it sets the same flag as the interstitial does.
     */
    private class NativeAdCallback : ShowListener {
        override fun onAdShowed(ad: AdParams?) {
            AppDataManager.sentOutOfApp = true
        }

        override fun onShowFailed(wrap: AdParams?) {
        }

        override fun onAdClose(wrap: AdParams?) {
        }
    }

    override fun startDo() {
        StatEngine.dispatch("connect", StatParams().apply {
            setAction("result_show")
        })
    }

    override fun onStop() {
        super.onStop()
        // Each onStop sends its own record, always measured from pageStartTime, so a page that is
        // stopped twice reports two values that keep growing.
        StatEngine.dispatch("duration", StatParams().apply {
            setAction("page_duration")
            setLabel("resultpage")
            // Milliseconds since pageStartTime was taken, sent as text.
            setRefer(String.format("%s", SystemClock.elapsedRealtime() - pageStartTime))
        })
    }

    override fun getContentView(): Int {
        return R.layout.fragment_result
    }
}
