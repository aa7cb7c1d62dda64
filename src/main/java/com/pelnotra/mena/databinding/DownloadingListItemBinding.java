/*
 * Declares the fifteen views of the downloading list row and its bindable DownloadingEntity, with
 * inflate and bind entry points for the downloading_list_item layout. A subclass finds the views
 * and passes them to the constructor, and this class stores them. Nothing here writes to the
 * views. mEntity is only read back by getEntity, and setEntity must be implemented by a subclass.
 * The overloads without a component fill in DataBindingUtil's default component and end in
 * inflateInternal or the library's bind.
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
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.dao.entity.DownloadingEntity;

import app.res2.Layout;

public abstract class DownloadingListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView actionIcon;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView menuIcon;

  @NonNull
  public final AppCompatTextView pathText;

  @NonNull
  public final AppCompatTextView primaryText;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final AppCompatTextView progressText;

  /**
   * A LinearLayout field named root. It is passed in as its own parameter, separate from the _root
   * view that goes to the superclass.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatTextView secondaryText;

  @NonNull
  public final AppCompatTextView sizeText;

  @NonNull
  public final AppCompatTextView speedText;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final AppCompatTextView timeText;

  /**
   * Row data, which may be null. It is assigned only through setEntity in a subclass.
   */
  @Bindable
  public DownloadingEntity mEntity;

  /**
   * The parameter order differs from the field declarations. Eleven of the parameters are
   * AppCompatTextView or AppCompatImageView, so two views swapped in the call still compile and
   * simply land in the wrong fields.
   */
  public DownloadingListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout root, AppCompatTextView primaryText, AppCompatTextView secondaryText,
      View divider, AppCompatImageView icon, AppCompatTextView errorText,
      AppCompatTextView pathText, AppCompatImageView actionIcon, AppCompatImageView menuIcon,
      AppCompatTextView sizeText, AppCompatTextView speedText, ContentLoadingProgressBar progressBar,
      AppCompatTextView progressText, AppCompatTextView statusText, AppCompatTextView timeText) {
    // Each view is then copied into the field of the same name.
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.divider = divider;
    this.icon = icon;
    this.errorText = errorText;
    this.pathText = pathText;
    this.actionIcon = actionIcon;
    this.menuIcon = menuIcon;
    this.sizeText = sizeText;
    this.speedText = speedText;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.statusText = statusText;
    this.timeText = timeText;
  }

  public abstract void setEntity(@Nullable DownloadingEntity Entity);

  @Nullable
  public DownloadingEntity getEntity() {
    return mEntity;
  }

  @NonNull
  public static DownloadingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DownloadingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the new root gets no parent layout params.
    return ViewDataBinding.<DownloadingListItemBinding>inflateInternal(inflater, Layout.downloading_list_item, null, false, component);
  }

  @Deprecated
  @NonNull
  public static DownloadingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root. root must be non-null in that
    // case.
    return ViewDataBinding.<DownloadingListItemBinding>inflateInternal(inflater, Layout.downloading_list_item, root, attachToRoot, component);
  }

  public static DownloadingListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DownloadingListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from downloading_list_item. The library result is cast to
    // this type.
    return (DownloadingListItemBinding)bind(component, view, Layout.downloading_list_item);
  }
}
