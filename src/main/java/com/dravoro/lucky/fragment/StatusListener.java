/*
 * Turns VpnConnectionController events into screen changes, analytics events and timed follow-ups
 * on one VpnFragment, reading and writing its package-private fields directly. A state change is
 * posted to the fragment's handler and sent to one of four handlers by state. The connected
 * handler schedules the game panel and an automatic game jump relative to a configured delay.
 * Speed ticks refresh the ping readout on every third tick, and time-left updates rewrite the
 * remaining-time text and disconnect at zero. While connecting, a chain of CountdownTask posts
 * redraws the seconds once a second.
 */
package com.dravoro.lucky.fragment;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.dravoro.lucky.R;
import com.dravoro.lucky.ad.AdParams;
import com.dravoro.lucky.manager.AdManager;
import com.dravoro.lucky.manager.AppDataManager;
import com.dravoro.lucky.manager.VpnConnectionController;
import com.tencent.mmkv.MMKV;

import app.analytics.StatEngine;
import app.analytics.StatParams;

import util.TimeUtils;

import java.util.Objects;

public class StatusListener implements VpnConnectionController.ConnectionListener {
    /**
     * Owning fragment; handlers here mutate its server, timers, click gate and counters, so
     * changes to those fields must keep both classes in step.
     */
    public final VpnFragment fragment;

