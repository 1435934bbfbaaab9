/*
 * Runs the first screen. initView reads the MMKV flag "splash_show". When that flag is false or
 * the account is banned, it shows the policy prompt and a start button. Otherwise it starts the
 * timed loading bar. Tapping start writes the flag as true and then runs the loading path, so
 * later launches skip the prompt. The loading path first requests an interstitial, and the move to
 * main comes from the bar reaching 100, the ad closing or the ad failing to show. Each ad callback
 * checks the current destination, so it does nothing once another trigger has moved on. initData
 * separately initialises the ad manager and preloads an interstitial.
 */
package com.dravoro.lucky.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import support.ActivityUtils;

import com.zalvarel.common.base.BaseBindingFragment;
import com.zalvarel.common.utils.AppUtils;
import com.dravoro.lucky.ad.AdParams;
import com.dravoro.lucky.data.AppConfig;
import com.dravoro.lucky.databinding.FragmentSplashBinding;
import com.dravoro.lucky.R;
import com.dravoro.lucky.manager.AdManager;
import com.dravoro.lucky.manager.AppDataManager;
import com.tencent.mmkv.MMKV;

import app.analytics.StatEngine;
import app.analytics.StatParams;

import logging.Logger;

import util.TimeUtils;
import util.ToastUtils;

import ads.LoadListener;
import ads.ShowListener;

/**
 * Entry screen. It shows either the policy prompt or the timed loading bar. It then navigates with
 * action splash_to_main when the bar reaches 100, or when an interstitial closes or fails to show.
 */
public class SplashFragment extends BaseBindingFragment<FragmentSplashBinding> {
    /**
     * Built afresh on each initLoadingView call. It is started only when the loading views are
     * shown, and its update listener cancels it at 100 or once mWeakRef is empty.
     */
    private ObjectAnimator loadingAni;

