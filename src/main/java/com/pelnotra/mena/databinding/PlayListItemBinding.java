/*
 * Declares the views of the play_list_item row, including playingBackground as a plain View and a
 * sortButton image, plus its single MusicEntity variable, whose setter is left to the subclass.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with that layout id, and the bind
 * overloads go through ViewDataBinding.bind. The overloads without a component pass
 * DataBindingUtil's default component.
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

import com.ralriren.dao.entity.MusicEntity;

import app.res2.Layout;

public abstract class PlayListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView artistText;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatImageView menuButton;

  /**
   * Held as a plain View; the binding pass never writes to it.
   */
  @NonNull
  public final View playingBackground;

  @NonNull
  public final AppCompatImageView sortButton;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Holds the last item given to setItem and stays null until one is set; getItem returns it and
   * the binding pass reads it.
   */
  @Bindable
  public MusicEntity mItem;

  public PlayListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView artistText, AppCompatTextView durationText,
      AppCompatImageView iconImage, AppCompatImageView menuButton, View playingBackground,
      AppCompatImageView sortButton, AppCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.artistText = artistText;
    this.durationText = durationText;
    this.iconImage = iconImage;
    this.menuButton = menuButton;
    this.playingBackground = playingBackground;
    this.sortButton = sortButton;
    this.titleText = titleText;
  }

  /**
   * The subclass stores the item, sets its dirty bit and schedules a rebind rather than writing
   * the views right away.
   */
  public abstract void setItem(@Nullable MusicEntity item);

  @Nullable
  public MusicEntity getItem() {
    return mItem;
  }

  @NonNull
  public static PlayListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PlayListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PlayListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // When root is given, it provides layout params for the row, and attachToRoot decides whether
    // the row is added to it.
    return ViewDataBinding.<PlayListItemBinding>inflateInternal(inflater, Layout.play_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PlayListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the root gets no parent layout params until it is added to
    // one.
    return ViewDataBinding.<PlayListItemBinding>inflateInternal(inflater, Layout.play_list_item, null, false, component);
  }

  public static PlayListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PlayListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a play_list_item layout; the result is cast to this type.
    return (PlayListItemBinding)bind(component, view, Layout.play_list_item);
  }
}
