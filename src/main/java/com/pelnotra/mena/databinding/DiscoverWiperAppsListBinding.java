/*
 * Declares the four view fields and the bindable WiperAppEntity of the wiper apps row, with static
 * inflate and bind entry points for the discover_wiper_apps_list layout. The overloads without a
 * component fill in DataBindingUtil's default component and end in inflateInternal or the
 * library's bind. A subclass must implement setItem, and getItem returns the stored mItem.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.dao.entity.WiperAppEntity;

import app.res2.Layout;

public abstract class DiscoverWiperAppsListBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appIcon;

  @NonNull
  public final AppCompatTextView appPostStatus;

  @NonNull
  public final AppCompatTextView appSize;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Row data, which may be null. It is assigned through setItem in a subclass.
   */
  @Bindable
  public WiperAppEntity mItem;

  /**
   * The parameter order (appIcon, appSize, appPostStatus, title) differs from the field order.
   * Three parameters share the AppCompatTextView type, so a swapped argument still compiles.
   */
  public DiscoverWiperAppsListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView appIcon, AppCompatTextView appSize,
      AppCompatTextView appPostStatus, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIcon = appIcon;
    this.appSize = appSize;
    this.appPostStatus = appPostStatus;
    this.title = title;
  }

  public abstract void setItem(@Nullable WiperAppEntity Item);

  @Nullable
  public WiperAppEntity getItem() {
    return mItem;
  }

  @NonNull
  public static DiscoverWiperAppsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DiscoverWiperAppsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DiscoverWiperAppsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the new root gets no parent layout params.
    return ViewDataBinding.<DiscoverWiperAppsListBinding>inflateInternal(inflater, Layout.discover_wiper_apps_list, null, false, component);
  }

  @Deprecated
  @NonNull
  public static DiscoverWiperAppsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DiscoverWiperAppsListBinding>inflateInternal(inflater, Layout.discover_wiper_apps_list, root, attachToRoot, component);
  }

  public static DiscoverWiperAppsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DiscoverWiperAppsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from discover_wiper_apps_list. The returned binding is cast
    // to this type.
    return (DiscoverWiperAppsListBinding)bind(component, view, Layout.discover_wiper_apps_list);
  }
}
