/*
 * Declares the view fields and the bindable item of the radio list row, and offers the static ways
 * to obtain one. The inflate overloads without a component use DataBindingUtil's default component
 * and end in inflateInternal with the discover_radio_list_item layout. bind wraps a view that was
 * already inflated from that layout. A subclass must implement setItem, and getItem returns
 * whatever that subclass stored in mItem.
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

import com.ralriren.discover.dao.entity.NewEntity;

import app.res2.Layout;

public abstract class DiscoverRadioListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView playIcon;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Row data, which may be null. Only setItem in a subclass assigns it.
   */
  @Bindable
  public NewEntity mItem;

  public DiscoverRadioListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView icon, AppCompatImageView playIcon, AppCompatTextView title) {
    // The views arrive already found and cast by the subclass constructor; this class only keeps
    // them.
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.playIcon = playIcon;
    this.title = title;
  }

  public abstract void setItem(@Nullable NewEntity Item);

  @Nullable
  public NewEntity getItem() {
    return mItem;
  }

  @NonNull
  public static DiscoverRadioListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, then goes through the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DiscoverRadioListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent layout params apply to the new
    // root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DiscoverRadioListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DiscoverRadioListItemBinding>inflateInternal(inflater, Layout.discover_radio_list_item, null, false, component);
  }

  @Deprecated
  @NonNull
  public static DiscoverRadioListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DiscoverRadioListItemBinding>inflateInternal(inflater, Layout.discover_radio_list_item, root, attachToRoot, component);
  }

  public static DiscoverRadioListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DiscoverRadioListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from discover_radio_list_item. The result of the library lookup is cast
    // to this type.
    return (DiscoverRadioListItemBinding)bind(component, view, Layout.discover_radio_list_item);
  }
}
