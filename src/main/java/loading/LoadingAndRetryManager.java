package loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one of content, loading, retry or empty in the place of a content view. The content view
 * is moved into a frame that takes its place in the parent; the three state views are inflated
 * into the same frame from the layouts set by ResourceInit (a layout id of 0 leaves that view out).
 */
public class LoadingAndRetryManager {

    public static int loadingLayoutId;
    public static int retryLayoutId;
    public static int emptyLayoutId;

    public final FrameLayout container;
    public final View contentView;
    public final View loadingView;
    public final View retryView;
    public final View emptyView;

    private LoadingAndRetryManager(LayoutInflater inflater, View content, LoadingCallback callback) {
        contentView = content;
        container = new FrameLayout(content.getContext());
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            parent.removeView(content);
            parent.addView(container, index, content.getLayoutParams());
        }
        container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = inflate(inflater, loadingLayoutId);
        retryView = inflate(inflater, retryLayoutId);
        emptyView = inflate(inflater, emptyLayoutId);
        if (callback != null) {
            callback.onLoadingViewCreated(loadingView);
            callback.onErrorViewCreated(retryView);
        }
    }

    public static LoadingAndRetryManager create(View content, LoadingCallback callback) {
        return create(LayoutInflater.from(content.getContext()), content, callback);
    }

    /**
     * The target is the content view to cover.
     */
    public static LoadingAndRetryManager create(LayoutInflater inflater, Object target, LoadingCallback callback) {
        return new LoadingAndRetryManager(inflater, (View) target, callback);
    }

    private View inflate(LayoutInflater inflater, int layoutId) {
        if (layoutId == 0) {
            return null;
        }
        View view = inflater.inflate(layoutId, container, false);
        view.setVisibility(View.GONE);
        container.addView(view);
        return view;
    }

    public void showContent() {
        show(contentView);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showRetry() {
        show(retryView);
    }

    /**
     * Shows the empty view.
     */
    public void showEmpty() {
        show(emptyView);
    }

    private void show(View shown) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }
}
