/*
 * Renders the server-switch list, which mixes three row kinds: section titles, country groups that
 * expand into their servers, and native-ad banners. The static llCountry field and the
 * ExpandListener let outside code find and react to the expanded country row whenever it is bound.
 * Banner rows load a native ad after the bind has returned, then show it only once loading
 * succeeds. mContext must be an Activity because the ad request casts it to one.
 */
package com.dravoro.lucky.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvarel.common.view.CustomListLayout;
import com.dravoro.lucky.R;
import com.dravoro.lucky.ad.AdParams;
import com.dravoro.lucky.manager.AdManager;
import com.dravoro.lucky.manager.AppDataManager;
import com.dravoro.lucky.manager.VpnConnectionController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.ui.ServerItemBinder;
import ads.AdCallbacks;
import ads.LoadListener;
import ads.ShowListener;

public class SwitchAdapter extends BaseMultiItemQuickAdapter<SwitchItem, BaseViewHolder> {

    private Context mContext;

    /**
     * Static, so it is shared by every adapter instance and outlives any one of them; it holds the
     * ll_group layout of the most recently bound expanded country row.
     */
    public static LinearLayout llCountry;

    public ExpandListener mExpandListener;
    /**
     * Registers a layout for each ItemType code (0 title, 1 country, 2 banner); an item whose code
     * has no registered layout cannot be inflated.
     */
    public SwitchAdapter(Context context) {
        mContext = context;
        addItemType(SwitchItem.ItemType.Title.getCode(), R.layout.item_group_title);
        addItemType(SwitchItem.ItemType.Country.getCode(), R.layout.list_item_group);
        addItemType(SwitchItem.ItemType.Banner.getCode(), R.layout.item_native);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, SwitchItem bean) {

        // Each item is bound by its type alone; fields that belong to other types are ignored.
        SwitchItem.ItemType type = bean.type;
        if (type == SwitchItem.ItemType.Title) {
            ((TextView) baseViewHolder.getView(R.id.tv_title)).setText(bean.title);
        } else if (type == SwitchItem.ItemType.Country) {
            LinearLayout ll = baseViewHolder.findView(R.id.ll_group);
            ((TextView) baseViewHolder.getView(R.id.tv_country)).setText(bean.country.nation);
            ((ImageView)baseViewHolder.getView(R.id.iv_country)).setImageDrawable(mContext.getResources().getDrawable(VpnConnectionController.getInstance().getNationIconRes(bean.country.nation)));
            ImageView imageView = baseViewHolder.getView(R.id.iv_arrow);

            // This runs on every bind of an expanded row, not just the first, so onExpand can fire
            // again whenever that row scrolls back into view or is rebound.
            if (bean.expanded) {
                imageView.setVisibility(View.GONE);
                llCountry = ll;
                if (null != mExpandListener) {
                    mExpandListener.onExpand();
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
            }

            CustomListLayout listLayout = baseViewHolder.findView(R.id.list_children);
            // Both branches attach a fresh ServerItemBinder and store it on the item, replacing
            // the previous one; a collapsed group gets an empty list so children left over from a
            // reused view are cleared.
            if (bean.showChildren) {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zhankai));
                bean.countryAdapter = new ServerItemBinder(R.layout.list_item_children);
                listLayout.setAdapter(bean.countryAdapter);
                listLayout.setData(bean.country.servers);
            } else {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shouqi));
                bean.countryAdapter = new ServerItemBinder(R.layout.list_item_children);
                listLayout.setAdapter(bean.countryAdapter);
                listLayout.setData(new ArrayList<>());
            }
        } else if (type == SwitchItem.ItemType.Banner) {
            // Keeping this holder out of the recycle pool stops its container, which now hosts an
            // ad view, from being reused for another row.
            baseViewHolder.setIsRecyclable(false);
            FrameLayout flAd = baseViewHolder.getView(R.id.fl_ad);
            showNative(flAd);
        }
    }
    public ExpandListener getExpandListener() {
        return mExpandListener;
    }

    public void setExpandListener(ExpandListener expandListener) {
        mExpandListener = expandListener;
    }

    /**
     * Called from convert each time an expanded country row is bound.
     */
    public interface ExpandListener {
        void onExpand();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void showNative(FrameLayout container) {
        if (null == container) {
            return ;
        }

        // The weak reference lets the container be collected if the view goes away before the
        // posted task runs.
        WeakReference<FrameLayout> weakContainer = new WeakReference<>(container);
        // Posting defers the ad request to the container's message queue, so it runs after convert
        // has returned.
        container.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout containerRef = weakContainer.get();
                if (null == containerRef) {
                    return;
                }
                // Requires mContext to be an Activity; any other Context type throws
                // ClassCastException here.
                AdParams params = new AdParams.Builder()
                        .setActivity((Activity) mContext)
                        .setBannerParent(container)
                        .setScene("indexpage")
                        .setPlacement("YOUR_NATIVE_PLACEMENT_ID")
                        .build();

                // Loading and showing are two steps: showNative is called only from onLoadSuccess,
                // so a failed load leaves the banner container empty.
                AdManager.getInstance().loadNative(params, new LoadListener() {
                    @Override
                    public void onLoadSuccess(AdParams adParams) {
                        if (null == mContext) {
                            return;
                        }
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
                            public void onAdImpression(AdParams adParams) {
                                AdCallbacks.notifyAdImpression(this, adParams);
                            }

                            @Override
                            public void onAdReward(AdParams adParams) {

                            }

                            @Override
                            public void onAdShowed(AdParams adParams) {
                                AdCallbacks.notifyAdShowed(this, adParams);
                                // Sets the shared flag in AppDataManager once the native ad has
                                // actually been shown.
                                AppDataManager.sentOutOfApp = true;
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(AdParams adParams) {
                    }
                });
            }
        });
    }


}
