/*
 * Fills one server list row and handles taps on it. bind turns the server's rating into a ping
 * through the connection controller, colours the ping text and icon by range, and marks the row as
 * connected when it matches the controller's server. The static connectedView is shared by every
 * row and every binder instance: bind records the first matching row, and onItemClick moves the
 * mark to the tapped row. A tap selects the server through one of two paths. If a rewarded ad is
 * ready, the ad is shown and its reward callback does the selection. If not, openSwitchLink is
 * tried, and if it succeeds the server is selected directly.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;

import app.analytics.StatEngine;
import app.analytics.StatParams;

import binder.ItemBinder;

import ads.ShowListener;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.c.ao.nima.exposed.model.Server;
import com.zalvarel.common.utils.AppUtils;
import com.dravoro.lucky.R;
import com.dravoro.lucky.ad.AdParams;
import com.dravoro.lucky.manager.AdManager;
import com.dravoro.lucky.manager.AppDataManager;
import com.dravoro.lucky.manager.VpnConnectionController;
import com.dravoro.lucky.view.WifiView;

import logging.Logger;

import util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * 服务器条目布局
 */
public class ServerItemBinder extends ItemBinder<View, Server> {

    // 表示展示链接的组件
    public static View connectedView;

    public ServerItemBinder(final int layoutId) {
        
        // Passes the row layout resource id to ItemBinder.
        super(layoutId);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void bind(final View view, final Server server) {
        
        // A null view or server leaves the row unchanged.
        if(view == null || server == null){
            
            return;
        }
        final TextView cityNameText = view.findViewById(R.id.city_name_text);
        final TextView pingValText = view.findViewById(R.id.ping_text);
        final ImageView pingIcon = view.findViewById(R.id.ping_icon);
        final ImageView connectedImage = view.findViewById(R.id.connected_image);
        final ImageView disconnectedImage = view.findViewById(R.id.disconnected_image);
        final WifiView wifiView = view.findViewById(R.id.wifi_view);

        // 解析节点的时延参数
        int ping = (int) Float.parseFloat(server.getRating());
        // The rating string is parsed as a float and truncated toward zero, so "123.9" becomes
        // 123. A non-numeric rating throws NumberFormatException, and bind does not catch it.
        int computePing = VpnConnectionController.getInstance().pingFromRating(ping);

        pingValText.setText(String.format("%sms", computePing));
        wifiView.setWifiValue(computePing);
        // Ranges: below 100 ms is green, 100–299 ms is yellow, and 300 ms or more is red. For
        // example, 150 falls into the yellow branch.
        if (computePing < 100) {
            pingValText.setTextColor(pingValText.getContext().getResources().getColor(R.color.ping_green_color));
            pingIcon.setImageDrawable(pingIcon.getResources().getDrawable(R.drawable.ic_network_access_green));
        } else if (computePing < 300) {
            pingValText.setTextColor(pingValText.getContext().getResources().getColor(R.color.ping_yellow_color));
            pingIcon.setImageDrawable(pingIcon.getResources().getDrawable(R.drawable.ic_network_access_yellow));
        } else {
            pingValText.setTextColor(pingValText.getContext().getResources().getColor(R.color.ping_red_color));
            pingIcon.setImageDrawable(pingIcon.getResources().getDrawable(R.drawable.ic_network_access_red));
        }

        // Every bind starts from the disconnected state, and only the matching branch below
        // switches it. A view bound earlier to another server therefore loses its connected mark.
        connectedImage.setVisibility(View.GONE);
        disconnectedImage.setVisibility(View.VISIBLE);

        cityNameText.setText(server.getCityName());
        // Connected marks are drawn only while the controller reports the Connected state.
        if (VpnConnectionController.getInstance().getState() == VpnConnectionController.ConnectionState.Connected) {
            // 展示出当前首先的线路
            if (connectedView != null) {
                // Once any row has been recorded, that recorded row is re-marked. The row being
                // bound stays disconnected, even if its server matches.
                ImageView connectedImg = connectedView.findViewById(R.id.connected_image);
                ImageView  disconnectedImg = connectedView.findViewById(R.id.disconnected_image);
                connectedImg.setVisibility(View.VISIBLE);
                disconnectedImg.setVisibility(View.GONE);
            } else {
                // The original server takes precedence over the current server when it is set. The
                // matching row is stored so that later binds and taps reuse it.
                if (VpnConnectionController.getInstance().getOriginalServer() != null) {
                    if (VpnConnectionController.getInstance().getOriginalServer().getServerId() == server.getServerId()){
                        connectedImage.setVisibility(View.VISIBLE);
                        disconnectedImage.setVisibility(View.GONE);
                        connectedView = view;
                    }
                } else {
                    if (VpnConnectionController.getInstance().getCurrentServer() != null){
                        if (VpnConnectionController.getInstance().getCurrentServer().getServerId() == server.getServerId()){
                            connectedImage.setVisibility(View.VISIBLE);
                            disconnectedImage.setVisibility(View.GONE);
                            connectedView = view;
                        }
                    }
                }
            }
        }
    }

    // 已连接时打开切换线路链接：外部浏览器或内置网页
    public final boolean openSwitchLink(View view, String tag, String url, String title){
        // The method returns false, so the caller shows its fallback, when there is no current
        // activity or view, when the switch link is disabled in config, or when not connected.
        Context context = AppUtils.getCurrentActivity();
        if(context == null || view == null){
            return false;
        }
        if(!AppDataManager.appConfig.switchLineUrlEnable){
            return false;
        }

        if(VpnConnectionController.getInstance().getState() != VpnConnectionController.ConnectionState.Connected){
            // 没有连接状态
            return false;
        }

        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        random.nextInt(100);

        // The connectionJumpAppWeb config flag chooses the target. When it is false the URL opens
        // through an ACTION_VIEW intent; when it is true the in-app web fragment opens.
        if(!AppDataManager.appConfig.connectionJumpAppWeb){
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try{

                    // The jump event is reported only after startActivity succeeds. A failure, for
                    // example no app able to handle the URI, is logged and returns false.
                    context.startActivity(i);
                    // 事件上报
                    StatParams jumpEvent = new StatParams();
                    jumpEvent.setAction("jump");
                    jumpEvent.setLabel(tag);
                    jumpEvent.setRefer("url");
                    StatEngine.INSTANCE.dispatch("ad_game", jumpEvent);

                    // Marks that the user was sent outside the app.
                    AppDataManager.sentOutOfApp = true;
                    AdjustEvent adjustEvent = new AdjustEvent("YOUR_EVENT_TOKEN");
                    Adjust.trackEvent(adjustEvent);
                }catch (Exception e){
                    Logger.error(ServerItemBinder.class.getName(), e.toString());
                    return false;
                }
        }else{
                try{
                    // These bundle keys are the arguments the web destination receives.
                    Bundle bundle = new Bundle();
                    bundle.putString("from", tag);
                    bundle.putString("url", url);
                    bundle.putString("title", title);
                    bundle.putBoolean("game_title", true);

                    // 事件上报
                    StatParams jumpEvent = new StatParams();
                    jumpEvent.setAction("jump");
                    jumpEvent.setLabel(tag);
                    jumpEvent.setRefer("webview");
                    // This event is sent before navigate runs, so a jump is recorded even if the
                    // navigation that follows throws.
                    StatEngine.INSTANCE.dispatch("ad_game", jumpEvent);

                    // findNavController throws if the view is not inside a navigation host. The
                    // catch turns that into a false return.
                    Navigation.findNavController(view).navigate(R.id.about_web_fragment, bundle);
                }catch (Exception e){
                    Logger.error(ServerItemBinder.class.getName(), e.toString());
                    return false;
                }
        }
        return true;
    }

    @Override
    public void onItemClick(final View view, final Server server) {
        
        if(view == null || server == null){
            
            return;
        }
        // Without a current activity the tap is ignored, because both the ad and the link paths
        // need one.
        if(AppUtils.getCurrentActivity() == null){
            return;
        }

        try{
            // If no rewarded ad is ready, the external link is tried. Only if that fails is the
            // user told, and an ad load started.
            if (!AdManager.getInstance().isRewardReady()) {
                // 尝试没有激励视频，第三方优先处理
                if(openSwitchLink(view, "switch",AppDataManager.appConfig.switchLineUrl, "")){
                    // 拉起了第三方连接
                    AppDataManager.sentOutOfApp = true;
                    // The same flags the reward callback sets are set here, so both ways of
                    // picking a server leave the same state.
                    AppDataManager.serverPicked = true;

                    com.dravoro.lucky.manager.VpnConnectionController.getInstance().setSelectedServer(server);
                }else{
                    // The reward ad is loaded with no listener, so a later tap may find it ready.
                    ToastUtils.show(view.getContext(), view.getContext().getResources().getString(R.string.ad_not_ready));
                    AdManager.getInstance().loadReward(new AdParams.Builder()
                            .setTag("switch_vpn")
                            .build(), null);
                }
            } else {
                // 优先处理之前的连接节点
                if (connectedView != null) {
                    // The previously marked row is cleared and the tapped row is marked before the
                    // ad is shown. The mark therefore moves even if the ad is then closed or fails
                    // without a reward.
                    ImageView connectedImg = connectedView.findViewById(R.id.connected_image);
                    ImageView  disconnectedImg = connectedView.findViewById(R.id.disconnected_image);
                    connectedImg.setVisibility(View.GONE);
                    disconnectedImg.setVisibility(View.VISIBLE);
                }
                // 展示出新的点击项
                ImageView renewConnectedImg = view.findViewById(R.id.connected_image);
                ImageView  renewDisconnectedImg = view.findViewById(R.id.disconnected_image);
                renewConnectedImg.setVisibility(View.VISIBLE);
                renewDisconnectedImg.setVisibility(View.GONE);
                connectedView = view;
                // A weak reference lets the row view be reclaimed while the ad is on screen. The
                // callbacks below check for that.
                WeakReference viewRef = new WeakReference(view);
                AdManager.getInstance().showReward(new AdParams.Builder()
                        .setTag("switchvpn")
                        .setPlacement("YOUR_PLACEMENT_ID")
                        .setActivity(AppUtils.getCurrentActivity())
                        .build(), new ShowListener() {
                    @Override
                    public void onAdReward(@NonNull AdParams params) {
                        // When an ad is shown, only this reward callback selects the server.
                        AppDataManager.sentOutOfApp = true;
                        AppDataManager.serverPicked = true;
                        com.dravoro.lucky.manager.VpnConnectionController.getInstance().setSelectedServer(server);
                    }

                    @Override
                    public void onAdClicked(@NonNull AdParams params) {
                        ShowListener.super.onAdClicked(params);
                    }

                    @Override
                    public void onAdClose(@NonNull AdParams params) {
                        ShowListener.super.onAdClose(params);
                        // If the view has been reclaimed, the toast is skipped.
                        if(viewRef.get() == null){
                            return;
                        }
                        Context ctx = ((View)viewRef.get()).getContext();
                        if(ctx == null){
                            return;
                        }
                        ToastUtils.show(ctx, ctx.getResources().getString(R.string.ad_close));
                    }

                    @Override
                    public void onShowFailed(@NonNull AdParams params) {
                        // A failed show leads to the same toast as closing the ad, and no server
                        // is selected.
                        if(viewRef.get() == null){
                            return;
                        }
                        Context ctx = ((View)viewRef.get()).getContext();
                        if(ctx == null){
                            return;
                        }
                        ToastUtils.show(ctx, ctx.getResources().getString(R.string.ad_close));
                    }

                    @Override
                    public void onLoaded(@NonNull AdParams params) {

                    }
                    @Override
                    public void onAdShowed(@NonNull AdParams params) {
                        ShowListener.super.onAdShowed(params);
                        // The flag is set as soon as the ad appears, even before any reward.
                        AppDataManager.sentOutOfApp = true;
                    }
                });
            }
        }catch (Exception e){
            // Any exception from the ad or link code is logged, and the tap has no further effect.
            Logger.error(ServerItemBinder.class.getName(), e.toString());
        }
    }
}
