/*
 * Builds and drives the server-switch screen: a list of banner, title and country rows, where
 * tapping a country row expands or collapses that country's servers. initData fills mVpnList in a
 * fixed order: a banner, then (only while connected) a connected-node title and that node's
 * country, then the server-list title, then one row per further nation. The configured jump
 * country is pulled out of that order and placed directly under the list title. bindListener
 * relies on initData having already created mSwitchAdapter and mVpnList. onResume sends the user
 * home with the picked server, and onStop reports how long the page has been alive.
 */
package com.dravoro.lucky.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.analytics.StatEngine;
import app.analytics.StatParams;
import app.ui.ServerItemBinder;

import com.c.ao.nima.exposed.model.Server;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvarel.common.base.BaseBindingFragment;
import com.zalvarel.common.view.CustomListLayout;
import com.dravoro.lucky.R;
import com.dravoro.lucky.ad.AdParams;
import com.dravoro.lucky.adapter.SwitchAdapter;
import com.dravoro.lucky.adapter.SwitchItem;
import com.dravoro.lucky.databinding.FragmentSwitchVpnBinding;
import com.dravoro.lucky.manager.AdManager;
import com.dravoro.lucky.manager.AppDataManager;
import com.dravoro.lucky.manager.VpnConnectionController;

import logging.Logger;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.AdCallbacks;
import ads.LoadListener;
import ads.ShowListener;

public class SwitchFragment extends BaseBindingFragment<FragmentSwitchVpnBinding> {

    /**
     * Stays false until a country row has been toggled once or the expand listener has fired;
     * after that, taps on rows whose expanded flag is true are ignored.
     */
    private boolean mFirstExpand = false;

