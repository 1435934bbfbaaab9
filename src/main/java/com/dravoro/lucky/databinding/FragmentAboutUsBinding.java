/*
 * Abstract data binding for fragment_about_us that holds the title layout and the version text
 * view; FragmentAboutUsBindingImpl fills them from the views it maps. inflate inflates the layout
 * with the default component, and bind wraps a view already inflated from that layout.
 */
package com.dravoro.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dravoro.lucky.R;
import com.zalvarel.common.view.CommonTitleLayout;

/**
 * Typed handles to the views of R.layout.fragment_about_us.
 */
public abstract class FragmentAboutUsBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleLayout ctlTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Each view argument is stored as given; the subclass passes them from its mapped bindings array
   * in field order.
   */
  public FragmentAboutUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonTitleLayout ctlTitle,
      TextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctlTitle = ctlTitle;
    this.tvVersion = tvVersion;
  }

  @NonNull
  public static FragmentAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentAboutUsBinding>inflateInternal(inflater, R.layout.fragment_about_us, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentAboutUsBinding bind(@NonNull View view) {
    return (FragmentAboutUsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_about_us);
  }
}
