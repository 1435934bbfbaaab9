/*
 * Gives typed access to eight views of the window_left_bar layout, including a SimpleDraweeView,
 * an ImageView, four LinearLayouts and a ConstraintLayout. The inflate and bind overloads supply
 * DataBindingUtil's default component when the caller gives none. They then pass
 * R.layout.window_left_bar to ViewDataBinding, which creates the concrete binding. Every view
 * field is final and is set once in the constructor.
 */
package com.dravoro.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravoro.lucky.R;

/**
 * Abstract; the ViewDataBinding runtime supplies the concrete instance through the factories
 * below.
 */
public abstract class WindowLeftBarBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout ctlLayout;

  @NonNull
  public final SimpleDraweeView ivIcon;

  @NonNull
  public final ImageView ivPlaceholder;

  @NonNull
  public final LinearLayout llAboutUs;

  @NonNull
  public final LinearLayout llAgreementLayout;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llPrivacyLayout;

  @NonNull
  public final View vBg;

  /**
   * A subclass must pass views in this parameter order, because four arguments are LinearLayout
   * and swapping them would still compile but wire the wrong views.
   */
  public WindowLeftBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout ctlLayout, SimpleDraweeView ivIcon, ImageView ivPlaceholder,
      LinearLayout llAboutUs, LinearLayout llAgreementLayout, LinearLayout llContent,
      LinearLayout llPrivacyLayout, View vBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctlLayout = ctlLayout;
    this.ivIcon = ivIcon;
    this.ivPlaceholder = ivPlaceholder;
    this.llAboutUs = llAboutUs;
    this.llAgreementLayout = llAgreementLayout;
    this.llContent = llContent;
    this.llPrivacyLayout = llPrivacyLayout;
    this.vBg = vBg;
  }

  /**
   * Forwards parent and attach flag unchanged, adding the default component. With attachToRoot
   * false, a non-null root only supplies layout parameters.
   */
  @NonNull
  public static WindowLeftBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates without a parent or attaching, so the caller places getRoot() itself.
   */
  @NonNull
  public static WindowLeftBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Each inflate overload finishes here or in the next method, through inflateInternal with the
   * window_left_bar id.
   */
  @Deprecated
  @NonNull
  public static WindowLeftBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WindowLeftBarBinding>inflateInternal(inflater, R.layout.window_left_bar, root, attachToRoot, component);
  }

  /**
   * Equivalent to the four-argument form with root null and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static WindowLeftBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WindowLeftBarBinding>inflateInternal(inflater, R.layout.window_left_bar, null, false, component);
  }

  public static WindowLeftBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view by passing the window_left_bar id to ViewDataBinding.bind and casting
   * the result.
   */
  @Deprecated
  public static WindowLeftBarBinding bind(@NonNull View view, @Nullable Object component) {
    return (WindowLeftBarBinding)bind(component, view, R.layout.window_left_bar);
  }
}
