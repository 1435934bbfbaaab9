package com.zalvarel.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

import binder.ItemBinder;

/**
 * A vertical list inside another list's row: one row per item, inflated from the binder's layout,
 * bound by it, and handed back to it on a tap.
 */
public class CustomListLayout extends LinearLayout {

    private ItemBinder<View, Object> binder;

    public CustomListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Adds the layout once over the container, e.g. the activity's main frame, beside it in its
     * parent, since a fragment container takes no views of its own.
     */
    public static void attach(Activity activity, FrameLayout container, int layoutRes) {
        ViewGroup parent = container == null ? null : (ViewGroup) container.getParent();
        if (parent == null || parent.findViewWithTag(layoutRes) != null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        view.setTag(layoutRes);
        parent.addView(view);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(ItemBinder<? extends View, ?> binder) {
        this.binder = (ItemBinder<View, Object>) binder;
    }

    public void setData(List<?> items) {
        removeAllViews();
        if (binder == null || items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Object item : items) {
            View row = inflater.inflate(binder.layoutId, this, false);
            binder.bind(row, item);
            row.setOnClickListener(v -> binder.onItemClick(v, item));
            addView(row);
        }
    }
}
