/*
 * Runs the VPN home screen: it chooses a server, starts and stops connections through
 * VpnConnectionController, lays out the connected and disconnected screens, and handles ads,
 * reward time and jumps to game pages. initData builds the spinner, disconnect dialog, connect
 * allowance and game list. initView and loadData fill the screen and may start an automatic
 * connection. bindListener registers a StatusListener and every click handler, and onStop removes
 * it and reports page time. StatusListener calls back into updateUI, updateConnectUI, showNative
 * and jumpH5Game and shares the package-private server, label, timer and click-gate fields.
 */
package com.dravoro.lucky.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.c.ao.nima.exposed.model.Server;
import com.zalvarel.common.base.BaseBindingFragment;
import com.zalvarel.common.recyclerview.GridSpaceItemDecoration;
import com.dravoro.lucky.R;
import com.dravoro.lucky.adapter.GameAdapter;
import com.dravoro.lucky.ad.AdParams;
import com.dravoro.lucky.data.AppConfig;
import com.dravoro.lucky.databinding.FragmentVpnBinding;
import com.dravoro.lucky.manager.AdManager;
import com.dravoro.lucky.manager.AppDataManager;
import com.dravoro.lucky.manager.VpnConnectionController;
import com.dravoro.lucky.manager.VpnConnectionController.ConnectionListener;
import com.dravoro.lucky.manager.VpnConnectionController.ConnectionState;
import com.dravoro.lucky.view.CommonView;
import com.tencent.mmkv.MMKV;

import game.GameItem;
import app.analytics.StatEngine;
import app.analytics.StatParams;
import servers.ServerFetcher;
import reward.RewardCallback;
import reward.RewardCallbackHelper;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import dialog.DialogWindow;
import dialog.MenuDialog;

import logging.Logger;

import com.hwangjr.rxbus.thread.EventThread;

import util.DensityUtil;
import util.TimeUtils;
import util.ToastUtils;

import utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ads.AdCallbacks;
import ads.LoadListener;
import ads.ShowListener;

import app.ui.ServerItemBinder;

public class VpnFragment extends BaseBindingFragment<FragmentVpnBinding> {
    /**
     * Tick counter that StatusListener.onTick moves through 0, 1 and 2.
     */
    int mSpeedInterval = 0;
    /**
     * Label sent with connect analytics: "new" for button and automatic connects, "change" when
     * the screen arrives with a server argument.
     */
    String mReferLabel = "new";
    /**
     * Connections still allowed from the status button; set in initData, lowered and stored on
     * each connect success.
     */
    int mConnectCount = 0;
    private boolean mAdd1hBtnStatus = true;
    private boolean mAdd2hBtnStatus = true;
    private GameAdapter mGameAdapter;
    private List<GameItem> mGameDataList;
    /**
     * Server shown in the header and passed to connect; chosen in loadData and replaced with the
     * controller's current server on success.
     */
    Server mCurrentServer;
    /**
     * Created in initData; the state handlers start it while connecting and cancel it on other
     * states.
     */
    RotateAnimation mRotateAnimation;
    /**
     * False from connect success until the delayed jump runs; startDo also sets it back to true.
     */
    boolean mStatusCanClick = true;
    public DialogWindow mDisconnectWindow;
    /**
     * elapsedRealtime stamps for the start page and index page duration events, both set when the
     * fragment object is created.
     */
    long disconnectTime = SystemClock.elapsedRealtime();
    long connectTime = SystemClock.elapsedRealtime();
    /**
     * Seconds shown in the connecting countdown; reset to 10 whenever the state is not Connecting.
     */
    int mConnectingTime = 10;
    /**
     * Static, so it is shared by every instance in the process and only the first startDo does the
     * one-time ad warm-up.
     */
    private static boolean mInited = false;

