/*
 * Shows a full-screen, focusable popup that asks the user to confirm, built from
 * window_popup_confirm. init must be called before setMessage or show, because both use the
 * binding it inflates. init also wires the buttons through bindButtons, which CommonView shares.
 * show can fill the ad slot with a native ad once one loads. A timeout set beforehand closes the
 * popup later on the main thread, and dismiss always cancels that pending close.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dravoro.lucky.ad.AdParams;
import com.dravoro.lucky.databinding.WindowPopupConfirmBinding;
import com.dravoro.lucky.manager.AdManager;

import ads.LoadListener;

/**
 * The confirm popup on window_popup_confirm: type 1 shows the middle card, type 2 the bottom
 * sheet, each with a message and a yes and a no button that report to the DialogListener.
 */
public class DialogWindow extends PopupWindow {

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    private final Context mContext;
    private final int mType;
    private WindowPopupConfirmBinding mBinding;
    private DialogListener mListener;
    private long mTimeout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The method reference is created once, so removeCallbacks can find and cancel this exact
     * task.
     */
    private final Runnable mTimeoutTask = this::dismiss;

    public DialogWindow(Context context, int type) {
        super(context);
        mContext = context;
        mType = type;
    }

    public void init() {
        mBinding = WindowPopupConfirmBinding.inflate(LayoutInflater.from(mContext));
        setContentView(mBinding.getRoot());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        bindButtons(mBinding, mType, v -> {
            if (mListener != null) mListener.onConfirm();
        }, v -> {
            if (mListener != null) mListener.onCancel();
        });
    }

    /** Shows the middle buttons (type 1) or the bottom ones and hands their taps to yes and no. */
    public static void bindButtons(WindowPopupConfirmBinding binding, int type, View.OnClickListener yes,
                                   View.OnClickListener no) {
        // Only one of the two layouts is visible; any type other than 1 gets the bottom layout.
        binding.llMiddleLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        binding.llBottomLayout.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        // Both sets of buttons share the same handlers, so the listener gets the same calls
        // whichever layout is shown.
        binding.tvYes.setOnClickListener(yes);
        binding.tvMiddleYes.setOnClickListener(yes);
        binding.tvNo.setOnClickListener(no);
        binding.tvMiddleNo.setOnClickListener(no);
    }

    public void setMessage(String message) {
        mBinding.tvTitle.setText(message);
        mBinding.tvMiddleTitle.setText(message);
    }

    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    /**
     * The next show closes the popup by itself after this many milliseconds.
     */
    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public void show(View parent) {
        show(parent, false);
    }

    /**
     * Shows over parent; with showNative a native ad fills the popup's ad slot.
     */
    public void show(View parent, boolean showNative) {
        // A finishing activity cannot host a new window, so the show is skipped there.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) return;
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Clears an ad left in the slot from an earlier show.
        mBinding.flNative.removeAllViews();
        if (showNative) {
            AdParams params = new AdParams.Builder().setActivity((Activity) mContext).setBannerParent(mBinding.flNative).setTag("window").build();
            AdManager.getInstance().loadNative(params, new LoadListener() {
                @Override
                public void onLoadSuccess(AdParams adParams) {
                    // The ad loads asynchronously, so it is shown only if the popup is still open
                    // when the load completes.
                    if (isShowing()) AdManager.getInstance().showNative(params, null);
                }

                @Override
                public void onLoadFailed(AdParams adParams) {
                }
            });
        }
        // A timeout of 0 means no automatic close. Removing the old task first keeps a single
        // timer, counted from the latest show: with setTimeout(3000) and two shows 1 s apart, the
        // popup closes 3 s after the second show.
        if (mTimeout > 0) {
            mHandler.removeCallbacks(mTimeoutTask);
            mHandler.postDelayed(mTimeoutTask, mTimeout);
        }
    }

    @Override
    public void dismiss() {
        // Canceling here stops a pending timeout from firing after a manual close.
        mHandler.removeCallbacks(mTimeoutTask);
        super.dismiss();
    }
}
