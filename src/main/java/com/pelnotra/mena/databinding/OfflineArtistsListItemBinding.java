/*
 * Declares the views of the offline_artists_list_item row and its single ArtistsEntity variable,
 * and leaves setArtist to the subclass that writes the artist into the views. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with that layout id, and the bind overloads go
 * through ViewDataBinding.bind. When no component is passed, DataBindingUtil's default component
 * is used.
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

import com.ralriren.dao.entity.ArtistsEntity;

import app.res2.Layout;

public abstract class OfflineArtistsListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView artistIcon;

  @NonNull
  public final AppCompatTextView artistName;

  @NonNull
  public final AppCompatTextView firstLetterText;

  @NonNull
  public final AppCompatImageView noArtistIcon;

  @NonNull
  public final AppCompatTextView songsCountText;

  /**
   * Holds the last value given to setArtist and stays null until one is set; getArtist returns it
   * and the subclass's binding pass reads it.
   */
  @Bindable
  public ArtistsEntity mArtist;

  public OfflineArtistsListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView artistIcon, AppCompatTextView artistName,
      AppCompatTextView firstLetterText, AppCompatImageView noArtistIcon,
      AppCompatTextView songsCountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.artistIcon = artistIcon;
    this.artistName = artistName;
    this.firstLetterText = firstLetterText;
    this.noArtistIcon = noArtistIcon;
    this.songsCountText = songsCountText;
  }

  /**
   * The subclass stores the artist, marks it dirty and schedules a rebind instead of writing the
   * views directly.
   */
  public abstract void setArtist(@Nullable ArtistsEntity artist);

  @Nullable
  public ArtistsEntity getArtist() {
    return mArtist;
  }

  @NonNull
  public static OfflineArtistsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OfflineArtistsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OfflineArtistsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // root may be null. When it is given, it provides layout params for the row, and attachToRoot
    // decides whether the row is added to it.
    return ViewDataBinding.<OfflineArtistsListItemBinding>inflateInternal(inflater, Layout.offline_artists_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static OfflineArtistsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the row root gets no parent layout params until it is added to
    // one.
    return ViewDataBinding.<OfflineArtistsListItemBinding>inflateInternal(inflater, Layout.offline_artists_list_item, null, false, component);
  }

  public static OfflineArtistsListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OfflineArtistsListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a row that is already inflated; the view should be the root of
    // offline_artists_list_item.
    return (OfflineArtistsListItemBinding)bind(component, view, Layout.offline_artists_list_item);
  }
}