    /**
     * Adds the given seconds to the controller's time left in milliseconds, stores the new total
     * under vpn_len and posts a toast. Example: 3000000 ms left and 3600 seconds give 6600000.
     */
    private void addTimeLen(int second) {
        MMKV mmkv = MMKV.defaultMMKV();
        long trial = TimeUtils.startTime;
        int timeLen = VpnConnectionController.getInstance().getConnectionTimeLeft() + (second * 1000);
        VpnConnectionController.getInstance().setConnectionTimeLeft(timeLen);
        mmkv.encode("vpn_len", timeLen);

        mHandler.post(new Runnable() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void run() {
                ToastUtils.show(mContext, String.format("Reward time: %s", TimeUtils.formatDuration(second * 1000)));
            }
        });
    }

    /**
     * Shows a rewarded ad when one is ready. A completed ad grants appConfig.rewardTime seconds;
     * with message true and a context, a dialog first offers a second ad that doubles it. When no
     * ad is ready, fail is reported at once and a reward load is started.
     */
    private void addTime(RewardCallback callback, final boolean message, int count) {
        if (AdManager.getInstance().isRewardReady()) {
            final AdParams adParams = new AdParams();
            adParams.activity = getActivity();
            adParams.tag = "addtime";
            adParams.scene = "PLACEMENT_ID_ADD_TIME";
            AdManager.getInstance().showReward(adParams, new ShowListener() {
                @Override
                public void onAdClicked(AdParams adParamsClicked) {
                }

                @Override
                public void onShowFailed(AdParams adParams) {
                    // Failure callbacks check callback for null before reporting fail.
                    if (callback != null) {
                        callback.fail();
                    }
                }

                @Override
                public void onAdFailed(AdParams adParams) {
                    if (callback != null) {
                        callback.fail();
                    }
                }

                @Override
                public void onAdClose(AdParams adParams) {
                    AdCallbacks.notifyAdClose(this, adParams);
                    // Closing the reward ad marks AppDataManager.sentOutOfApp, as native ad close
                    // and external jumps also do.
                    AppDataManager.sentOutOfApp = true;
                }

                @Override
                public void onAdShowed(AdParams adParamsShowed) {
                    AdCallbacks.notifyAdShowed(this, adParamsShowed);
                }

                @Override
                public void onAdReward(AdParams adParams) {
                    // With message false the base reward is granted directly, as at the end of
                    // this method.
                    if (message) {
                        // Without a context no dialog can be built, so the base reward is granted
                        // and success reported right away.
                        if (mContext == null) {
                            addTimeLen(AppDataManager.appConfig.rewardTime);
                            callback.success();
                        } else {
                            //弹窗
                            StatParams statParams = new StatParams();
                            statParams.setAction("one_hour_click");
                            statParams.setLabel("first");
                            StatEngine.INSTANCE.dispatch("home", statParams);
                            Activity activity = (Activity) mContext;
                            final ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                            // The base reward is not granted yet; the dialog's outcome decides
                            // whether one or two units are added.
                            final CommonView view = new CommonView(activity, 2, viewGroup);
                            view.init();
                            view.setTitle(activity.getResources().getString(R.string.common_add_double));
                            view.setListener(new CommonView.ActionListener() {
                                @Override
                                public void onPositive() {
                                    // Doubling needs a second rewarded ad ready; if none is, the
                                    // dialog stays open, a reward load starts and a toast
                                    // explains.
                                    if (AdManager.getInstance().isRewardReady()) {
                                        view.dismiss();
                                        AdManager.getInstance().showReward(new AdParams.Builder().setTag("doubletime").setActivity(getActivity()).setScene("PLACEMENT_ID_DOUBLE_TIME").build(), new ShowListener() {
                                            @Override
                                            public void onAdFailed(AdParams adParams) {
                                                //双倍失败也加一份
                                                addTimeLen(AppDataManager.appConfig.rewardTime);
                                                if (callback != null) {
                                                    callback.success();
                                                }
                                            }

                                            @Override
                                            public void onAdReward(AdParams adParams) {
                                                // A completed second ad grants both units in one
                                                // call, e.g. rewardTime 1800 adds 3600 seconds, so
                                                // the user gets two units in total and never three.
                                                addTimeLen(AppDataManager.appConfig.rewardTime * 2);
                                                if (callback != null) {
                                                    callback.success();
                                                }
                                                StatParams statParams = new StatParams();
                                                statParams.setAction("one_hour_click");
                                                statParams.setLabel("double");
                                                StatEngine.INSTANCE.dispatch("home", statParams);
                                            }

                                            @Override
                                            public void onAdClicked(AdParams adParams) {
                                                AdCallbacks.notifyAdClicked(this, adParams);
                                            }

                                            @Override
                                            public void onShowFailed(AdParams adParams) {
                                                // A show failure is treated like a failed ad, so it
                                                // still grants the single unit.
                                                AdCallbacks.notifyShowFailed(this, adParams);
                                                onAdFailed(adParams);
                                            }

                                            @Override
                                            public void onAdShowed(AdParams adParams) {
                                                AdCallbacks.notifyAdShowed(this, adParams);
                                            }

                                            @Override
                                            public void onAdClose(AdParams adParams) {
                                                AdCallbacks.notifyAdClose(this, adParams);
                                            }
                                        });
                                    } else {
                                        // The dialog stays visible so the user can tap again once
                                        // the reward load has finished.
                                        AdManager.getInstance().loadReward(new AdParams.Builder().setTag("add_time").build(), null);
                                        ToastUtils.show(activity, activity.getString(R.string.common_add_time_double));
                                    }
                                }

                                @Override
                                public void onNegative() {
                                    // Declining grants the single unit but reports cancel, so the
                                    // caller's cancel path runs instead of success.
                                    view.dismiss();
                                    addTimeLen(AppDataManager.appConfig.rewardTime);
                                    if (callback != null) {
                                        callback.cancel();
                                    }
                                }
                            });
                            view.show();
                        }
                    } else {
                        addTimeLen(AppDataManager.appConfig.rewardTime);
                        if (callback != null) {
                            callback.success();
                        }
                    }
                }
            });
        } else {
            // No rewarded ad was ready: fail is reported at once, and a load is started so a later
            // tap may find one.
            if (callback != null) {
                callback.fail();
            }
            AdManager.getInstance().loadReward(new AdParams.Builder().setTag("add_time").build(), null);
        }
    }

    /**
     * Bus event delivered on the main thread. Navigation is posted on the scroll view and rechecks
     * the context when it runs, with any navigation error only logged.
     */
    @Subscribe(tags = {@Tag("about_us")}, thread = EventThread.MAIN_THREAD)
    public void aboutEvent(String busTag) {
        if (mBinding == null) {
            return;
        }
        mBinding.scroll.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mContext == null) return;
                    NavController controller = Navigation.findNavController(mBinding.getRoot());
                    controller.navigate(R.id.aboutFragment);
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            }
        });
    }

    @Subscribe(tags = {@Tag("privacy_url")}, thread = EventThread.MAIN_THREAD)
    public void privacyEvent(String busTag) {
        if (mBinding == null) {
            return;
        }
        // Same flow as aboutEvent, opening h5Fragment with the privacy page and its title.
        mBinding.scroll.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mContext == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "left");
                    // The base address comes from the lucky.siteUrl system property, falling back
                    // to the built-in default.
                    bundle.putString("url", System.getProperty("lucky.siteUrl", "https://vpnapp.example") + "/privacy-policy");
                    bundle.putString("title", getString(R.string.common_privacy_policy));
                    NavController controller = Navigation.findNavController(mBinding.getRoot());
                    controller.navigate(R.id.h5Fragment, bundle);
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            }
        });
    }

    @Subscribe(tags = {@Tag("agreement_url")}, thread = EventThread.MAIN_THREAD)
    public void agreeEvent(String busTag) {
        if (mBinding == null) {
            return;
        }
        // Same flow as aboutEvent, opening h5Fragment with the agreement page and its title.
        mBinding.scroll.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mContext == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "left");
                    bundle.putString("url", System.getProperty("lucky.siteUrl", "https://vpnapp.example") + "/user-agreement");
                    bundle.putString("title", getString(R.string.common_user_agreement_payment));
                    NavController controller = Navigation.findNavController(mBinding.getRoot());
                    controller.navigate(R.id.h5Fragment, bundle);
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            }
        });
    }

    /**
     * The fragment's single StatusListener, added in bindListener and removed in onStop.
     */
    public ConnectionListener mVpnStatus = new StatusListener(this);

    @Override
    public int getContentView() {
        return R.layout.fragment_vpn;
    }

    @Override
    public void initData() {
        // Spinner for ivStatus: a full turn about its own center every 2000 ms at constant speed,
        // repeating until a state handler cancels it.
        mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5F);
        mRotateAnimation.setFillAfter(false);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setDuration(2000);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Disconnect confirmation dialog shared by the status button and the national connection
        // row; its listeners are set in bindListener.
        mDisconnectWindow = new DialogWindow(mContext, 2);
        mDisconnectWindow.init();

        String id = DeviceUtils.getAndroidId(mContext);
        Logger.log(this.getClass().getName(), "android id " + id);
        MMKV mmkv = MMKV.defaultMMKV();
        // Because the key is removed before the read, the allowance starts at 10 on every
        // initData, whatever handleConnect stored before.
        mmkv.remove("connect_count");
        mConnectCount = mmkv.getInt("connect_count", 10);
        initGameData();
    }

    /**
     * Copies each configured game entry into a GameItem in config order; an empty gameList gives
     * an empty grid. initGameView hands this list to the adapter, so it must exist first.
     */
    private void initGameData() {
        mGameDataList = new ArrayList<>();
        for (int i = 0; i < AppDataManager.appConfig.gameList.size(); i++) {
            AppConfig.GameUrl url = AppDataManager.appConfig.gameList.get(i);
            GameItem ggItem = new GameItem();
            ggItem.iconId = url.iconId;
            ggItem.imageUrl = url.imageUrl;
            ggItem.name = url.name;
            ggItem.jumpUrl = url.jumpUrl;
            ggItem.isGif = url.isGif;
            mGameDataList.add(ggItem);
        }
    }

    @Override
    public void initView() {
        // The exception layout retries by calling loadData again.
        setLoading(mBinding.llException, ()-> loadData());
        updateConnectUI(false);
        ServerItemBinder.connectedView = null;
        //show
        StatParams statParams1 = new StatParams();
        statParams1.setAction("show");
        StatEngine.INSTANCE.dispatch("home", statParams1);
        //游戏列表基础配置
        initGameView();
        mBinding.llGameLayout.setVisibility(View.GONE);
        // The game grid shows only when the screen opens while already connected.
        if (VpnConnectionController.getInstance().getState() == ConnectionState.Connected) {
            mBinding.llGameLayout.setVisibility(View.VISIBLE);
        }
        //设置跑马灯选中状态，由于textview设置了最大宽度若需要跑马灯需要让其获得焦点
        mBinding.tvNationalName.setSelected(true);

        // The tap guide stays visible until guide_1 is stored, which happens on the first connect
        // call or connection event.
        if (!MMKV.defaultMMKV().decodeBool("guide_1", false)) {
            mBinding.lavTapGuide.setVisibility(View.VISIBLE);
        } else {
            mBinding.lavTapGuide.setVisibility(View.GONE);
        }
    }

    private void initGameView() {
        // Four-column grid with its own vertical scrolling turned off.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mBinding.rcvGame.addItemDecoration(new GridSpaceItemDecoration(4, DensityUtil.dp(15.0F), DensityUtil.dp(11.0F)));
        mBinding.rcvGame.setLayoutManager(layoutManager);
        mGameAdapter = new GameAdapter(R.layout.item_game);
        mBinding.rcvGame.setAdapter(mGameAdapter);
        // The adapter receives the list built in initGameData.
        mGameAdapter.setList(mGameDataList);
    }

    /**
     * from auto 连接成功后自动跳转
     * from disconnect 断开弹窗取消后跳转
     * from connect_info 点击连接信息跳转
     * from secondreward 激励广告失败或取消后跳转
     *
     * @param from
     * @param url
     */
    final void jumpH5Game(final String from, String url) {
        // Every non-game jump uses the fixed title "Tube Game"; the source value decides which
        // config flags gate it in jumpGame.
        jumpGame(from, url, "Tube Game");
    }

    /**
     * from game 表示点击游戏跳转，其余同jumpH5Game
     *
     * @param from
     * @param url
     * @param title
     */
    private void jumpGame(String from, String url, String title) {
        // Nothing happens without a context.
        if (mContext == null) {
            return;
        }
        // Skips the jump when the config's applyVersionCode is at most 122; this check is skipped
        // when appConfig is null.
        if (AppDataManager.appConfig != null && 122 >= AppDataManager.appConfig.applyVersionCode) {
            return;
        }
        // Jumps are made only while connected, so delayed or dialog-driven calls are dropped after
        // a disconnect.
        if (VpnConnectionController.getInstance().getState() != ConnectionState.Connected) {
            return;
        }
        // connectionJumpAppWeb picks the route: false opens the URL in an external app that
        // handles ACTION_VIEW, and true opens the in-app h5Fragment.
        if (!AppDataManager.appConfig.connectionJumpAppWeb) {
            Uri uri = Uri.parse(url);
            // Only the external route checks these flags per source: auto needs
            // connectionJumpUrlEnable, and disconnect or secondreward need windowCancelUrlEnable.
            // Other sources, such as game and connect_info, pass.
            if (from.equals("auto") && !AppDataManager.appConfig.connectionJumpUrlEnable) {
                return;
            }
            if ((from.equals("disconnect") || from.equals("secondreward")) && !AppDataManager.appConfig.windowCancelUrlEnable) {
                return;
            }
            Intent gameIntent = new Intent(Intent.ACTION_VIEW, uri);
            // resolveActivity with MATCH_DEFAULT_ONLY checks that some app can open the URL;
            // without one, only a log line is written.
            if (mContext.getPackageManager().resolveActivity(gameIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    startActivity(gameIntent);
                    StatParams statParams = new StatParams();
                    statParams.setAction("jump");
                    statParams.setLabel(from);
                    statParams.setRefer("url");
                    StatEngine.INSTANCE.dispatch("ad_game", statParams);
                    // Marks that the user left the app, the same flag set when ads close.
                    AppDataManager.sentOutOfApp = true;
                    Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN_JUMP"));
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            } else {
                Logger.log(TAG, "have no default web");
            }
        } else {
            // The in-app route sends its jump event with refer "webview" and is not gated by the
            // per-source enable flags.
            try {
                if (mContext == null) return;
                //jump
                StatParams statParams = new StatParams();
                statParams.setAction("jump");
                statParams.setLabel(from);
                statParams.setRefer("webview");
                StatEngine.INSTANCE.dispatch("ad_game", statParams);
                Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putString("url", url);
                bundle.putString("title", title);
                // game_title is set on every in-app game jump.
                bundle.putBoolean("game_title", true);
                NavController controller = Navigation.findNavController(mBinding.getRoot());
                controller.navigate(R.id.h5Fragment, bundle);
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    final void showNative(String location, boolean auto) {
        // Tag and placement reflect the connection state at call time. The boolean becomes the
        // ad's auto-close setting, and the ad is placed in flNative.
        String tag = "noconnect";
        String scene = "PLACEMENT_ID_NATIVE_DISCONNECTED";
        if (VpnConnectionController.getInstance().getState() == ConnectionState.Connected) {
            tag = "yesconnect";
            scene = "PLACEMENT_ID_NATIVE_CONNECTED";
        }
        AdParams adParams = new AdParams.Builder().setActivity((Activity) mContext).setBannerParent(mBinding.flNative).setTag(tag).setAutoClose(auto).setScene(scene).build();
        AdManager.getInstance().loadNative(adParams, new LoadListener() {
            @Override
            public void onLoadSuccess(final AdParams adParamsLoad) {
                // The load may finish after the context is gone; then nothing is shown.
                if (mContext == null) return;
                AdManager.getInstance().showNative(adParams, new ShowListener() {
                    @Override
                    public void onAdFailed(AdParams adParams) {

                    }

                    @Override
                    public void onShowFailed(AdParams adParams) {
                        AdCallbacks.notifyShowFailed(this, adParams);
                    }

                    @Override
                    public void onAdClicked(AdParams adParams) {
                        AdCallbacks.notifyAdClicked(this, adParams);
                    }

                    @Override
                    public void onAdClose(AdParams adParams) {
                        AdCallbacks.notifyAdClose(this, adParams);
                        // Closing the native ad marks sentOutOfApp, as the reward flow does.
                        AppDataManager.sentOutOfApp = true;
                    }

                    @Override
                    public void onAdShowed(AdParams adParams) {
                        AdCallbacks.notifyAdShowed(this, adParams);
                    }

                    @Override
                    public void onAdReward(AdParams adParams) {

                    }
                });
            }

            @Override
            public void onLoadFailed(AdParams adParams) {
            }
        });
    }


    @Override
    public void loadData() {
        // Only the server argument is checked when arguments exist; the Connecting and Connected
        // branches run only when there are no arguments.
        if (getArguments() != null) {
            String item = getArguments().getString("server", "");
            // Removing the key consumes the handover, so a later loadData with the same arguments
            // does not reconnect.
            getArguments().remove("server");
            if (!TextUtils.isEmpty(item)) {
                //表示是刚通过handle切换到vpnfragment
                mCurrentServer = VpnConnectionController.getInstance().getSelectedServer();
                mReferLabel = "change";
                connect("click_connect");
                updateUI();
                new Runnable() {
                    @Override
                    public void run() {
                        mCurrentServer = VpnConnectionController.getInstance().getSelectedServer();
                        mReferLabel = "change";
                        connect("click_connect");
                        updateUI();
                    }
                };
            }
        } else if (VpnConnectionController.getInstance().getState() == ConnectionState.Connecting) {
            // While connecting, the selected server is shown and the spinner restarted.
            mCurrentServer = VpnConnectionController.getInstance().getSelectedServer();
            mBinding.ivStatus.startAnimation(mRotateAnimation);
            mRotateAnimation.start();
        } else if (VpnConnectionController.getInstance().getState() == ConnectionState.Connected) {
            mCurrentServer = VpnConnectionController.getInstance().getCurrentServer();
        }
        // With no server yet, the controller's cached list is tried first, then a network fetch.
        if (mCurrentServer == null) {
            // A cached list with at least one normal server supplies the first one, which may also
            // trigger the automatic connect.
            if (VpnConnectionController.getInstance().getServersList() != null && VpnConnectionController.getInstance().getServersList().getNormalServers() != null && VpnConnectionController.getInstance().getServersList().getNormalServers().size() != 0) {
                mCurrentServer = VpnConnectionController.getInstance().getServersList().getNormalServers().get(0);
                autoConnect();
                updateUI();
            } else {
                // Loading covers the screen until updateUI shows content, or until retry appears
                // when the fetch has no normal servers.
                mLoadingAndRetryManager.showLoading();
                ServerFetcher.INSTANCE.fetchServers(servers -> {
                    if (servers.getNormalServers() != null && !servers.getNormalServers().isEmpty()) {
                        // The fetched list is used only if no server was set by the time the
                        // callback runs.
                        if (mCurrentServer == null) {
                            mCurrentServer = servers.getNormalServers().get(0);
                            try {
                                // 优先随机选择jumpCountry国家的服务器
                                List<Server> jumpCountryServers = new ArrayList<>();
                                // Collects servers whose nation matches appConfig.jumpCountry,
                                // ignoring case; three matches give one of the three at random.
                                for (Server server : servers.getNormalServers()) {
                                    if (server.getNation() != null && server.getNation().equalsIgnoreCase(AppDataManager.appConfig.jumpCountry)) {
                                        jumpCountryServers.add(server);
                                    }
                                }
                                // When no server matches jumpCountry, jumpCountryServers is empty and
                                // nextInt(0) throws IllegalArgumentException. The catch only logs
                                // it, so the first normal server picked just above stays current.
                                mCurrentServer = jumpCountryServers.get(new Random().nextInt(jumpCountryServers.size()));
                            } catch (Exception e) {
                                Logger.log(TAG, e.toString());
                            }
                        }
                        // Connecting and redrawing run on the fragment's handler, after the server
                        // choice above.
                        mHandler.post(() -> {
                            servers.toString();
                            autoConnect();
                            updateUI();

                        });
                    } else {
                        mLoadingAndRetryManager.showRetry();
                    }
                });
            }
        } else {
            updateUI();
        }
    }

    private void autoConnect() {
        // Runs at most once while AppDataManager.autoConnected is false, because a started auto
        // connect sets it to true. VpnService.prepare returns null only when VPN consent is
        // already granted, so this path never raises the system consent dialog.
        if (!AppDataManager.autoConnected && mCurrentServer != null && VpnService.prepare(mContext) == null) {
            connect("auto_connect");
            // mReferLabel becomes "new" only after connect has sent its start event with the
            // earlier label.
            mReferLabel = "new";
            AppDataManager.autoConnected = true;
        }
    }

    /**
     * Asks the controller to connect mCurrentServer, hides the tap guide for good, and sends a
     * start event. The event carries mReferLabel as label, the trigger ("click_connect" or
     * "auto_connect") as extra and the nation as refer, and is skipped when no server is set.
     */
    private void connect(String label) {
        // The connectStatus returned by the controller travels as extra1 of the start event.
        String connectStatus = VpnConnectionController.getInstance().connect(mCurrentServer);
        if (mBinding.lavTapGuide.getVisibility() == View.VISIBLE) {
            MMKV mmkv = MMKV.defaultMMKV();
            mmkv.encode("guide_1", true);
            mBinding.lavTapGuide.setVisibility(View.GONE);
            mmkv.sync();
        }
        StatParams statParams = new StatParams();
        statParams.setAction("start");
        statParams.setLabel(mReferLabel);
        statParams.setExtra(label);
        statParams.setExtra1(connectStatus);
        if (mCurrentServer != null) {
            statParams.setRefer(mCurrentServer.getNation());
            StatEngine.INSTANCE.dispatch("connect", statParams);
        }
    }

    @SuppressLint({"DefaultLocale", "UseCompatLoadingForDrawables"})
    final void updateUI() {
        // Redraws the header and rearranges the layout for the current state. Each block catches
        // its own exceptions, so a failed header still lets the layout change run.
        try {
            final VpnConnectionController connectionManager = VpnConnectionController.getInstance();
            // The header prefers the controller's original server and falls back to mCurrentServer
            // only when the controller has none.
            if (connectionManager.getOriginalServer() != null) {
                try {
                    Server connectedServer = connectionManager.getOriginalServer();
                    mLoadingAndRetryManager.showContent();
                    // The rating is parsed as a float and truncated before pingFromRating, e.g.
                    // "4.7" gives 4. A non-numeric or null rating throws and skips the rest of the
                    // header.
                    int signal = connectionManager.pingFromRating((int) Float.parseFloat(connectedServer.getRating()));
                    mBinding.wvSignal.setWifiValue(signal);
                    mBinding.tvNationalName.setText(connectedServer.getNation());
                    mBinding.tvSpeed.setText(String.format("%dms", signal));
                    mBinding.ivNationalFlag.setImageDrawable(getResources().getDrawable(connectionManager.getNationIconRes(connectedServer.getNation())));
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            } else {
                // The fallback header also needs a context, since it reads resources.
                if (mCurrentServer != null && mContext != null) {
                    try {
                        mLoadingAndRetryManager.showContent();
                        int signal = connectionManager.pingFromRating((int) Float.parseFloat(mCurrentServer.getRating()));
                        mBinding.wvSignal.setWifiValue(signal);
                        mBinding.tvNationalName.setText(mCurrentServer.getNation());
                        mBinding.tvSpeed.setText(String.format("%dms", signal));
                        mBinding.ivNationalFlag.setImageDrawable(getResources().getDrawable(connectionManager.getNationIconRes(mCurrentServer.getNation())));
                    } catch (Exception e) {
                        Logger.log(TAG, e.toString());
                    }
                }
            }
            // Connected: the info block moves to the top. The status panel, speed, signal, arrow
            // and disconnected add-hour button hide, and the connected add-hour button and
            // national connection row show.
            if (connectionManager.getState() == ConnectionState.Connected) {
                // The block is moved only when it is not already the first child, so repeated
                // calls keep one copy in place.
                if (mBinding.llMain.getChildAt(0).getId() != R.id.ll_conncet_info) {
                    mBinding.llMain.removeView(mBinding.llConncetInfo);
                    mBinding.llMain.addView(mBinding.llConncetInfo, 0);
                }

                mBinding.llGameLayout.setVisibility(View.VISIBLE);
                // Clears any minimum height set for the native container by the disconnected
                // sizing below.
                mBinding.flNative.setMinimumHeight(0);
                mBinding.ctlStatus.setVisibility(View.GONE);
                mBinding.tvAddConnect1hour.setVisibility(View.VISIBLE);
                mBinding.tvSpeed.setVisibility(View.GONE);
                mBinding.wvSignal.setVisible(View.GONE);

                mBinding.ivRightArrow.setVisibility(View.GONE);
                mBinding.vSplit.setVisibility(View.GONE);
                mBinding.tvAdd1hour.setVisibility(View.GONE);
                mBinding.tvConnectInfo.setVisibility(View.VISIBLE);
                mBinding.ctlNationalConnection.setVisibility(View.VISIBLE);
                mBinding.ivNationalFlag.setVisibility(View.INVISIBLE);
            } else {

                //如果不相等，先删除，再添加。这样可以将info添加到列表最后
                if (mBinding.llMain.getChildAt(mBinding.llMain.getChildCount() - 1).getId() != R.id.ll_conncet_info) {
                    mBinding.llMain.removeView(mBinding.llConncetInfo);
                    mBinding.llMain.addView(mBinding.llConncetInfo);
                }

                //修整ad
                mBinding.getRoot().post(() -> {
                    try {
                        // Runs after layout, so heights are measured. The native container's
                        // minimum height becomes the height left on screen below llMain after the
                        // status panel, a visible grid, the current native height and the info
                        // height times 2.1 after a first connect or 3.3 before. Example: screen
                        // 2000, llMain at 400, heights 600, 0, 200 and 100 at 3.3 give 1600 − 1130
                        // = 470. Results of zero or less leave it unchanged.
                        boolean vpnConnected = MMKV.defaultMMKV().decodeBool("connect", false);
                        int screen = DensityUtil.getScreenHeight(mContext) - (int) mBinding.llMain.getY();
                        float mult = vpnConnected ? 2.1f : 3.3f;
                        int gameHeight = mBinding.llGameLayout.getVisibility() == View.VISIBLE ? mBinding.rcvGame.getHeight() : 0;
                        int adHeight = screen - (mBinding.ctlStatus.getHeight() + gameHeight + mBinding.flNative.getHeight() + (int) (mBinding.llConncetInfo.getHeight() * mult));
                        if (adHeight > 0) {
                            mBinding.flNative.setMinimumHeight(adHeight);
                        }
                    } catch (Exception e) {
                        Logger.log(TAG, e.toString());
                    }
                });

                // Disconnected: status panel, speed, signal and arrow show, and the connected
                // add-hour button hides.
                mBinding.ctlStatus.setVisibility(View.VISIBLE);
                mBinding.tvAddConnect1hour.setVisibility(View.GONE);
                mBinding.tvSpeed.setVisibility(View.VISIBLE);
                mBinding.wvSignal.setVisible(View.VISIBLE);
                mBinding.ivRightArrow.setVisibility(View.VISIBLE);

                mBinding.llGameLayout.setVisibility(View.GONE);
                // Before the first successful connect the header reads "Best Server" and the
                // add-hour button and split stay hidden; afterwards both show.
                if (!MMKV.defaultMMKV().decodeBool("connect", false)) {
                    mBinding.tvNationalName.setText("Best Server");
                    mBinding.vSplit.setVisibility(View.GONE);
                    mBinding.tvAdd1hour.setVisibility(View.GONE);
                } else {
                    mBinding.vSplit.setVisibility(View.VISIBLE);
                    mBinding.tvAdd1hour.setVisibility(View.VISIBLE);
                }
                // The flag is replaced by the best-connect icon whenever not connected,
                // overwriting any server flag drawn above.
                mBinding.ivNationalFlag.setImageDrawable(getResources().getDrawable(R.drawable.ic_best_connect));
                mBinding.tvConnectInfo.setVisibility(View.GONE);
                mBinding.ctlNationalConnection.setVisibility(View.GONE);
                mBinding.ivNationalFlag.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    final void updateConnectUI(boolean message) {
        // Sets the status icon, info text and the four connected marks from the controller's
        // state, with a toast naming the state when message is true. Nothing happens without a
        // handler or context.
        if (mHandler == null || mContext == null) {
            return;
        }
        // Marks are hidden first and shown again only for Connected.
        mBinding.ivConnectedMark1.setVisibility(View.INVISIBLE);
        mBinding.ivConnectedMark2.setVisibility(View.INVISIBLE);
        mBinding.ivConnectedMark3.setVisibility(View.INVISIBLE);
        mBinding.ivConnectedMark4.setVisibility(View.INVISIBLE);
        switch (VpnConnectionController.getInstance().getState()) {
            case Disconnect:
                if (message) {
                    ToastUtils.show(mContext, getResources().getString(R.string.connection_disconnect));
                }
                mBinding.tvConnectInfo.setText(R.string.connection_click_connect_notice);
                mBinding.ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_not_connect));
                break;
            case Connecting:
                if (message) {
                    ToastUtils.show(mContext, getResources().getString(R.string.connection_connecting));
                }
                mBinding.tvConnectInfo.setText(R.string.connection_click_connect_notice);

                mBinding.ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_switch_status));
                break;
            // The info text is left as it is here; onTimeLeft fills it with the remaining time.
            case Connected:
                if (message) {
                    ToastUtils.show(mContext, getResources().getString(R.string.connection_connected));
                }
                mBinding.ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_connect_ed));
                mBinding.ivConnectedMark1.setVisibility(View.VISIBLE);
                mBinding.ivConnectedMark2.setVisibility(View.VISIBLE);
                mBinding.ivConnectedMark3.setVisibility(View.VISIBLE);
                mBinding.ivConnectedMark4.setVisibility(View.VISIBLE);
                break;
            case Failure:
                if (message) {
                    ToastUtils.show(mContext, getResources().getString(R.string.connection_failure));
                }
                mBinding.tvConnectInfo.setText(R.string.connection_click_connect_notice);
                mBinding.ivStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_connect_exception));
                break;
        }

    }

    @Override
    public void bindListener() {
        // Registered here and removed in onStop; the two calls must stay paired so the listener is
        // not left registered after the fragment stops.
        VpnConnectionController.getInstance().addListener(mVpnStatus);
        mBinding.ivMore.setOnClickListener(v -> {
            MenuDialog menuDialog = new MenuDialog(mContext);
            menuDialog.show(getView());
            StatParams statParams = new StatParams();
            statParams.setAction("menu_click");
            StatEngine.INSTANCE.dispatch("home", statParams);
        });

        // Info row: while not connected it opens the server list; while connected it jumps to the
        // connection URL, with connectionJumpUrl taking priority over the game URL.
        mBinding.llConncetInfo.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("from", "info");
            try {
                if (VpnConnectionController.getInstance().getState() != ConnectionState.Connected) {
                    NavController controller = Navigation.findNavController(v);
                    controller.navigate(R.id.serverFragment, bundle);
                    StatParams statParams = new StatParams();
                    statParams.setAction("info_click");
                    statParams.setLabel(VpnConnectionController.getInstance().getState() == ConnectionState.Connected ? "on" : "off");
                    StatEngine.INSTANCE.dispatch("home", statParams);
                } else {
                    String url = AppDataManager.gameUrl;
                    if (!TextUtils.isEmpty(AppDataManager.appConfig.connectionJumpUrl)) {
                        url = AppDataManager.appConfig.connectionJumpUrl;
                    }
                    jumpH5Game("connect_info", url);
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        });
        // The national connection row only opens the disconnect dialog while connected; in other
        // states a click does nothing.
        mBinding.ctlNationalConnection.setOnClickListener(nationClick -> {
            Bundle bundle = new Bundle();
            bundle.putString("from", "info");
            try {
                if (VpnConnectionController.getInstance().getState() == ConnectionState.Connected) {
                    StatParams statParams5 = new StatParams();
                    statParams5.setAction("click_stop");
                    statParams5.setLabel(mReferLabel);
                    StatEngine.INSTANCE.dispatch("connect", statParams5);
                    mDisconnectWindow.show(mRootView, true);
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        });

        // Opens the server list with from "route" and records the click.
        mBinding.ivSwitch.setOnClickListener(v -> {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("from", "route");
                NavController controller = Navigation.findNavController(v);
                controller.navigate(R.id.serverFragment, bundle);
                StatParams statParams = new StatParams();
                statParams.setAction("route_click");
                StatEngine.INSTANCE.dispatch("home", statParams);
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        });
        mBinding.ivStatus.setOnClickListener(v -> {
            // Blocked from connect success until the delayed jump re-enables clicks.
            if (!mStatusCanClick) {
                Logger.warn(TAG, "status btn is clicking");
                return;
            }
            if (VpnConnectionController.getInstance().getState() == ConnectionState.Connecting) {
                return;
            }
            switch (VpnConnectionController.getInstance().getState()) {
                case Connected:
                    mDisconnectWindow.show(mRootView, true);
                    break;
                case Connecting:
                    ToastUtils.show(mContext, getString(R.string.connection_is_connecting));
                    break;
                case Disconnect:
                case Failure:
                    // Connecting needs a positive allowance; at 0 a limit toast shows and the
                    // return also skips the interstitial load below.
                    if (mConnectCount <= 0) {
                        ToastUtils.show(mContext, getResources().getString(R.string.connection_connect_limit));
                        return;
                    }
                    // Without a server there is nothing to connect, but the interstitial load
                    // still follows.
                    if (mCurrentServer != null) {
                        mReferLabel = "new";
                        connect("click_connect");
                    }
                    break;
            }
            // An interstitial load follows every status click that gets this far, including the
            // one that opens the disconnect dialog.
            AdManager.getInstance().loadInsert(new AdParams.Builder().setTag("status_btn_click").build(), null);
        });
        // However the disconnect dialog closes, a native ad is reloaded for the state at that
        // moment.
        mDisconnectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showNative("PLACEMENT_ID_NATIVE", false);
            }
        });
        mDisconnectWindow.setListener(new DialogWindow.DialogListener() {
            @Override
            public void onConfirm() {
                // Confirming disconnects and records confirm_yes; the state change then arrives
                // through StatusListener.
                mDisconnectWindow.dismiss();
                VpnConnectionController.getInstance().disconnect(mContext);
                StatParams statParams1 = new StatParams();
                statParams1.setAction("confirm_yes");
                statParams1.setLabel(mReferLabel);
                StatEngine.INSTANCE.dispatch("connect", statParams1);
            }

            @Override
            public void onCancel() {
                mDisconnectWindow.dismiss();
                StatParams statParams2 = new StatParams();
                statParams2.setAction("confirm_no");
                statParams2.setLabel(mReferLabel);
                StatEngine.INSTANCE.dispatch("connect", statParams2);
                // Cancelling sends the user to windowCancelUrl when it is set, otherwise to the
                // game URL, subject to jumpGame's checks.
                String url = AppDataManager.gameUrl;
                if (!TextUtils.isEmpty(AppDataManager.appConfig.windowCancelUrl)) {
                    url = AppDataManager.appConfig.windowCancelUrl;
                }
                jumpH5Game("disconnect", url);
            }
        });
        // Disconnected add-hour: a failed reward jumps to windowCancelUrl when enabled and set,
        // and a declined double is passed to RewardCallbackHelper.
        mBinding.tvAdd1hour.setOnClickListener(v -> {
            addTime(new RewardCallback() {
                @Override
                public void fail() {
                    StatParams statParams1 = new StatParams();
                    statParams1.setAction("one_hour_click_failed");
                    StatEngine.INSTANCE.dispatch("home", statParams1);

                    // Requires both the enable flag and a non-empty URL before trying the jump.
                    if (AppDataManager.appConfig.windowCancelUrlEnable && !TextUtils.isEmpty(AppDataManager.appConfig.windowCancelUrl)) {
                        String url = AppDataManager.appConfig.windowCancelUrl;
                        jumpH5Game("secondreward", url);
                    }
                }

                @Override
                public void success() {
                    StatParams statParams = new StatParams();
                    statParams.setAction("one_hour_click_success");
                    StatEngine.INSTANCE.dispatch("home", statParams);
                }

                @Override
                public void cancel() {
                    RewardCallbackHelper.notifyCancel(this);
                }
            }, true, 1);
        });
        // Connected add-hour: a failed reward may open addTimeUrl a limited number of times per
        // day, and a declined double jumps like the other button's failure.
        mBinding.tvAddConnect1hour.setOnClickListener(v -> {
            addTime(new RewardCallback() {
                @Override
                public void fail() {
                    StatParams statParams1 = new StatParams();
                    statParams1.setAction("one_hour_click_failed");
                    StatEngine.INSTANCE.dispatch("home", statParams1);

                    // The daily limit applies only when add time is enabled and addTimeUrl is
                    // non-empty.
                    if (AppDataManager.appConfig.addTimeEnable && !TextUtils.isEmpty(AppDataManager.appConfig.addTimeUrl)) {
                        MMKV mmkv = MMKV.defaultMMKV();
                        long date = mmkv.getLong("vpn_add_time_date", 0);
                        long currentTime = TimeUtils.currentTime();
                        long addCount;
                        // Limits how often a failed reward opens addTimeUrl. The saved count is
                        // reused only when the saved date is on the same day (UTC); otherwise it
                        // restarts at addTimeCount. Example: addTimeCount 3 and no match gives
                        // one jump and leaves addCount at 2. At 0, no jump is made.
                        if ((currentTime / DateUtils.DAY_IN_MILLIS) == (date / DateUtils.DAY_IN_MILLIS)) {
                            addCount = mmkv.decodeLong("vpn_add_count", AppDataManager.appConfig.addTimeCount);
                        } else {
                            addCount = AppDataManager.appConfig.addTimeCount;
                        }
                        if (addCount > 0) {
                            String url = AppDataManager.appConfig.addTimeUrl;
                            jumpH5Game("secondreward", url);
                            // rewardDue is set only when a jump is actually made.
                            AppDataManager.rewardDue = true;
                            addCount--;
                        }
                        // The date is rewritten on every failure, so the count stays tied to the
                        // day of the latest failure even when no jump remains.
                        mmkv.encode("vpn_add_time_date", currentTime);
                        mmkv.encode("vpn_add_count", addCount);
                    }
                }

                @Override
                public void cancel() {
                    StatParams statParams1 = new StatParams();
                    statParams1.setAction("one_hour_click_failed");
                    StatEngine.INSTANCE.dispatch("home", statParams1);

                    // Same rule as the disconnected button's failure: jump to windowCancelUrl when
                    // enabled and set.
                    if (AppDataManager.appConfig.windowCancelUrlEnable && !TextUtils.isEmpty(AppDataManager.appConfig.windowCancelUrl)) {
                        String url = AppDataManager.appConfig.windowCancelUrl;
                        jumpH5Game("secondreward", url);
                    }
                }

                @Override
                public void success() {
                    StatParams statParams = new StatParams();
                    statParams.setAction("one_hour_click_success");
                    StatEngine.INSTANCE.dispatch("home", statParams);
                }
            }, true, 1);
        });
        // Game tiles respond only while connected. The click event is recorded after jumpGame,
        // even if jumpGame returns without jumping.
        mGameAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                GameItem gameItem = (GameItem) adapter.getItem(position);
                if (gameItem == null) return;
                //game点击事件
                if (VpnConnectionController.getInstance().getState() == ConnectionState.Connected) {
                    jumpGame("game", gameItem.jumpUrl, gameItem.name);
                    StatParams statParams = new StatParams();
                    statParams.setAction("click");
                    statParams.setLabel("gameclick");
                    statParams.setRefer(gameItem.name);
                    StatEngine.INSTANCE.dispatch("ad_game", statParams);
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        });
    }

    @Override
    public void startDo() {
        // Status clicks are allowed again each time the fragment starts.
        mStatusCanClick = true;
        // Success records ad_load success and posts a splash interstitial load; failure records
        // the reason and shows the content.
        AdManager.getInstance().init(mContext, new AdManager.InitListener() {
            @Override
            public void success() {
                StatParams statParams = new StatParams();
                statParams.setAction("success");
                StatEngine.INSTANCE.dispatch("ad_load", statParams);
                mHandler.post(() -> loadSplashInsert());
            }

            @Override
            public void fail(String reason) {
                StatParams statParams = new StatParams();
                statParams.setAction("fail");
                statParams.setRefer(reason);
                StatEngine.INSTANCE.dispatch("ad_load", statParams);
                mLoadingAndRetryManager.showContent();
            }

            private void loadSplashInsert() {
                AdManager.getInstance().loadInsert(new AdParams.Builder().setTag("splash").build(), null);
            }
        });
        // The first start in the process records ad_load start, preloads a rewarded ad and shows a
        // native ad after 5000 ms.
        if (!mInited) {
            mInited = true;
            StatParams statParams = new StatParams();
            statParams.setAction("start");
            StatEngine.INSTANCE.dispatch("ad_load", statParams);
            AdManager.getInstance().loadReward(new AdParams.Builder().setTag("vpn_show").build(), null);
            mHandler.postDelayed(() -> showNative("PLACEMENT_ID_NATIVE", false), 5000);
        } else {
            // Later starts show the native ad on the next handler turn.
            mHandler.post(() -> VpnFragment.this.showNative("PLACEMENT_ID_NATIVE", false));
        }
    }

    @Override
    public void onStop() {
        // Removes the listener registered in bindListener, then reports time on the page for the
        // current state.
        super.onStop();
        if (mVpnStatus != null) {
            VpnConnectionController.getInstance().removeListener(mVpnStatus);
        }

        // Connected reports the index page time since connectTime; any other state reports the
        // start page time since disconnectTime.
        if (VpnConnectionController.getInstance().getState() == ConnectionState.Connected) {
            StatParams statParams1 = new StatParams();
            statParams1.setAction("page_duration");
            statParams1.setLabel("indexpage");
            statParams1.setRefer(String.format("%s", SystemClock.elapsedRealtime() - connectTime));
            StatEngine.INSTANCE.dispatch("duration", statParams1);
        } else {
            StatParams statParams1 = new StatParams();
            statParams1.setAction("page_duration");
            statParams1.setLabel("startpage");
            statParams1.setRefer(String.format("%s", SystemClock.elapsedRealtime() - disconnectTime));
            StatEngine.INSTANCE.dispatch("duration", statParams1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
