/*
 * Holds the views of the playing_list_item row: the title, artist, icon, playing indicator, menu
 * and share button views. It has no bindable variable, so it offers no setter for row data. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with that layout id, and the bind
 * overloads go through ViewDataBinding.bind. When no component is given, DataBindingUtil's default
 * component is passed.
 */
package com.pelnotra.mena.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.res2.Layout;

public abstract class PlayingListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatImageView playingIndicator;

  @NonNull
  public final AppCompatImageView menuButton;

  @NonNull
  public final AppCompatImageView shareButton;

  @NonNull
  public final AppCompatTextView artistText;

  /**
   * Stores each view as a public final reference; the base constructor keeps the component, the
   * root and the local field count.
   */
  public PlayingListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, AppCompatImageView iconImage,
      AppCompatImageView playingIndicator, AppCompatImageView menuButton,
      AppCompatImageView shareButton, AppCompatTextView artistText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.playingIndicator = playingIndicator;
    this.menuButton = menuButton;
    this.shareButton = shareButton;
    this.artistText = artistText;
  }

  @NonNull
  public static PlayingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PlayingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When root is given, it provides layout params for the row, and attachToRoot decides whether
    // the row is added to it.
    return ViewDataBinding.<PlayingListItemBinding>inflateInternal(inflater, Layout.playing_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PlayingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the row root gets no parent layout params until it is added to
    // one.
    return ViewDataBinding.<PlayingListItemBinding>inflateInternal(inflater, Layout.playing_list_item, null, false, component);
  }

  public static PlayingListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayingListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of playing_list_item; the result is cast to this type.
    return (PlayingListItemBinding)bind(component, view, Layout.playing_list_item);
  }
}
