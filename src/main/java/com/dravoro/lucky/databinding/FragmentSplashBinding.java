/*
 * Abstract data binding for fragment_splash whose five final fields hold a LinearLayout, a
 * ProgressBar and three TextViews, filled by FragmentSplashBindingImpl. The short inflate and bind
 * overloads forward to the deprecated ones with DataBindingUtil's default component. Those either
 * inflate the layout, or look up a binding for an already inflated view and cast it.
 */
package com.dravoro.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dravoro.lucky.R;

/**
 * Binding of layout fragment_splash, with the views that have ids.
 */
public abstract class FragmentSplashBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvStart;

  /**
   * Fields are assigned in parameter order, so the subclass must pass llInfo, progress, tvInfo,
   * tvLoading and tvStart in that order.
   */
  public FragmentSplashBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llInfo, ProgressBar progress, TextView tvInfo, TextView tvLoading, TextView tvStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llInfo = llInfo;
    this.progress = progress;
    this.tvInfo = tvInfo;
    this.tvLoading = tvLoading;
    this.tvStart = tvStart;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSplashBinding>inflateInternal(inflater, R.layout.fragment_splash, root, attachToRoot, component);
  }

  public static FragmentSplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSplashBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed here selects which binding the lookup creates for the view, and the
    // result is cast to this type.
    return (FragmentSplashBinding)bind(component, view, R.layout.fragment_splash);
  }
}
