/*
 * Holds typed references to the artist row's views: an avatar image view and title and subtitle
 * text views. It also holds a bindable ArtistEntity item. The static inflate and bind methods give
 * the discover_artist_list_item layout to ViewDataBinding to build or wrap the binding. Applying
 * the item to the views is left to the subclass that implements setItem.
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

import com.ralriren.discover.dao.entity.ArtistEntity;

import app.res2.Layout;

public abstract class DiscoverArtistListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView avatar;

  @NonNull
  public final AppCompatTextView subtitleView;

  @NonNull
  public final AppCompatTextView titleView;

  /**
   * Read by getItem and written only through the abstract setItem, so it is null until a subclass
   * stores an item.
   */
  @Bindable
  public ArtistEntity mItem;

  public DiscoverArtistListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView avatar, AppCompatTextView subtitleView,
      AppCompatTextView titleView) {
    // The field count passed up tells the base class how many observable fields the subclass will
    // track.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  /**
   * The subclass decides whether setting an item marks views dirty or schedules a rebind.
   */
  public abstract void setItem(@Nullable ArtistEntity item);

  @Nullable
  public ArtistEntity getItem() {
    return mItem;
  }

  @NonNull
  public static DiscoverArtistListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the registered default component, which is null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DiscoverArtistListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // attachToRoot true adds the row to root; false only uses root for layout params.
    return ViewDataBinding.<DiscoverArtistListItemBinding>inflateInternal(inflater, Layout.discover_artist_list_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DiscoverArtistListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DiscoverArtistListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent, so the row is detached and has no parent layout params.
    return ViewDataBinding.<DiscoverArtistListItemBinding>inflateInternal(inflater, Layout.discover_artist_list_item, null, false, bindingComponent);
  }

  public static DiscoverArtistListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DiscoverArtistListItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast only holds if the view was inflated from discover_artist_list_item.
    return (DiscoverArtistListItemBinding)bind(bindingComponent, view, Layout.discover_artist_list_item);
  }
}