    @SuppressLint("DefaultLocale")
    private void initLoadingView() {
        // The ad request runs before the flag and ban check below, so it happens even when this
        // method returns early.
        showInsertAd();

        //启动loading
        loadingAni = ObjectAnimator.ofInt(mBinding.progress, "progress", 0, 100);
        MMKV mmkv = MMKV.defaultMMKV();
        AppConfig appConfig = AppDataManager.appConfig;
        int duration;
        // When the config has loaded, its loading time is used and cached under "splash_loading",
        // so a later launch that runs before the config loads reuses it. Otherwise the cached
        // value is used, or 3 if nothing is cached.
        if (appConfig.inited) {
            duration = appConfig.appLoadingTime;
            mmkv.encode("splash_loading", duration);
        } else {
            duration = mmkv.decodeInt("splash_loading", 3);
        }
        // The duration is in seconds. The 1000L makes the product a long, so appLoadingTime 5
        // gives 5000 ms.
        loadingAni.setDuration(duration * 1000L);
        // Linear timing makes the percentage rise evenly: over 4 seconds it shows about 25% per
        // second.
        loadingAni.setInterpolator(new LinearInterpolator());

        boolean show = mmkv.decodeBool("splash_show", false);
        // This is the same test initView uses. After a tap on start the flag has just been written
        // as true, so the test passes unless the account is banned.
        if (!show || ActivityUtils.isBanned(getContext())) {
            return;
        }
        try {
            mBinding.llInfo.setVisibility(View.GONE);
            mBinding.tvStart.setVisibility(View.GONE);
            mBinding.tvLoading.setVisibility(View.VISIBLE);
            mBinding.progress.setVisibility(View.VISIBLE);
            loadingAni.addUpdateListener(animation -> {
                // When mWeakRef is null or cleared, the animation stops here before it touches
                // mBinding.
                if (mWeakRef == null || mWeakRef.get() == null) {
                    loadingAni.cancel();
                    return;
                }
                // The animator was made with ofInt, so the animated value is an Integer.
                int cur = (int) animation.getAnimatedValue();
                mBinding.tvLoading.setText(String.format("%d%%", cur));
                // The last frame evaluates at fraction 1.0, which gives exactly 100. Cancelling
                // first stops any further updates before navigating.
                if (cur == 100) {
                    loadingAni.cancel();
                    try {
                        // Exceptions from navigate, such as an action that is not valid from the
                        // current destination, are logged rather than thrown.
                        NavHostFragment.findNavController(SplashFragment.this).
                                navigate(R.id.splash_to_main);
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            });
            loadingAni.start();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void initPolicyView() {
        // Shows the prompt and start button and hides the loading text and bar, which is the
        // reverse of the loading path.
        mBinding.llInfo.setVisibility(View.VISIBLE);
        mBinding.tvStart.setVisibility(View.VISIBLE);
        mBinding.tvLoading.setVisibility(View.GONE);
        mBinding.progress.setVisibility(View.GONE);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        @SuppressLint("StringFormatInvalid")
        String format = getString(R.string.splash_policy_prompt);
        String target = getString(R.string.privacy_policy);
        // The link text replaces "%s" at that same index, so the span runs from line to line plus
        // the target length. For example, the template "Read %s now" with target "Policy" has "%s"
        // at 5, so the span covers 5 to 11, "Policy". This needs "%s" in the template with no
        // format specifier before it, and without "%s" line is -1 and setSpan throws.
        int line = format.indexOf("%s");
        int lineTo = line + target.length();
        builder.append(String.format(format, target));
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "splash");
                // The URL comes from a system property, with a fixed default when it is unset.
                bundle.putString("url", System.getProperty("lucky.privacyUrl", "https://privacy.example/policy"));
                bundle.putString("title", getString(R.string.privacy_policy));
                // Navigates with the clicked widget's controller, then records the click.
                Navigation.findNavController(widget).navigate(R.id.splash_to_web, bundle);
                StatParams params = new StatParams();
                params.setAction("policy_click");
                StatEngine.INSTANCE.dispatch("index", params);
            }
        };
        // Overriding updateDrawState makes this span paint in the paint's link color with no
        // underline.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.policy_link));

        builder.setSpan(clickSpan, line, lineTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // All three spans cover the same range. The builder is not edited afterwards, so the
        // different span flags change nothing here.
        builder.setSpan(underlineSpan, line, lineTo, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorSpan, line, lineTo, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
        mBinding.tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.tvInfo.setText(builder);

        StatParams params = new StatParams();
        params.setAction("button_show");
        StatEngine.INSTANCE.dispatch("index", params);

        // A banned account keeps the prompt, sees a toast, and after 5 × TimeUtils.SECOND the
        // "ban" event is sent and the activity returned by AppUtils.getTopActivity() is finished.
        if (ActivityUtils.isBanned(mContext)) {
            ToastUtils.show(mContext, getString(R.string.account_banned));
            mHandler.postDelayed(() -> {
                StatParams params1 = new StatParams();
                StatEngine.INSTANCE.dispatch("ban", params1);
                AppUtils.getTopActivity().finish();
            }, TimeUtils.SECOND * 5L);
        }
    }

    private void showInsertAd() {
        // Without mContext, no ad is requested or shown.
        if (mContext == null) {
            return;
        }
        AdParams adParams = new AdParams.Builder().setTag("openapp").setPlacement("YOUR_PLACEMENT_ID")
                .setActivity(getActivity()).build();
        // A ready interstitial is shown at once. Otherwise one is loaded and shown on its first
        // successful load.
        if (AdManager.getInstance().isInsertReady()) {
            AdManager.getInstance().showInsert(adParams, new ShowListener() {
                @Override
                public void onAdClicked(AdParams params) {
                }

                @Override
                public void onVideoStart(AdParams params) {
                    ShowListener.super.onVideoStart(params);
                }

                @Override
                public void onShowFailed(AdParams params) {
                    // Shows the failure message, then navigates under the same destination checks
                    // as onAdClose.
                    ToastUtils.show(mContext, params.errorMessage);
                    try {
                        if (mContext == null) {
                            return;
                        }
                        NavController controller = NavHostFragment.findNavController(SplashFragment.this);
                        NavDestination destination = controller.getCurrentDestination();
                        if (destination == null) {
                            return;
                        }
                        // Navigates only while still on destination splashFragment. If the loading bar
                        // or another callback has already moved on, a second trigger does nothing.
                        if (destination.getId() != R.id.splashFragment) {
                            return;
                        }
                        Navigation.findNavController(mBinding.getRoot()).
                                navigate(R.id.splash_to_main);
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }

                @Override
                public void onVideoEnd(AdParams params) {
                    ShowListener.super.onVideoEnd(params);
                }

                @Override
                public void onAdClose(AdParams params) {
                    try {
                        if (mContext == null) {
                            return;
                        }
                        NavController controller = NavHostFragment.findNavController(SplashFragment.this);
                        NavDestination destination = controller.getCurrentDestination();
                        if (destination == null) {
                            return;
                        }
                        if (destination.getId() != R.id.splashFragment) {
                            return;
                        }
                        Navigation.findNavController(mBinding.getRoot()).
                                navigate(R.id.splash_to_main);
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }

                @Override
                public void onAdShowed(AdParams params) {
                    ShowListener.super.onAdShowed(params);
                    // Set on both show paths whenever the interstitial is shown.
                    AppDataManager.sentOutOfApp = true;
                }
            });
        } else {
            // Uses a one-element array so the anonymous listener can change it. If onLoadSuccess
            // fires more than once, only the first call shows the ad.
            boolean[] loaded = {false};
            AdManager.getInstance().loadInsert(adParams, new LoadListener() {
                @Override
                public void onLoadSuccess(AdParams params) {
                    if (mContext == null) {
                        return;
                    }
                    if (loaded[0]) {
                        return;
                    }
                    loaded[0] = true;

                    // Follows the same navigation rules as the ready path's listener, but shows no
                    // toast when showing fails.
                    AdManager.getInstance().showInsert(adParams, new ShowListener() {
                        @Override
                        public void onAdClicked(AdParams params) {
                            ShowListener.super.onAdClicked(params);
                        }

                        @Override
                        public void onVideoStart(AdParams params) {
                            ShowListener.super.onVideoStart(params);
                        }

                        @Override
                        public void onShowFailed(AdParams params) {
                            try {
                                if (mContext == null) {
                                    return;
                                }
                                NavController controller = NavHostFragment.findNavController(SplashFragment.this);
                                NavDestination destination = controller.getCurrentDestination();
                                if (destination == null) {
                                    return;
                                }
                                if (destination.getId() != R.id.splashFragment) {
                                    return;
                                }
                                Navigation.findNavController(mBinding.getRoot()).
                                        navigate(R.id.splash_to_main);
                            } catch (Exception e) {
                                Logger.error(TAG, e.toString());
                            }
                        }

                        @Override
                        public void onVideoEnd(AdParams params) {
                            ShowListener.super.onVideoEnd(params);
                        }

                        @Override
                        public void onAdClose(AdParams params) {
                            try {
                                if (mContext == null) {
                                    return;
                                }
                                NavController controller = NavHostFragment.findNavController(SplashFragment.this);
                                NavDestination destination = controller.getCurrentDestination();
                                if (destination == null) {
                                    return;
                                }
                                if (destination.getId() != R.id.splashFragment) {
                                    return;
                                }
                                Navigation.findNavController(mBinding.getRoot()).
                                        navigate(R.id.splash_to_main);
                            } catch (Exception e) {
                                Logger.error(TAG, e.toString());
                            }
                        }

                        @Override
                        public void onAdShowed(AdParams params) {
                            ShowListener.super.onAdShowed(params);
                            AppDataManager.sentOutOfApp = true;
                        }
                    });
                }

                @Override
                public void onLoadFailed(AdParams params) {
                }
            });
        }

    }

    @Override
    public int getContentView() {
        return R.layout.fragment_splash;
    }

    @Override
    public void startDo() {
    }

    @Override
    public void initData() {
        // On failure, records an "ad_load" fail event with the refer value and calls showEmpty on
        // mLoadingAndRetryManager. On success, it records the event and preloads an interstitial
        // with a null listener, so nothing is shown from here, and a later showInsertAd may find
        // it ready.
        AdManager.getInstance().init(mContext, new AdManager.InitListener() {
            @Override
            public void fail(String refer) {
                StatParams statParams = new StatParams();
                statParams.setAction("fail");
                statParams.setRefer(refer);
                StatEngine.INSTANCE.dispatch("ad_load", statParams);
                mLoadingAndRetryManager.showEmpty();
            }

            @Override
            public void success() {
                StatParams statParams = new StatParams();
                statParams.setAction("success");
                StatEngine.INSTANCE.dispatch("ad_load", statParams);

                AdParams adParams = new AdParams.Builder().setTag("openapp").setPlacement("YOUR_PLACEMENT_ID")
                        .setActivity(getActivity()).build();
                AdManager.getInstance().loadInsert(adParams, null);
            }
        });
    }

    private static boolean mInited;

    @Override
    public void initView() {
        // "splash_show" is false until the start button has been tapped once, so a first launch
        // always shows the policy prompt.
        boolean splashShow = MMKV.defaultMMKV().decodeBool("splash_show", false);
        if (!splashShow || ActivityUtils.isBanned(getContext())) {
            initPolicyView();
        } else {
            initLoadingView();
        }
    }

    @Override
    public void bindListener() {
        mBinding.tvStart.setOnClickListener(view -> {
            // Taps after the fragment reference is gone are ignored.
            if (mWeakRef == null || mWeakRef.get() == null) {
                return;
            }
            // A banned account gets only the toast, and the flag is not written.
            if (ActivityUtils.isBanned(mContext)) {
                ToastUtils.show(mContext, getString(R.string.account_banned));
                return;
            }
            try {
                // Must come before initLoadingView, which requests the ad, then checks
                // "splash_show" and stops early unless it yields true.
                MMKV.defaultMMKV().encode("splash_show", true);

                StatParams params = new StatParams();
                params.setAction("button_click");
                StatEngine.INSTANCE.dispatch("index", params);
                initLoadingView();
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                // Any failure is logged and its text is shown in a toast.
                ToastUtils.show(mContext, e.toString());
            }
        });
    }
}
