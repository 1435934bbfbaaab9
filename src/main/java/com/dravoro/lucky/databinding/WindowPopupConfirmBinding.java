package com.dravoro.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravoro.lucky.R;

/**
 * Holds the views of layout window_popup_confirm that have ids. Each field is assigned once by the
 * constructor and is non-null for the life of the binding.
 */
public abstract class WindowPopupConfirmBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flNative;

  @NonNull
  public final LinearLayout llBottomLayout;

  @NonNull
  public final LinearLayout llMiddleLayout;

  @NonNull
  public final TextView tvMiddleNo;

  @NonNull
  public final TextView tvMiddleTitle;

  @NonNull
  public final TextView tvMiddleYes;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYes;

  /**
   * View arguments must arrive in field order. The subclass fills them from fixed slots of its
   * bindings array.
   */
  public WindowPopupConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flNative, LinearLayout llBottomLayout, LinearLayout llMiddleLayout,
      TextView tvMiddleNo, TextView tvMiddleTitle, TextView tvMiddleYes, TextView tvNo,
      TextView tvTitle, TextView tvYes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flNative = flNative;
    this.llBottomLayout = llBottomLayout;
    this.llMiddleLayout = llMiddleLayout;
    this.tvMiddleNo = tvMiddleNo;
    this.tvMiddleTitle = tvMiddleTitle;
    this.tvMiddleYes = tvMiddleYes;
    this.tvNo = tvNo;
    this.tvTitle = tvTitle;
    this.tvYes = tvYes;
  }

  /**
   * Uses the default component. The view must be the root of layout window_popup_confirm, or the cast in
   * bind(View, Object) fails.
   */
  public static WindowPopupConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout params even when attachToRoot is false. When it is true, the view is
   * added to root at once.
   */
  @NonNull
  public static WindowPopupConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WindowPopupConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only while window_popup_confirm is this binding's own layout. Changing one without the
    // other gives a ClassCastException.
    return (WindowPopupConfirmBinding)bind(component, view, R.layout.window_popup_confirm);
  }

  @Deprecated
  @NonNull
  public static WindowPopupConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.window_popup_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static WindowPopupConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WindowPopupConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout_ attributes have nothing to resolve against until the
    // caller adds the view somewhere.
    return ViewDataBinding.<WindowPopupConfirmBinding>inflateInternal(inflater, R.layout.window_popup_confirm, null, false, component);
  }
}
