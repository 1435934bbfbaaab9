/*
 * Base screen for the app's activities, which subclasses fill in through abstract hooks. onCreate
 * records the tag, calls initData, creates a main-thread Handler and sets the layout unless data
 * binding is used. Every onStart then styles the status bar, calls initView, registers with RxBus,
 * and calls bindListener and startDo in that order. onDestroy reverses the RxBus registration and
 * drops pending handler work. The class also hides the keyboard on touch, shows a loading dialog,
 * swaps fragments and asks for a second back press before finishing.
 */
package com.zalvarel.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import rxbus.RxBus;

import com.zalvarel.common.R;
import com.zalvarel.common.dialog.LoadingFragment;

import loading.LoadingAndRetryManager;

import utils.KeyboardUtils;
import util.StatusBarUtil;
import util.ToastUtils;

import statusbar.TransparentStatusBar;

public abstract class BaseActivity extends AppCompatActivity {

    public LoadingAndRetryManager mLoadingAndRetryManager;

    public DialogFragment mLoadingFragment;

    public String TAG = "";

    public AppCompatActivity mActivity;

    public Handler mHandler;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every ACTION_DOWN before normal dispatch, so the keyboard closes on any touch
        // and the event still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //收起软键盘
            KeyboardUtils.hideKeyboard(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * onCreate only sets this layout when the value is above 0, so 0 means no layout.
     */
    public abstract @LayoutRes
    int getContentView();

    /**
     * When true, onCreate skips setContentView and the subclass sets the content itself.
     */
    public boolean useDataBinding() {
        return false;
    }

    /**
     * 是否使用浅色状态栏（透明状态栏并使用深色字体）
     */
    public boolean useLightBar() {
        return true;
    }

    /**
     * When true, onStart applies TransparentStatusBar after the light or dark bar setup.
     */
    public boolean transparentStatusBar() {
        return false;
    }

    public abstract void initData();

    public abstract void initView();

    /**
     * 绑定监听器
     */
    public abstract void bindListener();

    /**
     * 进行其他的方法
     */
    public abstract void startDo();

    public boolean needRxBus() {
        return true;
    }

    public void hideLoading() {
        if (mLoadingFragment != null) {
            mLoadingFragment.dismiss();
        }
    }

    public void setLoading(View view, Runnable runnable) {
        // Replaces any earlier manager; the callback runs runnable when the retry button is
        // clicked.
        mLoadingAndRetryManager = LoadingAndRetryManager.create(view, new LoadingRetryCallback(this, runnable));
    }

    public void setTag(String tag) {
        this.TAG = tag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites any tag given through setTag before onCreate.
        TAG = this.getClass().getName();
        // Runs before the layout is set, so views are not available yet.
        initData();
        mActivity = this;
        mHandler = new Handler(Looper.getMainLooper());
        if (!useDataBinding()) {
            int layoutRes = getContentView();
            if (layoutRes > 0) {
                setContentView(layoutRes);
            }
        }
    }

    public void showFragment(@IdRes int fragmentId, BaseFragment viewFragment) {
        // Ids of 0 or below and a null fragment are ignored.
        if (fragmentId <= 0 || viewFragment == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(fragmentId);
        if (fragment == null) {
            // commitNow applies the change at once, so the fragment is in place when this returns.
            // An empty container gets add, an occupied one gets replace.
            manager.beginTransaction().add(fragmentId, viewFragment).commitNow();
        } else {
            manager.beginTransaction().replace(fragmentId, viewFragment).commitNow();
        }

    }

    public void showLoading() {
        // Dismisses the previous dialog first so the field only tracks the newest one.
        hideLoading();
        mLoadingFragment = new LoadingFragment();
        mLoadingFragment.show(getSupportFragmentManager(), "loading");
    }

    /**
     * 更新状态栏样式
     *
     * @param useLightBar true为黑色状态栏，false为白色状态栏
     */
    public void updateBarMode(boolean useLightBar) {
        if (useLightBar) {
            StatusBarUtil.makeStatusBarTransparent(this);
            StatusBarUtil.setLightStatusBar(this, true);
        } else {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.defaultColor));
            StatusBarUtil.setLightStatusBar(this, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // All of this runs on every onStart, so initView, RxBus registration, bindListener and
        // startDo repeat each time the activity is started again.
        if (useLightBar()) {
            StatusBarUtil.makeStatusBarTransparent(this);
            StatusBarUtil.setLightStatusBar(this, true);
        } else {
            StatusBarUtil.setLightStatusBar(this, false);
        }

        initView();
        if (needRxBus()) {
            RxBus.getInstance().register(this);
        }

        if (transparentStatusBar()) {
            TransparentStatusBar.apply(this);
        }
        bindListener();
        startDo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (needRxBus()) {
            // Only unregisters when RxBus reports this activity as registered.
            if (RxBus.getInstance().isRegistered(this)) {
                RxBus.getInstance().unregister(this);
            }
        }
        if (mHandler != null) {
            // The null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * -1 means there has been no back press yet.
     */
    public long mLastBackPressTime = -1;
    @Override
    public void onBackPressed() {
        long mCurrentBackPressTime = System.currentTimeMillis();
        // A first press at 10000 ms shows the toast and stores 10000; a press at 11500 (1500 ms
        // later) finishes, while one at 12500 (2500 ms later) shows the toast again and stores
        // 12500.
        if (mLastBackPressTime == -1 || mCurrentBackPressTime - mLastBackPressTime >= 2000) {
            ToastUtils.show(this, getString(R.string.press_again_to_exit));
            mLastBackPressTime = mCurrentBackPressTime;
            return;
        }
        finish();
    }
}
