/*
 * Click listener for the retry button that reads the runnable from its LoadingRetryCallback at
 * click time.
 */
package com.zalvarel.common.base;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    private final LoadingRetryCallback callback;

    public RetryClickListener(LoadingRetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // A null runnable makes the click do nothing.
        if (callback.runnable != null) {
            callback.runnable.run();
        }
    }
}
