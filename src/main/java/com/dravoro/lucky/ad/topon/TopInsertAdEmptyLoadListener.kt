/*
 * A no-op LoadListener for the reload TopInsertAd starts after each display, so that reload's
 * outcome is ignored.
 */
package com.dravoro.lucky.ad.topon

import com.dravoro.lucky.ad.AdParams
import ads.LoadListener

class TopInsertAdEmptyLoadListener : LoadListener {

    override fun onLoadSuccess(params: AdParams?) {

    }

    override fun onLoadFailed(params: AdParams?) {

    }
}
