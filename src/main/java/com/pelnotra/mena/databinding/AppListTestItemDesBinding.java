/*
 * Holds the single text view of the description row and a bindable DetailEntity item. The static
 * inflate and bind methods give the app_list_test_item_des layout to ViewDataBinding, which builds
 * AppListTestItemDesBindingImpl. That subclass copies the item's description text into the view.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.apptest.DetailEntity;

import app.res2.Layout;

public abstract class AppListTestItemDesBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  /**
   * Stays null until setItem is called; getItem returns it unchanged.
   */
  @Bindable
  public DetailEntity mItem;

  public AppListTestItemDesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView description) {
    // The Impl passes 0, so the binding watches no observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
  }

  public abstract void setItem(@Nullable DetailEntity item);

  @Nullable
  public DetailEntity getItem() {
    return mItem;
  }

  @NonNull
  public static AppListTestItemDesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the registered default component, or null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppListTestItemDesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // attachToRoot true adds the text view to root; false only uses root for layout params.
    return ViewDataBinding.<AppListTestItemDesBinding>inflateInternal(inflater, Layout.app_list_test_item_des, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AppListTestItemDesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AppListTestItemDesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Returns a detached view with no parent layout params.
    return ViewDataBinding.<AppListTestItemDesBinding>inflateInternal(inflater, Layout.app_list_test_item_des, null, false, bindingComponent);
  }

  public static AppListTestItemDesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AppListTestItemDesBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast only holds for a view inflated from app_list_test_item_des.
    return (AppListTestItemDesBinding)bind(bindingComponent, view, Layout.app_list_test_item_des);
  }
}
