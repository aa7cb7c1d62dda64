/*
 * Declares a footer view binding that holds a text, two icons and two LinearLayout containers,
 * with no bindable variables. Every factory resolves to inflateInternal or bind with
 * Layout.mx_footer_view; the overloads without a component forward
 * DataBindingUtil.getDefaultComponent(). A concrete subclass calls the constructor and supplies
 * the located views.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res2.Layout;

public abstract class MxFooterViewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView footerText;

  @NonNull
  public final LinearLayout footerContainer;

  @NonNull
  public final AppCompatImageView footerIcon;

  @NonNull
  public final LinearLayout footerSecondContainer;

  @NonNull
  public final AppCompatImageView footerArrow;

  /**
   * Stores the views exactly as given. _localFieldCount is handed to ViewDataBinding, which uses
   * it to size its tracking of observed fields.
   */
  public MxFooterViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView footerText, LinearLayout footerContainer, AppCompatImageView footerIcon,
      LinearLayout footerSecondContainer, AppCompatImageView footerArrow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerText = footerText;
    this.footerContainer = footerContainer;
    this.footerIcon = footerIcon;
    this.footerSecondContainer = footerSecondContainer;
    this.footerArrow = footerArrow;
  }

  @NonNull
  public static MxFooterViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached with the default component, through the deprecated overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MxFooterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MxFooterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The layout id decides which layout is inflated; the returned binding is typed as this class.
    return ViewDataBinding.<MxFooterViewBinding>inflateInternal(inflater, Layout.mx_footer_view, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static MxFooterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the footer root is neither attached nor given a parent's layout
    // params.
    return ViewDataBinding.<MxFooterViewBinding>inflateInternal(inflater, Layout.mx_footer_view, null, false, component);
  }

  public static MxFooterViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MxFooterViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view from the footer layout and casts the result to this type.
    return (MxFooterViewBinding)bind(component, view, Layout.mx_footer_view);
  }
}
