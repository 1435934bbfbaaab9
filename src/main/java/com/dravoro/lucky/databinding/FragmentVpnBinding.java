/*
 * Holds typed references to the views of the fragment_vpn layout and provides static factories
 * that either inflate that layout or attach to a view already inflated from it. Each factory
 * passes R.layout.fragment_vpn to ViewDataBinding's inflateInternal or bind, and that runtime
 * creates the concrete subclass. The overloads without a component argument substitute
 * DataBindingUtil's default component before delegating. The view fields are final, so they are
 * filled once in the constructor and never reassigned.
 */
package com.dravoro.lucky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dravoro.lucky.R;
import com.dravoro.lucky.view.WifiView;

/**
 * Abstract: instances come from the ViewDataBinding runtime through the static factories below,
 * which build the concrete subclass for this layout id.
 */
public abstract class FragmentVpnBinding extends ViewDataBinding {
  /**
   * Each field below is final and is set once in the constructor from the argument of the same
   * name, so a binding keeps the same views for its whole life.
   */
  @NonNull
  public final ImageView bg;

  @NonNull
  public final ConstraintLayout ctlLayout;

  @NonNull
  public final ConstraintLayout ctlNationalConnection;

  @NonNull
  public final ConstraintLayout ctlStatus;

  @NonNull
  public final FrameLayout flNative;

  @NonNull
  public final ImageView ivConnectedMark1;

  @NonNull
  public final ImageView ivConnectedMark2;

  @NonNull
  public final ImageView ivConnectedMark3;

  @NonNull
  public final ImageView ivConnectedMark4;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivNationalConnect;

  @NonNull
  public final ImageView ivNationalFlag;

  @NonNull
  public final ImageView ivRightArrow;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final ImageView ivStatusBg;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final LottieAnimationView lavN;

  @NonNull
  public final LottieAnimationView lavStatusBg;

  @NonNull
  public final LottieAnimationView lavTapGuide;

  @NonNull
  public final LinearLayout llBottomAddHour;

  @NonNull
  public final LinearLayout llConncetInfo;

  @NonNull
  public final LinearLayout llException;

  @NonNull
  public final LinearLayout llGameLayout;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final RecyclerView rcvGame;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView tvAdd1hour;

  @NonNull
  public final TextView tvAddConnect1hour;

  @NonNull
  public final TextView tvConnectDown;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvLastTime;

  @NonNull
  public final TextView tvNationalName;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final View vSplit;

  @NonNull
  public final WifiView wvSignal;

  /**
   * Views arrive in field order, and a subclass must pass them in exactly this order. Twelve
   * parameters are ImageView and seven are TextView, so swapping two arguments of the same type
   * still compiles but wires the wrong view.
   */
  public FragmentVpnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bg, ConstraintLayout ctlLayout, ConstraintLayout ctlNationalConnection,
      ConstraintLayout ctlStatus, FrameLayout flNative, ImageView ivConnectedMark1,
      ImageView ivConnectedMark2, ImageView ivConnectedMark3, ImageView ivConnectedMark4,
      ImageView ivMore, ImageView ivNationalConnect, ImageView ivNationalFlag,
      ImageView ivRightArrow, ImageView ivStatus, ImageView ivStatusBg, ImageView ivSwitch,
      LottieAnimationView lavN, LottieAnimationView lavStatusBg, LottieAnimationView lavTapGuide,
      LinearLayout llBottomAddHour, LinearLayout llConncetInfo, LinearLayout llException,
      LinearLayout llGameLayout, LinearLayout llMain, RecyclerView rcvGame, NestedScrollView scroll,
      TextView tvAdd1hour, TextView tvAddConnect1hour, TextView tvConnectDown, TextView tvConnectInfo,
      TextView tvLastTime, TextView tvNationalName, TextView tvSpeed, View vSplit,
      WifiView wvSignal) {
    // The superclass first receives the component, the root view and the number of observable
    // local fields, before any view reference is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.bg = bg;
    this.ctlLayout = ctlLayout;
    this.ctlNationalConnection = ctlNationalConnection;
    this.ctlStatus = ctlStatus;
    this.flNative = flNative;
    this.ivConnectedMark1 = ivConnectedMark1;
    this.ivConnectedMark2 = ivConnectedMark2;
    this.ivConnectedMark3 = ivConnectedMark3;
    this.ivConnectedMark4 = ivConnectedMark4;
    this.ivMore = ivMore;
    this.ivNationalConnect = ivNationalConnect;
    this.ivNationalFlag = ivNationalFlag;
    this.ivRightArrow = ivRightArrow;
    this.ivStatus = ivStatus;
    this.ivStatusBg = ivStatusBg;
    this.ivSwitch = ivSwitch;
    this.lavN = lavN;
    this.lavStatusBg = lavStatusBg;
    this.lavTapGuide = lavTapGuide;
    this.llBottomAddHour = llBottomAddHour;
    this.llConncetInfo = llConncetInfo;
    this.llException = llException;
    this.llGameLayout = llGameLayout;
    this.llMain = llMain;
    this.rcvGame = rcvGame;
    this.scroll = scroll;
    this.tvAdd1hour = tvAdd1hour;
    this.tvAddConnect1hour = tvAddConnect1hour;
    this.tvConnectDown = tvConnectDown;
    this.tvConnectInfo = tvConnectInfo;
    this.tvLastTime = tvLastTime;
    this.tvNationalName = tvNationalName;
    this.tvSpeed = tvSpeed;
    this.vSplit = vSplit;
    this.wvSignal = wvSignal;
  }

  /**
   * Passes root and attachToRoot through unchanged. If attachToRoot is false, a non-null root only
   * supplies layout parameters and the inflated view is not added to it.
   */
  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate overload ends here or in the next method, where inflateInternal inflates
   * fragment_vpn and returns the binding the runtime creates for it.
   */
  @Deprecated
  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVpnBinding>inflateInternal(inflater, R.layout.fragment_vpn, root, attachToRoot, component);
  }

  /**
   * Equivalent to the four-argument form with root null and attachToRoot false.
   */
  @Deprecated
  @NonNull
  public static FragmentVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVpnBinding>inflateInternal(inflater, R.layout.fragment_vpn, null, false, component);
  }

  /**
   * Binds to a view that already exists, such as one inflated elsewhere, using the default
   * component.
   */
  public static FragmentVpnBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVpnBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind receives the fragment_vpn layout id and returns a general binding,
    // which is cast to this type.
    return (FragmentVpnBinding)bind(component, view, R.layout.fragment_vpn);
  }
}
