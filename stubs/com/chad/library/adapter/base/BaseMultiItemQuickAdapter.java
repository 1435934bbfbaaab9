/*
 * Stand-in for BRVAH's multi-type adapter (not served): each item's getItemType() picks the
 * layout registered with addItemType.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter() {
        super(0);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // An unregistered type gives layout 0 here without a check, while BRVAH rejects it with
        // its own error.
        return layouts.get(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }
}
