/*
 * Abstract data binding for fragment_switch_vpn that exposes a CommonTitleLayout, a FrameLayout
 * and a RecyclerView as final fields, set once through the constructor by
 * FragmentSwitchVpnBindingImpl. inflate creates the binding by inflating the layout with
 * DataBindingUtil's default component, and bind wraps a view already inflated from it.
 */
package com.dravoro.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.dravoro.lucky.R;
import com.zalvarel.common.view.CommonTitleLayout;

/**
 * Typed handles to the views of R.layout.fragment_switch_vpn.
 */
public abstract class FragmentSwitchVpnBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleLayout ctlTitle;

  @NonNull
  public final FrameLayout flNative;

  @NonNull
  public final RecyclerView rvVpn;

  /**
   * Views are stored in parameter order, so callers must pass the title, the FrameLayout and the
   * RecyclerView in that sequence.
   */
  public FragmentSwitchVpnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonTitleLayout ctlTitle,
      FrameLayout flNative,
      RecyclerView rvVpn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctlTitle = ctlTitle;
    this.flNative = flNative;
    this.rvVpn = rvVpn;
  }

  @NonNull
  public static FragmentSwitchVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentSwitchVpnBinding>inflateInternal(inflater, R.layout.fragment_switch_vpn, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSwitchVpnBinding bind(@NonNull View view) {
    return (FragmentSwitchVpnBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_switch_vpn);
  }
}
