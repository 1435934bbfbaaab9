/*
 * Hosts the app's navigation graph in main_frame and ties it to the VPN controller, two exit
 * dialogs and outbound game links. When the controller starts connecting, it hands over a channel,
 * and the VPN consent result is offered to it as true or false, either from fetchVpnPermission
 * directly or later from onActivityResult. Notification intents in onNewIntent either start a
 * connection or open a web link through jumpH5Game, which sets AppDataManager.sentOutOfApp; the
 * next onResume reads that flag to grant reward time or else to show the resume screen. The VPN
 * state listener is added in onResume and removed in onPause. bindListener needs initView to have
 * run first, because it sets listeners on the dialogs initView creates.
 */
package com.dravoro.lucky;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import support.ActivityUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.c.ao.nima.exposed.model.Server;
import com.zalvarel.common.base.BaseActivity;
import com.zalvarel.common.view.CustomListLayout;
import com.ironsource.mediationsdk.IronSource;
import com.dravoro.lucky.fragment.VpnFragment;
import com.dravoro.lucky.fragment.WebFragment;
import com.dravoro.lucky.manager.AdManager;
import com.dravoro.lucky.manager.AppDataManager;
import com.dravoro.lucky.manager.VpnConnectionController;
import com.tencent.mmkv.MMKV;

import dialog.DialogWindow;

import logging.Logger;

import lifecycle.ActivityHolder;

import util.ThreadUtils;
import util.TimeUtils;
import util.ToastUtils;

import app.analytics.StatEngine;
import app.analytics.StatParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlinx.coroutines.channels.Channel;

import z2.AppState;

public class MainActivity extends BaseActivity {
    /**
     * Set to true at the end of every onResume.
     */
    private boolean mInited = false;
    /**
     * Set to true by a "connect" notification intent and reset to false at the end of each
     * onResume.
     */
    private boolean mFromNewIntent = false;
    /**
     * Channel from the controller's connecting callback. It stays null until that callback first
     * fires, so every offer to it is guarded.
     */
    private Channel<Boolean> mVpnCallback;
    /**
     * Created in initView and shown when back is pressed on the VPN screen; confirming it finishes
     * the activity.
     */
    public DialogWindow mDisconnectWindow;
    /**
     * Created in initView and shown when back is pressed on the web page; confirming it pops that
     * page.
     */
    public DialogWindow mH5DismissWindow;

    @Override
    public void initData() {
    }