    private SwitchAdapter mSwitchAdapter;
    private List<SwitchItem> mVpnList;
    private RotateAnimation mRotateAnimationUp, mRotateAnimationDown;
    /**
     * Taken when the fragment instance is created, not on each start, so every onStop report
     * counts from creation.
     */
    private long pageStartTime = SystemClock.elapsedRealtime();

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showNative() {
        AdParams params = new AdParams.Builder()
                .setActivity((Activity) mContext)
                .setBannerParent(mBinding.flNative)
                .setTag("switch")
                .build();
        AdManager.getInstance().loadNative(params, new LoadListener() {
            @Override
            public void onLoadSuccess(AdParams adParams) {
                if(mContext == null) return;
                AdManager.getInstance().showNative(params, new ShowListener() {
                    @Override
                    public void onAdClicked(AdParams adParams) {
                        AdCallbacks.notifyAdClicked(this, adParams);
                    }

                    @Override
                    public void onAdClose(AdParams adParams) {
                        AdCallbacks.notifyAdClose(this, adParams);
                    }

                    @Override
                    public void onShowFailed(AdParams adParams) {

                    }

                    @Override
                    public void onPaid(AdParams adParams) {
                        AdCallbacks.notifyPaid(this, adParams);
                    }


                    @Override
                    public void onRendered(AdParams adParams) {
                        mBinding.rvVpn.requestLayout();
                        mHandler.postDelayed(() -> {
                            expandCountry();
                        }, 100);
                    }

                    @Override
                    public void onAdImpression(AdParams adParams) {
                        AdCallbacks.notifyAdImpression(this, adParams);
                        AppDataManager.ADSwitchShow = true;
                    }
                });
            }

            @Override
            public void onLoadFailed(AdParams adParams) {

            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_switch_vpn;
    }

    @Override
    public void startDo() {
    }

    @Override
    public void bindListener() {
        // Back goes to homeFragment by navigating to it, not by popping the back stack.
        mBinding.ctlTitle.setBackListener(v -> {
            Logger.info(TAG, "点击返回======>");
            NavController controller = Navigation.findNavController(v);
            controller.navigate(R.id.homeFragment);
        });

        mSwitchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // i is the adapter position, which matches the mVpnList index because the same
                // list is handed to the adapter in initView.
                SwitchItem item = mVpnList.get(i);
                if (item == null) return;

                // Only country rows react to taps; banner and title rows fall through with no
                // effect.
                if (item.getItemType() == SwitchItem.ItemType.Country.getCode()) {
                    CustomListLayout recyclerView = view.findViewById(R.id.list_children);
                    ImageView arrowIcon = view.findViewById(R.id.iv_arrow);
                    // Example: the connected row is built with expanded true. If it is the first
                    // country tapped, mFirstExpand is false, so it still toggles. Once
                    // mFirstExpand is true, further taps on it return here without changing
                    // anything.
                    if (!mFirstExpand) {
                        mFirstExpand = true;
                    } else {
                        if (item.expanded == true) {
                            return;
                        }
                    }
                    // showChildren holds the row's current open state; flipping it first picks
                    // which of the two branches below runs.
                    item.showChildren = !item.showChildren;
                    if(item.showChildren) {
                        // Rotates the arrow half a turn about its own centre over 200 ms;
                        // fillAfter keeps it at 180 degrees until the end listener replaces the
                        // drawable.
                        mRotateAnimationDown = new RotateAnimation(0, 180,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        mRotateAnimationDown.setFillAfter(true);
                        mRotateAnimationDown.setDuration(200);
                        mRotateAnimationDown.setInterpolator(new LinearInterpolator());
                        arrowIcon.startAnimation(mRotateAnimationDown);
                        mRotateAnimationDown.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (arrowIcon != null) {
                                    try {
                                        // Swaps in the up-arrow image and cancels the kept
                                        // rotation, so the new image is drawn unrotated instead of
                                        // being turned a further 180 degrees.
                                        arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
                                        if (arrowIcon.getAnimation() != null) {
                                            arrowIcon.getAnimation().cancel();
                                        }
                                    } catch (NullPointerException e) {
                                        Logger.error(TAG, e.toString());
                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // Each expand builds a new ServerItemBinder and stores it on the row,
                        // replacing any earlier one, and fills the child list with that country's
                        // servers.
                        ServerItemBinder countryAdapter = new ServerItemBinder(R.layout.list_item_children);
                        item.countryAdapter = countryAdapter;
                        if (recyclerView != null) {
                            recyclerView.setAdapter(countryAdapter);
                            recyclerView.setData(item.country.servers);
                        }
                        // Reports the toggle as a node event with action country_click and label
                        // expand; the collapse branch sends the same event labelled close.
                        StatParams countryClickParams = new StatParams();
                        countryClickParams.setAction("country_click");
                        countryClickParams.setLabel("expand");
                        StatEngine.INSTANCE.dispatch("node", countryClickParams);
                    } else {
                        // Collapse turns the arrow by -180 degrees, and the end listener then sets
                        // the down-arrow image.
                        mRotateAnimationUp = new RotateAnimation(0, -180,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        mRotateAnimationUp.setFillAfter(true);
                        mRotateAnimationUp.setDuration(200);
                        mRotateAnimationUp.setInterpolator(new LinearInterpolator());
                        mRotateAnimationUp.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (arrowIcon != null) {
                                    try {
                                        arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
                                        if (arrowIcon.getAnimation() != null) {
                                            arrowIcon.getAnimation().cancel();
                                        }
                                    } catch (NullPointerException e) {
                                        Logger.error(TAG, e.toString());
                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        arrowIcon.startAnimation(mRotateAnimationUp);
                        // Collapsing also attaches a fresh binder, but with an empty list, which
                        // clears the child rows rather than hiding the view.
                        ServerItemBinder countryAdapter = new ServerItemBinder(R.layout.list_item_children);
                        item.countryAdapter = countryAdapter;
                        if (recyclerView != null) {
                            recyclerView.setAdapter(countryAdapter);
                            recyclerView.setData(new ArrayList<>());
                        }
                        StatParams countryClickParams = new StatParams();
                        countryClickParams.setAction("country_click");
                        countryClickParams.setLabel("close");
                        StatEngine.INSTANCE.dispatch("node", countryClickParams);
                    }
                }
            }
        });

        // Taps the country view held statically by SwitchAdapter, then marks the first expansion
        // as done and asks the list to lay out again, since the row's height changes.
        mSwitchAdapter.setExpandListener(() -> {
            try{
                LinearLayout llCountry = SwitchAdapter.llCountry;
                if (llCountry != null) {
                    llCountry.performClick();
                    mFirstExpand = true;
                    mBinding.rvVpn.requestLayout();
                }
            } catch(Exception e){
                Logger.error(TAG, e.toString());
            }
        });
    }

    @Override
    public void initData() {
        mVpnList = new ArrayList<>();
        // The list and adapter are created here and bound together in initView; bindListener also
        // reads both.
        mSwitchAdapter = new SwitchAdapter(mContext);

        // Nations already given a row; it keeps the connected country out of the general list and
        // stops a nation with several servers from getting more than one row.
        HashMap<String, Boolean> countryMap = new HashMap<>();
        // Holds the row for the jump country so it can be inserted at a fixed position after the
        // loop instead of in server order.
        HashMap<String, SwitchItem> jumpMap = new HashMap<>();
        SwitchItem bannerItem = new SwitchItem();
        bannerItem.type = SwitchItem.ItemType.Banner;
        mVpnList.add(bannerItem);

        VpnConnectionController.ConnectionState vpnState = VpnConnectionController.getInstance().getState();
        // Index of the server-list title: 1 when disconnected (banner at 0), 3 when connected
        // (banner, connected title, connected country at 0 to 2).
        int initStart = 1;
        if (vpnState == VpnConnectionController.ConnectionState.Connected) {
            initStart = 3;
            SwitchItem connectedTitleItem = new SwitchItem();
            connectedTitleItem.type = SwitchItem.ItemType.Title;
            connectedTitleItem.title = getResources().getString(R.string.connected_node);
            mVpnList.add(connectedTitleItem);
            SwitchItem connectedItem = new SwitchItem();
            connectedItem.type = SwitchItem.ItemType.Country;
            // The original server's nation is preferred; the current server's nation is used only
            // when no original server is set.
            if(VpnConnectionController.getInstance().getOriginalServer() != null) {
                connectedItem.country = VpnConnectionController.getInstance().getServerGroups().get(VpnConnectionController.getInstance().getOriginalServer().getNation());
                countryMap.put(VpnConnectionController.getInstance().getOriginalServer().getNation(), true);
            } else {
                connectedItem.country = VpnConnectionController.getInstance().getServerGroups().get(VpnConnectionController.getInstance().getCurrentServer().getNation());
                countryMap.put(VpnConnectionController.getInstance().getCurrentServer().getNation(), true);
            }
            // expanded marks this as the pre-opened connected row that later taps skip;
            // showChildren starts false, so its first toggle opens it.
            connectedItem.expanded = true;
            connectedItem.showChildren = false;
            mVpnList.add(connectedItem);
        };

        SwitchItem listTitleItem = new SwitchItem();
        listTitleItem.type = SwitchItem.ItemType.Title;
        listTitleItem.title = getResources().getString(R.string.server_list);
        mVpnList.add(listTitleItem);

        // Position right after the server list title, where the jump country goes
        int indexJump = initStart + 1;
        String focusCountry = AppDataManager.appConfig.jumpCountry;
        if (VpnConnectionController.getInstance().getServersList() != null && VpnConnectionController.getInstance().getServersList().getNormalServers() != null) {
            List<Server> subServerList = VpnConnectionController.getInstance().getServersList().getNormalServers();
            for(Server server : subServerList){
                if (countryMap.containsKey(server.getNation())) continue;
                SwitchItem vpnSwitchItem = new SwitchItem();
                vpnSwitchItem.type = SwitchItem.ItemType.Country;
                vpnSwitchItem.country = VpnConnectionController.getInstance().getServerGroups().get(server.getNation());
                vpnSwitchItem.expanded = false;
                // equalsIgnoreCase returns false for a null jumpCountry, so with no jump country
                // configured every nation goes into the list in server order.
                if (!server.getNation().equalsIgnoreCase(focusCountry)) {
                    mVpnList.add(vpnSwitchItem);
                } else {
                    // The jump country is not recorded in countryMap, so each further server of
                    // that nation builds a new row that overwrites this entry; only one row is
                    // inserted.
                    jumpMap.put(focusCountry, vpnSwitchItem);
                    continue;
                }
                countryMap.put(server.getNation(), true);
            }
            // Example: while connected, initStart is 3 and the jump row goes to index 4, directly
            // under the server-list title, pushing the other countries down by one.
            if(jumpMap.containsKey(focusCountry)) {
                mVpnList.add(indexJump, jumpMap.get(focusCountry));
            }
        }
    }

    @Override
    public void initView() {
        mBinding.rvVpn.setAdapter(mSwitchAdapter);
        // The list is handed to the adapter in a posted message, so it is applied on a later pass
        // of the main loop after the adapter is attached.
        mHandler.post(() -> {
            mSwitchAdapter.setList(mVpnList);
        });
        // The from argument becomes the label of the node show event, recording how the user
        // reached this page.
        String from = getArguments().getString("from");
        StatParams params = new StatParams();
        params.setAction("show");
        params.setLabel(from);
        StatEngine.INSTANCE.dispatch("node", params);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(AppDataManager.serverPicked) {
            // The flag is cleared before posting, so a single pick triggers only one navigation
            // even if onResume runs again.
            AppDataManager.serverPicked = false;
            mHandler.post(() -> {
                try {
                    Server server = VpnConnectionController.getInstance().getSelectedServer();
                    if(mContext == null || server == null) return;
                    Bundle bundle = new Bundle();
                    // The server id is passed to homeFragment as a string; a missing context or
                    // selected server skips navigation, and any error while navigating is logged.
                    bundle.putString("server", server.getServerId() + "");
                    NavController controller = Navigation.findNavController(mBinding.getRoot());
                    controller.navigate(R.id.homeFragment, bundle);
                } catch(Exception e) {
                    Logger.error(TAG, e.toString());
                }
            });
        }
    }

    private void expandCountry() {
        if(mContext == null) return;
        LinearLayout llCountry = SwitchAdapter.llCountry;
        if (llCountry != null) {
            llCountry.performClick();
            mFirstExpand = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends a duration event labelled linepage, whose refer field holds the elapsed
        // milliseconds.
        StatParams params = new StatParams();
        params.setAction("page_duration");
        params.setLabel("linepage");
        // Sent as a string holding elapsed milliseconds since pageStartTime was taken.
        params.setRefer(String.format("%s", SystemClock.elapsedRealtime() - pageStartTime));
        StatEngine.INSTANCE.dispatch("duration", params);
    }
}
