/*
 * Shows a web page in an AdvancedWebView, using the url and title passed in the fragment
 * arguments. initView reads the arguments and shows the loading indicator, and startDo then loads
 * the url. The page callbacks show the indicator when a page starts and hide it when the page
 * finishes or fails, and a failure also shows a toast. Both back controls pop the navigation
 * stack, and onDetach destroys the web view.
 */
package com.dravoro.lucky.fragment;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.zalvarel.common.base.BaseBindingFragment;
import com.dravoro.lucky.R;
import com.dravoro.lucky.databinding.FragmentWebviewBinding;
import com.dravoro.lucky.manager.VpnConnectionController;
import com.tencent.mmkv.MMKV;

import logging.Logger;

import im.delight.android.webview.AdvancedWebView;

import util.ToastUtils;

/**
 * Registers itself as the web view's listener, so the page callbacks below arrive through this
 * fragment.
 */
public class WebFragment extends BaseBindingFragment<FragmentWebviewBinding> implements AdvancedWebView.Listener {

    private String url;
    private String from;
    private int mCountDown;

    @Override
    public void bindListener() {
        // The host context is cast to Activity, so this fragment has to live in an Activity.
        mBinding.webview.setListener((Activity) mContext, this);
        mBinding.ctlTitle.setBackListener(v -> {
            NavController controller = Navigation.findNavController(v);
            controller.navigateUp();
        });
        mBinding.ivSingleBack.setOnClickListener(v -> {
            NavController controller = Navigation.findNavController(v);
            controller.navigateUp();
        });
    }

    /**
     * Gives other code direct access to the bound web view, for example to drive navigation inside
     * the page.
     */
    public AdvancedWebView getWebView() {
        return mBinding.webview;
    }

    @Override
    public void initData() {
        mCountDown = 0;
    }

    @Override
    public void initView() {
        from = getArguments().getString("from");
        url = getArguments().getString("url");
        String title = getArguments().getString("title", "");
        boolean isGameTitle = getArguments().getBoolean("game_title", false);
        // Disallows mixed content, so insecure http resources are not loaded into an https page.
        mBinding.webview.setMixedContentAllowed(false);
        mBinding.ctlTitle.setTitle(title);
        showLoading();

    }

    @Override
    public void onDetach() {
        // Teardown is wrapped so that any exception from hiding the indicator or destroying the
        // web view is logged rather than thrown.
        try {
            super.onDetach();
            hideLoading();
            mBinding.webview.onDestroy();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_webview;
    }

    @Override
    public void startDo() {
        // url was read in initView, so loading here depends on initView having run first.
        mBinding.webview.loadUrl(url);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        try {
            showLoading();
            Logger.info(this.getClass().getName(), "onPageStarted " + url);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onPageFinished(String url) {
        try {
            hideLoading();
            Logger.info(this.getClass().getName(), "onPageFinished " + url);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        try {
            hideLoading();
            Logger.info(this.getClass().getName(), "onPageError " + description);
            // Hides the loading indicator and also tells the user to leave and reopen the page.
            ToastUtils.show(mContext, "Game loading failed, Please quit game page and retry!");
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {
        Logger.info(this.getClass().getName(), "onExternalPageRequest " + url);
    }

    private void rewardCountDown() {
        if(mContext != null && mHandler != null) {
            mHandler.postDelayed(() -> {
                mCountDown++;
                mHandler.post(() -> {
                    mBinding.tvCountDown.setText(String.format("奖励倒计时%ds", 30 - mCountDown));
                });
                if (mCountDown >= 30) {
                    MMKV mmkv = MMKV.defaultMMKV();
                    int time = VpnConnectionController.getInstance().getConnectionTimeLeft() + 2 * 60 * 60 * 1000;
                    VpnConnectionController.getInstance().setConnectionTimeLeft(time);
                    mmkv.encode("vpn_len", time);
                    mHandler.post(() -> {
                        ToastUtils.show(mContext, "连接时长增加2h");
                        mBinding.tvCountDown.setText("获取奖励成功");
                    });
                } else {
                    rewardCountDown();
                }
            }, 1000);
        }
    }


}
