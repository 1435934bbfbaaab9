/*
 * Shared state and load gating for the ad units: the last params, the load and show listeners, and
 * a loading flag that subclasses clear in their SDK callbacks. load returns true only when the
 * subclass should start an SDK request. It refuses while a load runs and reports success at once
 * when isReady already holds. show only records params and listener.
 */
package com.dravoro.lucky.ad;

import logging.Logger;

import ads.AdUnit;
import ads.LoadListener;
import ads.ShowListener;

import config.BaseConfig;

/**
 * 广告模块的基础对象
 */
public class BaseAdClass extends BaseConfig implements AdUnit {
    public AdParams mParams;

    public boolean isLoading = false;

    public LoadListener mLoadEvent;
    public ShowListener mShowEvent;

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean load(AdParams wrap, LoadListener loadEvent) {
        // A call made while a load runs is refused and leaves the running load's listener and
        // params for its callbacks; any other call replaces them.
        if (isLoading()) {
            if (loadEvent != null) {
                AdParams wrap2 = new AdParams.Builder().setErrorCode(-1).setErrorMessage("is loading, please wait a moment").build();
                loadEvent.onLoadFailed(wrap2);
            }
            return false;
        }
        mLoadEvent = loadEvent;
        mParams = wrap;

        // When already ready, the listener gets a new AdParams with code -1 and "is ready". The
        // false return tells the subclass to start no request, and isLoading stays false.
        if (isReady()) {
            if (mLoadEvent != null) {
                AdParams wrap2 = new AdParams.Builder().setErrorCode(-1).setErrorMessage("is ready").build();
                mLoadEvent.onLoadSuccess(wrap2);
            }
            return false;
        }

        // Only subclass callbacks clear this flag, so until one arrives every later load is
        // refused with code -1.
        isLoading = true;
        return true;
    }

    @Override
    public void show(AdParams wrap, ShowListener showEvent) {
        Logger.info(TAG, "ad show");
        mParams = wrap;
        mShowEvent = showEvent;
    }

    @Override
    public boolean isReady() {
        // The default of false means the base class never short-circuits on readiness.
        return false;
    }
}