    public StatusListener(VpnFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Static entry used by CountdownTask, so each task run redraws the text and posts the next
     * task before decrementing.
     */
    public static void tickConnecting(StatusListener listener) {
        listener.updateConnectingCountdown();
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onStateChanged(VpnConnectionController.ConnectionState state) {
        // Events are dropped while the fragment has no handler or context.
        if (fragment.mHandler == null || fragment.mContext == null) {
            return;
        }

        // Any connection event counts as the tap guide having been used: guide_1 is stored and
        // synced, so initView keeps the guide hidden on later screens.
        if (fragment.mBinding.lavTapGuide.getVisibility() == View.VISIBLE) {
            MMKV mmkv = MMKV.defaultMMKV();
            mmkv.encode("guide_1", true);
            fragment.mBinding.lavTapGuide.setVisibility(View.GONE);
            mmkv.sync();
        }

        // The state switch runs later on the fragment's handler, so view changes happen in handler
        // order after this call returns.
        fragment.mHandler.post(() -> handleStateChange(state));
    }

    private void handleStateChange(VpnConnectionController.ConnectionState state) {
        // Default states
        fragment.mBinding.llGameLayout.setVisibility(View.GONE);
        // Both panels start hidden on every state change; the connected path shows the game layout
        // again through a delayed post, and the connecting path shows the countdown again.
        fragment.mBinding.tvConnectDown.setVisibility(View.GONE);

        switch (state) {
            case Disconnect:
                handleDisconnect();
                break;
            case Connected:
                handleConnect();
                break;
            case Failure:
                handleFailure();
                break;
            case Connecting:
                handleConnecting();
                break;
        }
    }

    /**
     * Closes the connected-page timer started in handleConnect and opens the disconnected-page
     * timer that handleConnect and onStop later read.
     */
    private void handleDisconnect() {
        // Track connected page duration
        StatParams statParams3 = new StatParams();
        statParams3.setAction("page_duration");
        statParams3.setLabel("indexpage");
        // Refer is the elapsed milliseconds as a decimal string, e.g. connected at 5000 and
        // disconnected at 65000 gives "60000".
        statParams3.setRefer(String.format("%s", SystemClock.elapsedRealtime() - fragment.connectTime));
        StatEngine.INSTANCE.dispatch("duration", statParams3);

        fragment.disconnectTime = SystemClock.elapsedRealtime();

        fragment.updateConnectUI(true);
        // Stops the spinner that handleConnecting started.
        fragment.mRotateAnimation.cancel();
    }

    private void handleConnect() {
        // Mark as connected
        MMKV mmkv = MMKV.defaultMMKV();
        // The persistent connect flag is set once; updateUI reads it to decide whether the
        // add-hour button shows and which multiplier sizes the native ad.
        if (!mmkv.decodeBool("connect", false)) {
            mmkv.encode("connect", true);
        }

        // Track success
        StatParams statParams = new StatParams();
        statParams.setAction("success");
        statParams.setLabel(fragment.mReferLabel);
        // The success event is sent only when a server is known; without one no event goes out.
        if (fragment.mCurrentServer != null) {
            statParams.setRefer(String.format("nation=%s,city=%s,serverId=%s",
                    fragment.mCurrentServer.getNation(),
                    fragment.mCurrentServer.getCityName(),
                    fragment.mCurrentServer.getServerId()));
            StatEngine.INSTANCE.dispatch("connect", statParams);
        }

        // Update connection count
        fragment.mConnectCount--;
        // Each successful connection spends one unit of the allowance the status button checks;
        // initData starts it at 10 again on each setup.
        MMKV.defaultMMKV().encode("connect_count", fragment.mConnectCount);

        // Load connected interstitial
        final AdParams adParams = new AdParams.Builder()
                .setActivity((Activity) fragment.mContext)
                .setTag("connected")
                .build();
        // Only loads the connected interstitial; nothing here shows it.
        AdManager.getInstance().loadInsert(adParams, null);

        // Swaps in the controller's current server after the success event, which therefore
        // describes the server chosen before connecting.
        fragment.mCurrentServer = VpnConnectionController.getInstance().getCurrentServer();

        // Show game after delay
        fragment.mHandler.postDelayed(this::showGameAfterConnect,
                AppDataManager.appConfig.connectionDelayTime * 500L);

        // Status clicks stay blocked until onAutoConnectJump runs. The game panel appears at half
        // the configured delay and the jump at the full delay: connectionDelayTime 4 gives 2000 ms
        // and 4000 ms.
        fragment.mStatusCanClick = false;

        // H5 jump after additional delay
        fragment.mHandler.postDelayed(this::onAutoConnectJump,
                AppDataManager.appConfig.connectionDelayTime * 1000L);

        // Track duration
        StatParams statParams1 = new StatParams();
        // Reports how long the disconnected start page lasted, measured from disconnectTime.
        statParams1.setAction("page_duration");
        statParams1.setLabel("startpage");
        statParams1.setRefer(String.format("%s", SystemClock.elapsedRealtime() - fragment.disconnectTime));
        StatEngine.INSTANCE.dispatch("duration", statParams1);
        // Starts the connected-page timer that handleDisconnect and onStop read.
        fragment.connectTime = SystemClock.elapsedRealtime();
    }

    /**
     * Redraws the status, reports the failure and stops the spinner.
     */
    private void handleFailure() {
        fragment.updateConnectUI(true);

        // Track failure
        StatParams statParams2 = new StatParams();
        statParams2.setAction("fail");
        statParams2.setLabel(fragment.mReferLabel);
        // Refer is the server id when one is known; unlike success, the fail event is sent even
        // without a server.
        if (fragment.mCurrentServer != null) {
            statParams2.setRefer("" + fragment.mCurrentServer.getServerId());
        }
        StatEngine.INSTANCE.dispatch("connect", statParams2);

        fragment.mRotateAnimation.cancel();
    }

    /**
     * Shows the spinning status icon and the countdown text, then starts the countdown chain.
     */
    private void handleConnecting() {
        fragment.updateConnectUI(true);
        fragment.mBinding.ivStatus.startAnimation(fragment.mRotateAnimation);
        fragment.mRotateAnimation.start();
        fragment.mBinding.tvConnectDown.setVisibility(View.VISIBLE);
        // Starts the chain; each CountdownTask re-enters updateConnectingCountdown until the state
        // leaves Connecting.
        updateConnectingCountdown();
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onTick(long tickMillis) {
        if (fragment.mHandler == null || fragment.mContext == null) {
            return;
        }

        // The counter cycles 0, 1, 2, so the ping readout refreshes on every third tick and only
        // when a server is set.
        if (fragment.mSpeedInterval == 2) {
            if (fragment.mCurrentServer != null) {
                fragment.mHandler.post(this::updateSpeedDisplay);
            }
            fragment.mSpeedInterval = 0;
        } else {
            fragment.mSpeedInterval++;
        }
    }

    private void updateSpeedDisplay() {
        VpnConnectionController connectionManager = VpnConnectionController.getInstance();
        // The rating is parsed as a float and truncated before the controller converts it to a
        // ping, e.g. "3.9" becomes 3.
        int signal = connectionManager.pingFromRating(
                (int) Float.parseFloat(Objects.requireNonNull(fragment.mCurrentServer.getRating())));
        fragment.mBinding.tvSpeed.setText(String.format("%dms", signal));
        fragment.mBinding.wvSignal.setWifiValue(signal);
    }

    @Override
    public void onTimeLeft(long time) {
        if (fragment.mHandler == null || fragment.mContext == null) {
            return;
        }

        // Only a connected session updates the remaining-time text.
        if (VpnConnectionController.getInstance().getState() != VpnConnectionController.ConnectionState.Connected) {
            return;
        }

        fragment.mHandler.post(() -> updateRemainingTime(time));
    }

    /**
     * Formats the time with TimeUtils into the time-left string, and asks the controller to
     * disconnect once the time is zero or less.
     */
    private void updateRemainingTime(long time) {
        String info = fragment.getResources().getString(
                R.string.connection_time_left, TimeUtils.formatDuration(time));
        fragment.mBinding.tvConnectInfo.setText(info);

        if (time <= 0) {
            VpnConnectionController.getInstance().disconnect(fragment.mContext);
        }
    }

    /**
     * Runs at half the connection delay: records the game show in analytics and Adjust, loads a
     * native ad with auto close, and reveals the game panel.
     */
    private void showGameAfterConnect() {
        // Track game show
        StatParams statParams = new StatParams();
        statParams.setAction("show");
        StatEngine.INSTANCE.dispatch("ad_game", statParams);

        // Track Adjust event
        Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN_GAME_SHOW"));

        // Show native ad
        fragment.showNative("PLACEMENT_ID_NATIVE", true);
        fragment.mBinding.llGameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs at the full connection delay. It redraws the status and header, stops the spinner and
     * lets status clicks through again, then tries the jump, which jumpGame drops unless still
     * connected and allowed by config.
     */
    private void onAutoConnectJump() {
        fragment.updateConnectUI(true);
        fragment.updateUI();
        fragment.mRotateAnimation.cancel();
        fragment.mStatusCanClick = true;

        String url = AppDataManager.gameUrl;
        // A non-empty connectionJumpUrl replaces the default game URL.
        if (!TextUtils.isEmpty(AppDataManager.appConfig.connectionJumpUrl)) {
            url = AppDataManager.appConfig.connectionJumpUrl;
        }
        fragment.jumpH5Game("auto", url);
    }

    /**
     * Redraws the connecting countdown and posts the next CountdownTask one second later; any
     * exception ends the chain silently.
     */
    public final void updateConnectingCountdown() {
        try {
            if (VpnConnectionController.getInstance().getState() !=
                    VpnConnectionController.ConnectionState.Connecting) {
                // Outside Connecting the seconds reset to 10 and the text hides; because nothing
                // is posted, the chain stops here.
                fragment.mConnectingTime = 10;
                fragment.mBinding.tvConnectDown.setVisibility(View.GONE);
                return;
            }

            // At 0 only the connecting label shows; otherwise the label is followed by the seconds
            // and "s", e.g. 7 shows the label then "7s".
            if (fragment.mConnectingTime == 0) {
                fragment.mBinding.tvConnectDown.setText(String.format("%s",
                        fragment.getResources().getString(R.string.connection_connecting)));
            } else {
                fragment.mBinding.tvConnectDown.setText(
                        String.format("%s%ss",
                                fragment.getResources().getString(R.string.connection_connecting),
                                fragment.mConnectingTime));
            }
            // The next tick is queued on the text view and holds this listener until it runs.
            fragment.mBinding.tvConnectDown.postDelayed(new CountdownTask(this), 1000);

        } catch (Exception ignored) {
        }
    }
}
