/*
 * Holds typed references to the app list row's seven views: five text views and two image views.
 * It also holds a bindable AppInfo item. The static inflate and bind methods give the
 * app_list_test_item layout to ViewDataBinding, which builds AppListTestItemBindingImpl. In that
 * subclass the item is only stored, so callers fill these views themselves.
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

import app.res2.Layout;

import app.appinfo.AppInfo;

public abstract class AppListTestItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView belongFlag;

  @NonNull
  public final AppCompatImageView cbExtend;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView jmFlag;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView tvButton;

  @NonNull
  public final AppCompatTextView tvSize;

  /**
   * Holds whatever setItem last stored; the subclass writes no view from it, so it acts as a slot
   * that callers read back with getItem.
   */
  @Bindable
  public AppInfo mItem;

  public AppListTestItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView belongFlag, AppCompatImageView cbExtend, AppCompatImageView icon,
      AppCompatTextView jmFlag, AppCompatTextView title, AppCompatTextView tvButton,
      AppCompatTextView tvSize) {
    // The subclass passes 0 as the field count, so no observable field of the item triggers a
    // rebind.
    super(_bindingComponent, _root, _localFieldCount);
    this.belongFlag = belongFlag;
    this.cbExtend = cbExtend;
    this.icon = icon;
    this.jmFlag = jmFlag;
    this.title = title;
    this.tvButton = tvButton;
    this.tvSize = tvSize;
  }

  public abstract void setItem(@Nullable AppInfo item);

  @Nullable
  public AppInfo getItem() {
    return mItem;
  }

  @NonNull
  public static AppListTestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the registered default component, which is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppListTestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // attachToRoot true adds the row to root; false uses root only to build the row's layout
    // params.
    return ViewDataBinding.<AppListTestItemBinding>inflateInternal(inflater, Layout.app_list_test_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AppListTestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppListTestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Parentless inflation, so the row is returned detached and without parent layout params.
    return ViewDataBinding.<AppListTestItemBinding>inflateInternal(inflater, Layout.app_list_test_item, null, false, bindingComponent);
  }

  public static AppListTestItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppListTestItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast only holds if the view was inflated from app_list_test_item.
    return (AppListTestItemBinding)bind(bindingComponent, view, Layout.app_list_test_item);
  }
}
