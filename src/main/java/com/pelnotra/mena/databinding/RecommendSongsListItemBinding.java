/*
 * Defines the typed view holder for a recommended song row: it exposes the row's text views and
 * image views and the bound YTMusicDownloadInfo. The static methods create a binding for
 * R.layout.recommend_songs_list_item, either by inflating it or by attaching to an existing view.
 * The plain overloads fill in DataBindingUtil's default component and forward to the deprecated
 * overloads that take a component. setItem is abstract; the subclass stores the item and refreshes
 * the text views from it.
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

import com.pelnotra.mena.R;
import com.ralriren.dao.entity.YTMusicDownloadInfo;

public abstract class RecommendSongsListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView downloadButton;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView waShareIcon;

  @NonNull
  public final AppCompatTextView artistText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView viewCountText;

  /**
   * Stays null until an item is set; getItem reads it back without copying.
   */
  @Bindable
  public YTMusicDownloadInfo mItem;

  /**
   * The parameter order must match the order in which the subclass passes its mapped slots.
   * Several views share a type, so swapping two of them would still compile but bind the wrong
   * view.
   */
  public RecommendSongsListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView downloadButton, AppCompatTextView durationText,
      AppCompatImageView icon, AppCompatImageView waShareIcon, AppCompatTextView artistText,
      AppCompatTextView titleText, AppCompatTextView viewCountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.downloadButton = downloadButton;
    this.durationText = durationText;
    this.icon = icon;
    this.waShareIcon = waShareIcon;
    this.artistText = artistText;
    this.titleText = titleText;
    this.viewCountText = viewCountText;
  }

  /**
   * A null item is accepted; the subclass then binds null text and a false view-count flag.
   */
  public abstract void setItem(@Nullable YTMusicDownloadInfo item);

  @Nullable
  public YTMusicDownloadInfo getItem() {
    return mItem;
  }

  @NonNull
  public static RecommendSongsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, the row is inflated against root but not added to it, so the
    // caller adds it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecommendSongsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static RecommendSongsListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecommendSongsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here determines which layout inflateInternal inflates and binds.
    return ViewDataBinding.<RecommendSongsListItemBinding>inflateInternal(inflater, R.layout.recommend_songs_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RecommendSongsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecommendSongsListItemBinding>inflateInternal(inflater, R.layout.recommend_songs_list_item, null, false, component);
  }

  @Deprecated
  public static RecommendSongsListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from recommend_songs_list_item, because the lookup uses that
    // layout id before the cast.
    return (RecommendSongsListItemBinding)bind(component, view, R.layout.recommend_songs_list_item);
  }
}
