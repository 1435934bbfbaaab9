/*
 * Builds a confirm offer from window_popup_confirm and adds it into a given parent view instead of
 * opening a popup window. init must run before setTitle, show or dismiss, because they all use the
 * binding it inflates. Button wiring is shared with DialogWindow.bindButtons: type 1 shows the
 * middle card, any other type the bottom layout.
 */
package com.dravoro.lucky.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dialog.DialogWindow;
import com.dravoro.lucky.databinding.WindowPopupConfirmBinding;

/**
 * An in-page offer laid over the activity's content, on window_popup_confirm: type 1 the middle
 * card, type 2 the bottom sheet, with a title and a positive and a negative button.
 */
public class CommonView {

    public interface ActionListener {
        void onPositive();

        void onNegative();
    }

    private final Activity mActivity;
    private final int mType;
    private final ViewGroup mParent;
    private WindowPopupConfirmBinding mBinding;
    private ActionListener mListener;

    public CommonView(Activity activity, int type, ViewGroup parent) {
        mActivity = activity;
        mType = type;
        mParent = parent;
    }

    public void init() {
        // Inflating with attachToRoot false keeps the view out of the parent until show adds it.
        mBinding = WindowPopupConfirmBinding.inflate(LayoutInflater.from(mActivity), mParent, false);
        DialogWindow.bindButtons(mBinding, mType, v -> {
            // The listener is read at tap time, so one set after init still receives the taps.
            if (mListener != null) mListener.onPositive();
        }, v -> {
            if (mListener != null) mListener.onNegative();
        });
    }

    public void setTitle(String title) {
        mBinding.tvTitle.setText(title);
        mBinding.tvMiddleTitle.setText(title);
    }

    public void setListener(ActionListener listener) {
        mListener = listener;
    }

    public void show() {
        // A view can have only one parent, so this check keeps a second show from adding the root
        // again.
        if (mBinding.getRoot().getParent() == null) {
            mParent.addView(mBinding.getRoot());
        }
    }

    public void dismiss() {
        mParent.removeView(mBinding.getRoot());
    }
}
