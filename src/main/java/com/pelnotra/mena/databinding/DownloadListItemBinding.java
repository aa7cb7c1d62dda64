/*
 * Declares the views of the download history row and its bindable DownloadHistoryEntity, with
 * inflate and bind entry points for the download_list_item layout. Six views come in through the
 * constructor. thumbView is instead looked up on the root by id after the others are stored. The
 * overloads without a component fill in DataBindingUtil's default component. A subclass must
 * implement setEntity, which getEntity reads back through mEntity.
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

import com.ralriren.dao.entity.DownloadHistoryEntity;

import app.res2.Layout;

public abstract class DownloadListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView menuIcon;

  @NonNull
  public final AppCompatTextView mvIV;

  @NonNull
  public final AppCompatTextView parseResult;

  @NonNull
  public final AppCompatTextView sizeText;

  @NonNull
  public final AppCompatTextView title;

  /** The play mark laid over a video's thumbnail (id thumbView). */
  @NonNull
  public final View thumbView;

  /**
   * Row data, which may be null. It is assigned through setEntity in a subclass.
   */
  @Bindable
  public DownloadHistoryEntity mEntity;

  /**
   * The parameter order matches the field order. thumbView is not among the parameters.
   */
  public DownloadListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView icon, AppCompatImageView menuIcon, AppCompatTextView mvIV,
      AppCompatTextView parseResult, AppCompatTextView sizeText, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.menuIcon = menuIcon;
    this.mvIV = mvIV;
    this.parseResult = parseResult;
    this.sizeText = sizeText;
    this.title = title;
    // Found by id under _root, so it exists only when that layout contains a view with this id.
    this.thumbView = _root.findViewById(com.pelnotra.mena.R.id.thumbView);
  }

  public abstract void setEntity(@Nullable DownloadHistoryEntity Entity);

  @Nullable
  public DownloadHistoryEntity getEntity() {
    return mEntity;
  }

  @NonNull
  public static DownloadListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DownloadListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the new root gets no parent layout params.
    return ViewDataBinding.<DownloadListItemBinding>inflateInternal(inflater, Layout.download_list_item, null, false, component);
  }

  @Deprecated
  @NonNull
  public static DownloadListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DownloadListItemBinding>inflateInternal(inflater, Layout.download_list_item, root, attachToRoot, component);
  }

  public static DownloadListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DownloadListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from download_list_item. The library result is cast to this type.
    return (DownloadListItemBinding)bind(component, view, Layout.download_list_item);
  }
}
