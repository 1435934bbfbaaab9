/*
 * Data-binding version of BaseFragment that overrides onCreateView without calling the parent. It
 * repeats the same setup: tag, a main-thread handler that passes messages to customHandlerMessage,
 * a weak context reference and initData. It then inflates through DataBindingUtil and uses the
 * binding's root as mRootView.
 */
package com.zalvarel.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.lang.ref.WeakReference;

public abstract class BaseBindingFragment<T extends ViewDataBinding> extends BaseFragment{

    public T mBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TAG = this.getClass().getName();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                customHandlerMessage(msg);
            }
        };
        mWeakRef = new WeakReference<>(getContext());
        initData();
        // With -1 nothing is inflated, and the fragment returns whatever mRootView already holds,
        // null unless set elsewhere.
        if (getContentView() != -1) {
            mBinding = DataBindingUtil.inflate(inflater, getContentView(), container, false);
            mRootView = ((ViewDataBinding)mBinding).getRoot();
        }
        return mRootView;
    }

}
