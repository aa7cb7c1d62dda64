/*
 * Declares a binding whose layout is a banner ad view, together with a bindable AppInfo item. The
 * factories inflate or bind Layout.mx_ad_layout, forwarding the default component into the
 * deprecated overloads. getItem returns whatever the subclass stored through setItem.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.ad.views.MxBannerAdLayout;

import app.res2.Layout;

import app.appinfo.AppInfo;

public abstract class MxAdLayoutBinding extends ViewDataBinding {
  @NonNull
  public final MxBannerAdLayout adLayout;

  @Bindable
  public AppInfo mItem;

  public MxAdLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MxBannerAdLayout adLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adLayout = adLayout;
  }

  public abstract void setItem(@Nullable AppInfo item);

  @Nullable
  public AppInfo getItem() {
    return mItem;
  }

  @NonNull
  public static MxAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MxAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MxAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The root joins parent only when attachToParent is true, as with LayoutInflater.
    return ViewDataBinding.<MxAdLayoutBinding>inflateInternal(inflater, Layout.mx_ad_layout, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static MxAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MxAdLayoutBinding>inflateInternal(inflater, Layout.mx_ad_layout, null, false, component);
  }

  public static MxAdLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MxAdLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from the ad layout, cast to this type.
    return (MxAdLayoutBinding)bind(component, view, Layout.mx_ad_layout);
  }
}