    /**
     * Adds the hashCode of each signature from the package info. Any exception is swallowed and
     * yields an empty list.
     */
    private List<Integer> getSignature(Context context) {
        List<Integer> ids = new ArrayList<>();
        Signature[] signatures;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                ids.add(signature.hashCode());
                Logger.info(TAG, "Signature hashcode: " + signature.hashCode());
            }
        } catch (Exception ignored) {
        }
        return ids;
    }

    /**
     * Does nothing unless the VPN is connected and, when config is present, applyVersionCode is
     * above 122. It opens uri in the app's web page, or else externally.
     */
    private void jumpH5Game(String from, Uri uri) {
        if ((AppDataManager.appConfig != null) && (122 >= AppDataManager.appConfig.applyVersionCode)) {
            return;
        }
        if (VpnConnectionController.getInstance().getState() != VpnConnectionController.ConnectionState.Connected)
            return;
        // connectionJumpAppWeb chooses the route: in-app navigation through main_to_web with the
        // link in the bundle, or an external ACTION_VIEW intent. Each route dispatches an
        // "ad_game" stat whose refer names it.
        if (AppDataManager.appConfig.connectionJumpAppWeb) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("from", from);
                bundle.putString("url", uri.toString());
                bundle.putString("title", "Game");
                bundle.putBoolean("game_title", true);
                StatParams params = new StatParams();
                params.setAction("jump");
                params.setLabel(from);
                params.setRefer("webview");
                StatEngine.INSTANCE.dispatch("ad_game", params);
                // If navigate throws, the catch only logs it, and execution still reaches the
                // sentOutOfApp assignment below.
                Navigation.findNavController(this, R.id.main_frame).navigate(R.id.main_to_web, bundle);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // This check keeps startActivity from failing for lack of a handler. Returning here
            // also skips setting sentOutOfApp, so no reward follows.
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                Logger.error(TAG, "have no default web");
                return;
            }
            try {
                startActivity(intent);
                StatParams params = new StatParams();
                params.setAction("jump");
                params.setLabel(from);
                params.setRefer("url");
                StatEngine.INSTANCE.dispatch("ad_game", params);
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
        // Reached after either branch, even when navigation or startActivity threw and was logged.
        // Only the early returns skip it. onResume reads and clears this flag.
        AppDataManager.sentOutOfApp = true;
    }

    /**
     * VpnService.prepare returns null when the app already holds VPN consent, and then true is
     * offered at once. Otherwise the consent screen is launched with request code 1001, and its
     * result is delivered to the activity that started it.
     */
    private void fetchVpnPermission() {
        try {
            StatParams params = new StatParams();
            params.setAction("start");
            StatEngine.INSTANCE.dispatch("permit", params);
            Intent intent = VpnService.prepare(this);
            if (intent == null) {
                //permission already granted
                if (mVpnCallback != null) {
                    mVpnCallback.offer(true);
                }
            } else {
                try {
                    Activity currentActivity = ActivityHolder.getTopActivity();
                    // With no top activity this throws NullPointerException, which the outer catch
                    // turns into a false answer.
                    Objects.requireNonNull(currentActivity);
                    currentActivity.startActivityForResult(intent, 1001);
                } catch (ActivityNotFoundException exception) {
                    Logger.error(MainActivity.this.getClass().getName(), exception.toString());
                    if (mVpnCallback != null) {
                        mVpnCallback.offer(false);
                    }
                }
            }

        } catch (Exception e) {
            if (mVpnCallback != null) {
                mVpnCallback.offer(false);
            }
        }
    }

    /**
     * rewardTime is in seconds and the stored length is in milliseconds. For example, 300 seconds
     * with 60000 ms left gives 60000 + 300000 = 360000, which is set on the controller and
     * persisted under "vpn_len".
     */
    private void addTimeLen(int rewardTime) {
        MMKV kv = MMKV.defaultMMKV();
        long currentTime = TimeUtils.currentTime;
        int len = VpnConnectionController.getInstance().getConnectionTimeLeft() + rewardTime * 1000;
        VpnConnectionController.getInstance().setConnectionTimeLeft(len);
        kv.encode("vpn_len", len);
        mHandler.post(new Runnable() {
            @Override
            @SuppressLint("StringFormatMatches")
            public void run() {
                // formatDuration gets the reward in milliseconds, the same amount added above.
                ToastUtils.show(mActivity, String.format("Reward time: %s", TimeUtils.formatDuration(rewardTime * 1000)));
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void startDo() {
        // ids.get(0) requires getSignature to have found at least one signature.
        List<Integer> ids = getSignature(this);
        Logger.info(TAG, "vpn id=%d", ids.get(0));
        AdManager.getInstance().setAdVisible(true);

        // Runs on the main thread and is skipped when mActivity is null. The pre_rate layout is
        // attached to the parent of main_frame, not to main_frame itself.
        ThreadUtils.runOnMainThread(() -> {
            if (mActivity == null) return;
            CustomListLayout.attach(this, (FrameLayout) findViewById(R.id.main_frame).getParent(), R.layout.pre_rate);
        });

    }

    @Override
    public void initView() {
        mDisconnectWindow = new DialogWindow(this, 2);
        mDisconnectWindow.init();
        mDisconnectWindow.setMessage(getResources().getString(R.string.dialog_exit_content));

        // Both dialogs show the same exit text; they differ only in the second constructor
        // argument and in their listeners.
        mH5DismissWindow = new DialogWindow(this, 1);
        mH5DismissWindow.init();
        mH5DismissWindow.setMessage(getResources().getString(R.string.dialog_exit_content));
    }

    @Override
    public void bindListener() {
        // The channel must be stored before fetchVpnPermission runs, because every result path
        // offers to mVpnCallback. In the other order, the answer would go to the previous channel
        // or be dropped.
        VpnConnectionController.getInstance().setConnectingCallback(flow -> {
            mVpnCallback = flow;
            fetchVpnPermission();
        });

        mDisconnectWindow.setListener(new DialogWindow.DialogListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                // With backUrlEnable off, cancel does nothing and the dialog stays up. Otherwise
                // it dismisses and jumps to backUrl, or to gameUrl when backUrl is empty.
                if (!AppDataManager.appConfig.backUrlEnable) {
                    return;
                }
                Uri uri = Uri.parse(AppDataManager.gameUrl);
                Uri backUri = uri;
                if (!TextUtils.isEmpty(AppDataManager.appConfig.backUrl)) {
                    backUri = Uri.parse(AppDataManager.appConfig.backUrl);
                }
                mDisconnectWindow.dismiss();
                jumpH5Game("back", backUri);
            }
        });

        mH5DismissWindow.setListener(new DialogWindow.DialogListener() {
            @Override
            public void onConfirm() {
                try {
                    // If popBackStack throws, dismiss is skipped and the error is only logged.
                    Navigation.findNavController(mActivity, R.id.main_frame).popBackStack();
                    mH5DismissWindow.dismiss();
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }

            @Override
            public void onCancel() {
                mH5DismissWindow.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used in fetchVpnPermission. RESULT_OK offers true; any
        // other code, such as a cancel, offers false and records the code as the stat's refer.
        if (requestCode == 1001) {

            if (resultCode == RESULT_OK) {
                if (mVpnCallback != null) {
                    mVpnCallback.offer(true);
                }
                StatParams params = new StatParams();
                params.setAction("success");
                StatEngine.INSTANCE.dispatch("permit", params);
                Logger.info(TAG, "vpn permission success");
            } else {
                if (mVpnCallback != null) {
                    mVpnCallback.offer(false);
                }
                StatParams params = new StatParams();
                params.setAction("fail");
                params.setRefer("" + resultCode);
                StatEngine.INSTANCE.dispatch("permit", params);
                Logger.info(TAG, "vpn permission failure %d", requestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // super is never called, so back is handled only here. The first child fragment of the
            // nav host picks the action: the VPN screen shows the exit dialog, the web page shows
            // its dialog with a 5 * 1000 timeout, and anything else pops the back stack. An empty
            // fragment list throws from get(0), and the catch below logs it.
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_frame);
            Fragment currentFragment = navHostFragment.getChildFragmentManager().getFragments().get(0);

            if (currentFragment == null) {
                return;
            }

            View rootView = findViewById(R.id.main_frame);
            if (currentFragment instanceof VpnFragment) {
                if (rootView != null) {
                    mDisconnectWindow.show(rootView, false);
                }
            } else if (currentFragment instanceof WebFragment) {
                WebFragment fragment = (WebFragment) currentFragment;
                if (fragment.getWebView() != null) {
                    // When the web view's onBackPressed returns false, this returns without
                    // showing the dialog.
                    if (!fragment.getWebView().onBackPressed()) {
                        return;
                    }
                }
                mH5DismissWindow.setTimeout(5 * 1000);
                mH5DismissWindow.show(rootView);
            } else {
                Navigation.findNavController(this, R.id.main_frame).popBackStack();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An intent without extras does nothing. The "source" extra takes priority: when present,
     * "notify" is never read. It must be an Integer, or the cast throws ClassCastException.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Both extras are read up front, but "notify" is used only when "source" is absent.
        Object obj = bundle.get("notify");
        Object objSource = bundle.get("source");
        if (null != objSource) {
            // The jump needs a matching source id, a Connected state and notificationEnable;
            // notificationUrl replaces gameUrl when it is non-empty. A mismatch still returns, so
            // "notify" is ignored.
            if ((int) objSource == com.dravoro.lucky.service.VpnService.ConfigHolder.instance.getSourceId()
                    && VpnConnectionController.getInstance().getState() == VpnConnectionController.ConnectionState.Connected && AppDataManager.appConfig.notificationEnable) {
                Uri uri = Uri.parse(AppDataManager.gameUrl);
                Uri notifyUri = uri;
                if (!TextUtils.isEmpty(AppDataManager.appConfig.notificationUrl)) {
                    notifyUri = Uri.parse(AppDataManager.appConfig.notificationUrl);
                }
                jumpH5Game("notification", notifyUri);
            }
            return;
        }
        if (null != obj) {
            // A non-String "notify" value throws ClassCastException here. Only "connect" and
            // "speed up" are acted on; other strings fall through to the return.
            String str = (String) obj;
            if (str.equals("connect")) {
                // An unavailable activity returns before the flag or any stat is recorded.
                if (ActivityUtils.isActivityUnavailable(mActivity)) {
                    return;
                }
                mFromNewIntent = true;
                StatParams params = new StatParams();
                params.setAction("button_click");
                StatEngine.INSTANCE.dispatch("notification", params);

                // Connecting shows a toast and Connected does nothing; only the other states go on
                // to navigate and connect.
                if (VpnConnectionController.getInstance().getState() == VpnConnectionController.ConnectionState.Connecting) {
                    ToastUtils.show(this, getString(R.string.vpn_connecting));
                    return;
                } else if (VpnConnectionController.getInstance().getState() == VpnConnectionController.ConnectionState.Connected) {
                    return;
                }
                // The server list reads "from" for its show event.
                Bundle from = new Bundle();
                from.putString("from", "notification");
                // Navigation to the server list happens before the connect attempt, so it stays
                // even if the try below fails.
                Navigation.findNavController(this, R.id.main_frame).navigate(R.id.main_to_server, from);

                try {
                    Server server = null;
                    // Uses the selected server, or else the first normal server. An empty normal
                    // list throws from get(0), and the catch logs it.
                    if (VpnConnectionController.getInstance().getSelectedServer() != null) {
                        server = VpnConnectionController.getInstance().getSelectedServer();
                    } else {
                        server = (Server) VpnConnectionController.getInstance().getServersList().getNormalServers().get(0);
                    }
                    if (server != null) {
                        // The string that connect returns is recorded as extra1 of the "connect"
                        // stat, with the server's nation as refer.
                        String connectStatus = VpnConnectionController.getInstance().connect(server);
                        StatParams connectParams = new StatParams();
                        connectParams.setAction("start");
                        connectParams.setLabel("new");
                        connectParams.setExtra("click_notification");
                        connectParams.setExtra1(connectStatus);
                        connectParams.setRefer(server.getNation());
                        StatEngine.INSTANCE.dispatch("connect", connectParams);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            } else if (str.equals("speed up")) {
                // Same pattern as the back jump: it does nothing when speedUpUrlEnable is off, and
                // speedUpUrl replaces gameUrl when non-empty.
                if (!AppDataManager.appConfig.speedUpUrlEnable) {
                    return;
                }
                Uri uri = Uri.parse(AppDataManager.gameUrl);
                Uri speedUri = uri;
                if (!TextUtils.isEmpty(AppDataManager.appConfig.speedUpUrl)) {
                    speedUri = Uri.parse(AppDataManager.appConfig.speedUpUrl);
                }
                jumpH5Game("speedup", speedUri);
            }
            return;
        }
    }

    /**
     * Added in onResume and removed in onPause, so state changes are handled only while the
     * activity is in the foreground. onTick and onTimeLeft are ignored.
     */
    public VpnConnectionController.ConnectionListener mVpnStatus = new VpnConnectionController.ConnectionListener() {
        @Override
        public void onTick(long total) {

        }

        @Override
        public void onStateChanged(VpnConnectionController.ConnectionState state) {
            // The VPN core reports from a background thread; navigation runs on the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Calls itself again with the same state on the UI thread, so the checks below run
                // only there.
                runOnUiThread(() -> onStateChanged(state));
                return;
            }
            // Only a Disconnect whose session stats have statusCode 1 changes the screen; other
            // states and codes are ignored.
            if (state == VpnConnectionController.ConnectionState.Disconnect) {
                VpnConnectionController.SessionStats sessionStats = VpnConnectionController.getInstance().getSessionStats();
                if (sessionStats != null) {
                    if (sessionStats.statusCode == 1) {
                        try {
                            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_frame);
                            if (navHostFragment == null) {
                                Logger.error(TAG, "navigation host fragment is null");
                                return;
                            }
                            Fragment currentFragment = navHostFragment.getChildFragmentManager().getFragments().get(0);

                            if (currentFragment == null) {
                                return;
                            }
                            NavController navController = navHostFragment.getNavController();
                            // The VPN screen goes to feedback. Any other screen goes to the main
                            // destination, and a web page is popped first.
                            if (currentFragment instanceof VpnFragment && navController != null) {
                                navController.navigate(R.id.vpn_to_feedback);
                            } else {
                                if (currentFragment instanceof WebFragment) {
                                    navController.popBackStack();
                                }
                                navController.navigate(R.id.action_to_main);
                            }

                        } catch (NullPointerException exception) {
                            Logger.error(TAG, exception.toString());
                        }
                    }
                }
            }
        }

        @Override
        public void onTimeLeft(long timeLeft) {

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // IronSource's pause and resume calls are made in pairs with the matching lifecycle
        // callbacks.
        IronSource.onPause(this);
        VpnConnectionController.getInstance().removeListener(mVpnStatus);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
        VpnConnectionController.getInstance().addListener(mVpnStatus);

        // A return with sentOutOfApp set, as jumpH5Game leaves it, grants the reward. rewardDue
        // is cleared so the same reward is never granted twice. Any other return opens the resume
        // screen.
        if (AppState.isReturning) {
            if (AppDataManager.sentOutOfApp) {
                AppDataManager.sentOutOfApp = false;
                if (AppDataManager.rewardDue) {
                    AppDataManager.rewardDue = false;
                    // addTimeLen turns these seconds into milliseconds, adds them to the time left
                    // and shows a toast.
                    addTimeLen(AppDataManager.appConfig.rewardTime);
                }
            } else {
                try {
                    // A null first fragment returns from onResume early. That skips the navigation
                    // below and the resets at the end, so isReturning stays true for the next
                    // onResume.
                    NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_frame);
                    if (navHostFragment != null) {
                        Fragment currentFragment = navHostFragment.getChildFragmentManager().getFragments().get(0);
                        if (currentFragment == null) {
                            return;
                        }
                        AppDataManager.autoConnected = false;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                try {
                    // Opens the resume screen; failures are only logged.
                    Navigation.findNavController(this, R.id.main_frame).navigate(R.id.main_to_resume);
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        }
        // Cleared so that a later resume without leaving the app is not treated as a return.
        AppState.isReturning = false;
        mInited = true;
        mFromNewIntent = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
