/*
 * Abstract data binding for fragment_result that exposes its title layout, a FrameLayout and three
 * text views as final fields. FragmentResultBindingImpl supplies these views from its mapped
 * array. The static inflate and bind use DataBindingUtil's default component either to create a
 * binding or to attach one to a view already inflated from this layout.
 */
package com.dravoro.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dravoro.lucky.R;
import com.zalvarel.common.view.CommonTitleLayout;

/**
 * Typed handles to the views of R.layout.fragment_result.
 */
public abstract class FragmentResultBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleLayout ctlTitle;

  @NonNull
  public final FrameLayout flNative;

  @NonNull
  public final TextView tvFlow;

  @NonNull
  public final TextView tvLen;

  @NonNull
  public final TextView tvStation;

  /**
   * Arguments are assigned in the order given, so a subclass must pass ctlTitle, flNative, tvFlow,
   * tvLen and tvStation in exactly that order.
   */
  public FragmentResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonTitleLayout ctlTitle,
      FrameLayout flNative,
      TextView tvFlow,
      TextView tvLen,
      TextView tvStation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctlTitle = ctlTitle;
    this.flNative = flNative;
    this.tvFlow = tvFlow;
    this.tvLen = tvLen;
    this.tvStation = tvStation;
  }

  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentResultBinding>inflateInternal(inflater, R.layout.fragment_result, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentResultBinding bind(@NonNull View view) {
    return (FragmentResultBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_result);
  }
}
