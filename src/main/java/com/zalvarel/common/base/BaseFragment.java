/*
 * Base screen for fragments that spreads setup over the lifecycle. onAttach stores the context and
 * activity, clears any loading dialog and registers with RxBus; onCreateView builds the handler,
 * calls initData and inflates the layout. onViewCreated calls initView, and every onStart calls
 * bindListener, startDo and loadData. onDestroy drops pending handler work, and onDetach
 * unregisters from RxBus. The loading dialog reference is static, so all fragments share one.
 */
package com.zalvarel.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import rxbus.RxBus;

import com.zalvarel.common.R;
import com.zalvarel.common.dialog.LoadingFragment;

import loading.LoadingCallback;
import loading.LoadingAndRetryManager;

import logging.Logger;

import statusbar.TransparentStatusBar;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment {
    public String TAG = "";

    public Context mContext;

    public View mRootView;

    public Handler mHandler;

    /**
     * Static, so showLoading in one fragment replaces the dialog shown by another, and hideLoading
     * in any fragment dismisses it.
     */
    public static DialogFragment mLoadingFragment;

    public Activity mActivity;

    public LoadingAndRetryManager mLoadingAndRetryManager;

    public WeakReference<Context> mWeakRef;

    /**
     * -1 skips inflation in onCreateView.
     */
    public abstract int getContentView();

    public boolean useDataBinding() {
        return true;
    }

    public abstract void initView();

    public abstract void initData();

    public void loadData() {

    }

    /**
     * Called on the main thread for each message handled by mHandler.
     */
    public void customHandlerMessage(Message msg) {

    }

    public boolean needRxBus() {
        return true;
    }

    public void setTag(String tag) {
        this.TAG = tag;
    }

    public abstract void bindListener();

    public abstract void startDo();

    public boolean transparentStatusBar() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException if the context is not an Activity.
        mActivity = (Activity) mContext;
        // Clears a loading dialog left over in the shared static field.
        hideLoading();
        // Registers only if not yet registered, and onDetach undoes it.
        if (!RxBus.getInstance().isRegistered(this)) {
            RxBus.getInstance().register(this);
        }
    }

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
        // Runs before inflation, so mRootView is not yet set for this view.
        initData();
        if (getContentView() != -1) {
            mRootView = inflater.inflate(getContentView(), container, false);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (transparentStatusBar()) {
            TransparentStatusBar.apply(getActivity());
        }

        if (mLoadingAndRetryManager != null) {
            // A manager created before the view existed starts out showing content.
            mLoadingAndRetryManager.showContent();
        }
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // These run on every onStart, so listeners are bound again and startDo and loadData repeat
        // each time the fragment is started.
        bindListener();
        startDo();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // The null token removes every pending callback and message.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (RxBus.getInstance().isRegistered(this)) {
            RxBus.getInstance().unregister(this);
        }
    }

    public void hideLoading() {
        // Dismisses the dialog and also removes it from its manager with state loss allowed. Any
        // exception, such as an IllegalStateException from getParentFragmentManager when the
        // dialog has no manager, is logged and not thrown.
        synchronized (this) {
            if (mLoadingFragment != null) {
                try {
                    mLoadingFragment.dismiss();
                    mLoadingFragment.getParentFragmentManager().beginTransaction().remove(mLoadingFragment).commitAllowingStateLoss();
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                }
            }
        }
    }

    public void setLoading(Object notifyObject, Runnable runnable) {
        // Builds a manager from this fragment's inflater for notifyObject and replaces any earlier
        // one.
        mLoadingAndRetryManager = LoadingAndRetryManager.create(getLayoutInflater(), notifyObject, new LoadingCallback() {
            @Override
            public void onLoadingViewCreated(View view) {
                if (view == null) {
                    return;
                }
                super.onLoadingViewCreated(view);
            }

            @Override
            public void onErrorViewCreated(final View view) {
                if (view == null) {
                    return;
                }
                // The error layout must contain btn_retry. A click runs runnable if it is not
                // null.
                View button = view.findViewById(R.id.btn_retry);

                button.setOnClickListener(v -> runIfNotNull(runnable, v));
            }

            private void runIfNotNull(Runnable runnable, View v) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    public synchronized void showLoading() {
        try {
            hideLoading();
            // A new instance replaces the one just dismissed, whose fade-out may still end later
            // or whose manager may still hold it, and is added to this fragment's child manager
            // under the tag "loading".
            mLoadingFragment = new LoadingFragment();
            this.getChildFragmentManager().beginTransaction().add(mLoadingFragment, "loading").commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * The fragment's TAG serves as the transaction tag. If a fragment with that tag is found, the
     * container is replaced, otherwise added. commit is asynchronous, unlike commitNow in
     * BaseActivity.
     */
    public void addFragment(FragmentManager fragmentManager, int layoutId) {
        if (fragmentManager == null) {
            return;
        }

        Fragment mFragment = fragmentManager.findFragmentByTag(TAG);
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        if (mFragment == null) {
            mTransaction.add(layoutId, this, TAG).commit();
        } else {
            mTransaction.replace(layoutId, this, TAG).commit();
        }
    }
}
