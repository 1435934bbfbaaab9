/*
 * Gives typed access to four views of the fragment_webview layout: a CommonTitleLayout, an
 * ImageView, a TextView and an AdvancedWebView. The static inflate and bind overloads add
 * DataBindingUtil's default component when none is given, then pass R.layout.fragment_webview to
 * ViewDataBinding, whose runtime creates the concrete binding. The view fields are final and are
 * assigned once in the constructor.
 */
package com.dravoro.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvarel.common.view.CommonTitleLayout;
import com.dravoro.lucky.R;

import im.delight.android.webview.AdvancedWebView;

public abstract class FragmentWebviewBinding extends ViewDataBinding {
  @NonNull
  public final CommonTitleLayout ctlTitle;

  @NonNull
  public final ImageView ivSingleBack;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final AdvancedWebView webview;

  /**
   * The arguments follow field order, and a subclass must pass its mapped views in exactly this
   * sequence.
   */
  public FragmentWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommonTitleLayout ctlTitle, ImageView ivSingleBack, TextView tvCountDown,
      AdvancedWebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctlTitle = ctlTitle;
    this.ivSingleBack = ivSingleBack;
    this.tvCountDown = tvCountDown;
    this.webview = webview;
  }

  /**
   * Passes parent and attach flag through unchanged and supplies the default component.
   */
  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and does not attach, so the caller adds getRoot() to a container.
   */
  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Both inflate paths end here or in the next method, which call inflateInternal with the
   * fragment_webview layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWebviewBinding>inflateInternal(inflater, R.layout.fragment_webview, root, attachToRoot, component);
  }

  /**
   * Equivalent to the four-argument form with root null and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWebviewBinding>inflateInternal(inflater, R.layout.fragment_webview, null, false, component);
  }

  public static FragmentWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the fragment_webview id to ViewDataBinding.bind and casts the general binding it
    // returns.
    return (FragmentWebviewBinding)bind(component, view, R.layout.fragment_webview);
  }
}
