package e3;

import loading.LoadingAndRetryManager;

/**
 * Sets the layouts of the loading, empty and retry views that LoadingAndRetryManager shows.
 */
public class ResourceInit {

    public static void setLayouts(int loadingLayoutId, int emptyLayoutId, int retryLayoutId) {
        LoadingAndRetryManager.loadingLayoutId = loadingLayoutId;
        LoadingAndRetryManager.emptyLayoutId = emptyLayoutId;
        LoadingAndRetryManager.retryLayoutId = retryLayoutId;
    }
}
