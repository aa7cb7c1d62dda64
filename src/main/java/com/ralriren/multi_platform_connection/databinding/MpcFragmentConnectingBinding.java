/*
 * Binding for the mpc_fragment_connecting layout, whose one referenced view is a ConnectingLayout.
 * Static factories either inflate that layout or bind an existing View. Every inflate overload
 * ends in ViewDataBinding.inflateInternal with the layout id, and both bind overloads end in
 * ViewDataBinding.bind. Overloads without a component argument fall back to
 * DataBindingUtil.getDefaultComponent(). MpcFragmentConnectingBindingImpl passes the view in
 * through the constructor.
 */
package com.ralriren.multi_platform_connection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.views.ConnectingLayout;

public abstract class MpcFragmentConnectingBinding extends ViewDataBinding {
  @NonNull
  public final ConnectingLayout connectingLayout;

  public MpcFragmentConnectingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConnectingLayout connectingLayout) {
    // The connectingLayout field is set once here and marked @NonNull, so callers can use it
    // without a null check.
    super(_bindingComponent, _root, _localFieldCount);
    this.connectingLayout = connectingLayout;
  }

  @NonNull
  public static MpcFragmentConnectingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the result is not added to any view
    // group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentConnectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentConnectingBinding>inflateInternal(inflater, R.layout.mpc_fragment_connecting, null, false, component);
  }

  @NonNull
  public static MpcFragmentConnectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentConnectingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentConnectingBinding>inflateInternal(inflater, R.layout.mpc_fragment_connecting, root, attachToRoot, component);
  }

  public static MpcFragmentConnectingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MpcFragmentConnectingBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view, mapping it instead of creating new views.
    return (MpcFragmentConnectingBinding)bind(component, view, R.layout.mpc_fragment_connecting);
  }
}
