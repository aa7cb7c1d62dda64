/*
 * Holds the single text view of the group header row and a bindable HeaderGroup item. The static
 * inflate and bind methods give the app_list_test_item_header layout to ViewDataBinding, which
 * builds AppListTestItemHeaderBindingImpl. That subclass writes the group's header name into the
 * view.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res2.Layout;

import app.model.HeaderGroup;

public abstract class AppListTestItemHeaderBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView headerTitle;

  /**
   * Null until setItem stores an item; getItem hands it back as is.
   */
  @Bindable
  public HeaderGroup mItem;

  public AppListTestItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView headerTitle) {
    // The Impl passes 0, so no observable field is watched.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerTitle = headerTitle;
  }

  public abstract void setItem(@Nullable HeaderGroup item);

  @Nullable
  public HeaderGroup getItem() {
    return mItem;
  }

  @NonNull
  public static AppListTestItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the registered default component, which is null if none was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppListTestItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot false, root only shapes the layout params and the header is not added to
    // it.
    return ViewDataBinding.<AppListTestItemHeaderBinding>inflateInternal(inflater, Layout.app_list_test_item_header, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AppListTestItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppListTestItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates without a parent, so the header comes back detached.
    return ViewDataBinding.<AppListTestItemHeaderBinding>inflateInternal(inflater, Layout.app_list_test_item_header, null, false, bindingComponent);
  }

  public static AppListTestItemHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppListTestItemHeaderBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast only holds for views inflated from app_list_test_item_header.
    return (AppListTestItemHeaderBinding)bind(bindingComponent, view, Layout.app_list_test_item_header);
  }
}
