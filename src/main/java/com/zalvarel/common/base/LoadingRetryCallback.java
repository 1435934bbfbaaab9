package com.zalvarel.common.base;

import android.view.View;

import com.zalvarel.common.R;

import loading.LoadingCallback;

/**
 * Callback for BaseActivity.setLoading. It holds the retry action run from the error view.
 */
public class LoadingRetryCallback extends LoadingCallback {

    public final Runnable runnable;
    public LoadingRetryCallback(BaseActivity baseActivity, Runnable runnable) {
        this.runnable =  runnable;
    }

    @Override
    public void onLoadingViewCreated(View view) {
        super.onLoadingViewCreated(view);
    }

    @Override
    public void onErrorViewCreated(final View view) {
        // Clicking the view with id btn_retry in the error layout runs the retry action.
        view.findViewById(R.id.btn_retry).setOnClickListener(new RetryClickListener(this));
    }


}
