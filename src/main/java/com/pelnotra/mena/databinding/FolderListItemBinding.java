/*
 * Holds the folder row's three views and its folder variable. The binding is made either by
 * inflating folder_list_item or by attaching to a row view already inflated from it.
 * FolderListItemBindingImpl supplies setFolder, which stores the folder and schedules a rebind,
 * and getFolder returns whatever was last set.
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

import com.ralriren.dao.entity.FolderEntity;

import app.res2.Layout;

/**
 * View references for folder_list_item: the folder's icon, its name (bound from the folder) and
 * the path and count line the fragment fills.
 */
public abstract class FolderListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView folderIcon;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatTextView pathText;

  @Bindable
  public FolderEntity mFolder;

  /**
   * The views arrive already cast from their slots. The local field count is 0 for this layout.
   */
  public FolderListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView folderIcon, AppCompatTextView nameText, AppCompatTextView pathText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.folderIcon = folderIcon;
    this.nameText = nameText;
    this.pathText = pathText;
  }

  public abstract void setFolder(@Nullable FolderEntity folder);

  @Nullable
  public FolderEntity getFolder() {
    return mFolder;
  }

  /**
   * Uses the default binding component. The object returned is the concrete binding for
   * folder_list_item.
   */
  @NonNull
  public static FolderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FolderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FolderListItemBinding>inflateInternal(inflater, Layout.folder_list_item, root, attachToRoot, component);
  }

  /**
   * For a row view that was already inflated from folder_list_item, rather than inflating a new
   * one.
   */
  public static FolderListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FolderListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (FolderListItemBinding)bind(component, view, Layout.folder_list_item);
  }
}
