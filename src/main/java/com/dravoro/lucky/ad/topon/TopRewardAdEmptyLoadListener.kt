/*
 * A no-op LoadListener for the reload TopRewardAd starts when playback begins.
 */
package com.dravoro.lucky.ad.topon

import com.dravoro.lucky.ad.AdParams
import ads.LoadListener

class TopRewardAdEmptyLoadListener : LoadListener {

    override fun onLoadSuccess(params: AdParams?) {

    }

    override fun onLoadFailed(params: AdParams?) {

    }
}
