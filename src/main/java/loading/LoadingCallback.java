package loading;

import android.view.View;

/**
 * Callback of LoadingAndRetryManager: it is handed the loading and retry views once they are
 * inflated, so the caller can wire them (the retry button above all).
 */
public abstract class LoadingCallback {

    public void onLoadingViewCreated(View view) {
    }

    public abstract void onErrorViewCreated(View view);
}
