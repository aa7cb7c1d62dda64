/*
 * Declares the binding for one row of a video list: seven view fields plus one bindable
 * VideoEntity, which the concrete subclass turns into title, duration and size text. The factories
 * inflate or bind Layout.mv_sort_list_item, passing the default component into the deprecated
 * overloads that take it explicitly. Callers assign the row's data with setItem, which the
 * subclass implements, and read it back with getItem.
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

import com.ralriren.dao.entity.VideoEntity;
import com.ralriren.views.MxAddDotAppCompatTextView;

import app.res2.Layout;

public abstract class MvSortListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView artistText;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView menuIcon;

  @NonNull
  public final AppCompatImageView shareIcon;

  /**
   * A custom text view type rather than AppCompatTextView; the subclass writes the item's size
   * into it through MediaFormatUtils.sizeToText.
   */
  @NonNull
  public final MxAddDotAppCompatTextView sizeText;

  @NonNull
  public final AppCompatTextView titleText;

  @Bindable
  public VideoEntity mItem;

  public MvSortListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView artistText, AppCompatTextView durationText, AppCompatImageView icon,
      AppCompatImageView menuIcon, AppCompatImageView shareIcon, MxAddDotAppCompatTextView sizeText,
      AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.artistText = artistText;
    this.durationText = durationText;
    this.icon = icon;
    this.menuIcon = menuIcon;
    this.shareIcon = shareIcon;
    this.sizeText = sizeText;
    this.titleText = titleText;
  }

  /**
   * Abstract, so the subclass decides how a new item schedules the view update; null is accepted.
   */
  public abstract void setItem(@Nullable VideoEntity item);

  @Nullable
  public VideoEntity getItem() {
    return mItem;
  }

  @NonNull
  public static MvSortListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MvSortListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MvSortListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the row layout and adds it to parent only when attachToParent is true.
    return ViewDataBinding.<MvSortListItemBinding>inflateInternal(inflater, Layout.mv_sort_list_item, parent, attachToParent, component);
  }

  @NonNull
  @Deprecated
  public static MvSortListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MvSortListItemBinding>inflateInternal(inflater, Layout.mv_sort_list_item, null, false, component);
  }

  public static MvSortListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MvSortListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from the row layout, cast to this type.
    return (MvSortListItemBinding)bind(component, view, Layout.mv_sort_list_item);
  }
}
