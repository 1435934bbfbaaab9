/*
 * Declares the abstract data binding for the fragment_bottom layout, holding the radio group and
 * its three radio buttons as final fields that callers can use as soon as inflate or bind returns.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with the fragment_bottom layout
 * id, and every bind overload ends in ViewDataBinding.bind with that same id. The overloads
 * without a component argument pass DataBindingUtil's default component.
 */
package com.zalvarel.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvarel.common.R;

/**
 * Binding for R.layout.fragment_bottom. It exposes the three radio buttons and their group, which
 * are set once by the constructor.
 */
public abstract class FragmentBottomBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton rbItem1;

  @NonNull
  public final RadioButton rbItem2;

  @NonNull
  public final RadioButton rbItem3;

  @NonNull
  public final RadioGroup rgGroup;

  /**
   * Subclasses pass in views they have already found in the inflated tree, and the constructor
   * stores them once; _localFieldCount is handed to ViewDataBinding unchanged.
   */
  public FragmentBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton rbItem1, RadioButton rbItem2, RadioButton rbItem3, RadioGroup rgGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbItem1 = rbItem1;
    this.rbItem2 = rbItem2;
    this.rbItem3 = rbItem3;
    this.rgGroup = rgGroup;
  }

  @NonNull
  public static FragmentBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload, so the result has no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot pass straight to inflateInternal, so a caller can supply a parent for
    // layout parameters without adding the view to it by passing false.
    return ViewDataBinding.<FragmentBottomBinding>inflateInternal(inflater, R.layout.fragment_bottom, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false gives a detached tree that the caller must add somewhere
    // itself.
    return ViewDataBinding.<FragmentBottomBinding>inflateInternal(inflater, R.layout.fragment_bottom, null, false, component);
  }

  public static FragmentBottomBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBottomBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_bottom, because that is the layout id
    // passed in.
    return (FragmentBottomBinding)bind(component, view, R.layout.fragment_bottom);
  }
}
