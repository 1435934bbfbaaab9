/*
 * Builds the concrete fragment_vpn binding by finding each view once and passing them to the
 * FragmentVpnBinding constructor. mapBindings walks the root and places each view into the array
 * slot that the static id table assigns to it. Slot 0 holds the root itself, so 35 slots cover the
 * 34 mapped ids. The layout binds no variables and observes no fields, so the dirty flag is the
 * only state: construction sets it, and executeBindings clears it.
 */
package com.dravoro.lucky.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dravoro.lucky.R;

public class FragmentVpnBindingImpl extends FragmentVpnBinding {

    /**
     * Null because no included layouts need binding objects of their own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. For example, R.id.tv_speed maps to
        // 24, so bindings[24] becomes tvSpeed in the private constructor. Every value must be
        // unique and below 35.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg, 1);
        sViewsWithIds.put(R.id.iv_more, 2);
        sViewsWithIds.put(R.id.iv_switch, 3);
        sViewsWithIds.put(R.id.scroll, 4);
        sViewsWithIds.put(R.id.ll_main, 5);
        sViewsWithIds.put(R.id.ctl_status, 6);
        sViewsWithIds.put(R.id.lav_status_bg, 7);
        sViewsWithIds.put(R.id.iv_status_bg, 8);
        sViewsWithIds.put(R.id.iv_status, 9);
        sViewsWithIds.put(R.id.tv_connect_down, 10);
        sViewsWithIds.put(R.id.iv_connected_mark_1, 11);
        sViewsWithIds.put(R.id.iv_connected_mark_2, 12);
        sViewsWithIds.put(R.id.iv_connected_mark_3, 13);
        sViewsWithIds.put(R.id.iv_connected_mark_4, 14);
        sViewsWithIds.put(R.id.tv_last_time, 15);
        sViewsWithIds.put(R.id.lav_tap_guide, 16);
        sViewsWithIds.put(R.id.ll_conncet_info, 17);
        sViewsWithIds.put(R.id.iv_national_flag, 18);
        sViewsWithIds.put(R.id.ctl_national_connection, 19);
        sViewsWithIds.put(R.id.lav_n, 20);
        sViewsWithIds.put(R.id.iv_national_connect, 21);
        sViewsWithIds.put(R.id.tv_national_name, 22);
        sViewsWithIds.put(R.id.tv_connect_info, 23);
        sViewsWithIds.put(R.id.tv_speed, 24);
        sViewsWithIds.put(R.id.wv_signal, 25);
        sViewsWithIds.put(R.id.iv_right_arrow, 26);
        sViewsWithIds.put(R.id.tv_add_connect_1hour, 27);
        sViewsWithIds.put(R.id.v_split, 28);
        sViewsWithIds.put(R.id.ll_bottom_add_hour, 29);
        sViewsWithIds.put(R.id.tv_add1hour, 30);
        sViewsWithIds.put(R.id.ll_game_layout, 31);
        sViewsWithIds.put(R.id.rcv_game, 32);
        sViewsWithIds.put(R.id.fl_native, 33);
        sViewsWithIds.put(R.id.ll_exception, 34);
    }
    /**
     * Starts with every bit set; after the super call returns, the constructor's invalidateAll
     * replaces this with 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The bindings array is filled from root inside the this(...) call, because the views must
     * exist before the superclass constructor stores them.
     */
    public FragmentVpnBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private FragmentVpnBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes a local field count of 0 because nothing observable is tracked. Each cast reads
        // the slot that sViewsWithIds assigned, and ctlLayout takes slot 0, which is the root
        // view.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[33]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[20]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (com.airbnb.lottie.LottieAnimationView) bindings[16]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[32]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.view.View) bindings[28]
            , (com.dravoro.lucky.view.WifiView) bindings[25]
            );
        // Clears the root view's plain tag, and setRootTag then records this binding on root so
        // the view can be mapped back to it.
        this.ctlLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty with a rebind requested, so hasPendingBindings returns true
        // until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
