/*
 * Holds typed references to the views of the playlist row layout: two spacers, three image views
 * and two text views, plus a bindable PlayListDir item. The static inflate and bind methods hand
 * the layout resource to ViewDataBinding, which builds the concrete subclass,
 * AddedPlayListItemBindingImpl. That subclass implements setItem and copies the item's data into
 * the views on its next bind pass.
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
import androidx.legacy.widget.Space;

import com.ralriren.dao.entity.PlayListDir;

import app.res2.Layout;

public abstract class AddedPlayListItemBinding extends ViewDataBinding {
  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final Space divideSpace;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView ivMenu;

  @NonNull
  public final AppCompatImageView ivPlay;

  @NonNull
  public final AppCompatTextView listCount;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Written only by the subclass's setItem, so getItem returns null until an item has been set.
   */
  @Bindable
  public PlayListDir mItem;

  public AddedPlayListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Space bottomSpace, Space divideSpace, AppCompatImageView icon, AppCompatImageView ivMenu,
      AppCompatImageView ivPlay, AppCompatTextView listCount, AppCompatTextView title) {
    // The local field count is the number of observable fields the binding watches; the Impl
    // passes 0, so it watches none.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSpace = bottomSpace;
    this.divideSpace = divideSpace;
    this.icon = icon;
    this.ivMenu = ivMenu;
    this.ivPlay = ivPlay;
    this.listCount = listCount;
    this.title = title;
  }

  public abstract void setItem(@Nullable PlayListDir item);

  @Nullable
  public PlayListDir getItem() {
    return mItem;
  }

  @NonNull
  public static AddedPlayListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component was registered with DataBindingUtil.setDefaultComponent; it is null
    // if none was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddedPlayListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // With attachToRoot true the inflated row is added to root; with false, root only supplies
    // layout params for the row's top view.
    return ViewDataBinding.<AddedPlayListItemBinding>inflateInternal(inflater, Layout.added_play_list_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static AddedPlayListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddedPlayListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent, so the row is detached and no parent layout params are applied to
    // it.
    return ViewDataBinding.<AddedPlayListItemBinding>inflateInternal(inflater, Layout.added_play_list_item, null, false, bindingComponent);
  }

  public static AddedPlayListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddedPlayListItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps a view that is already inflated; the cast only holds if the view came from the
    // added_play_list_item layout.
    return (AddedPlayListItemBinding)bind(bindingComponent, view, Layout.added_play_list_item);
  }
}
