/*
 * Holds typed references to the twelve views of the mpc_fragment_connected layout, including three
 * background views, status icon and text, music and mv count texts, and a close control. Static
 * factories build a binding either by inflating that layout or from an existing View. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with the layout id, and both bind
 * overloads end in ViewDataBinding.bind. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent(). MpcFragmentConnectedBindingImpl supplies the mapped
 * views.
 */
package com.ralriren.multi_platform_connection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.multi_platform_connection.R;

public abstract class MpcFragmentConnectedBinding extends ViewDataBinding {
  @NonNull
  public final View bgView;

  @NonNull
  public final View bgViewMusic;

  @NonNull
  public final View bgViewMv;

  @NonNull
  public final AppCompatTextView closeConnectionBtn;

  @NonNull
  public final AppCompatImageView closeConnectionIcon;

  @NonNull
  public final AppCompatImageView connectedStatusIconIv;

  @NonNull
  public final AppCompatTextView connectedStatusTv;

  @NonNull
  public final AppCompatImageView flagIv;

  @NonNull
  public final AppCompatTextView musicCountCountTv;

  @NonNull
  public final AppCompatTextView musicCountTitleTv;

  @NonNull
  public final AppCompatTextView mvCountCountTv;

  @NonNull
  public final AppCompatTextView mvCountTitleTv;

  public MpcFragmentConnectedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bgView, View bgViewMusic, View bgViewMv, AppCompatTextView closeConnectionBtn,
      AppCompatImageView closeConnectionIcon, AppCompatImageView connectedStatusIconIv,
      AppCompatTextView connectedStatusTv, AppCompatImageView flagIv,
      AppCompatTextView musicCountCountTv, AppCompatTextView musicCountTitleTv,
      AppCompatTextView mvCountCountTv, AppCompatTextView mvCountTitleTv) {
    // Each view reference is set once here and marked @NonNull, so fragment code can use all
    // twelve fields directly once the binding exists.
    super(_bindingComponent, _root, _localFieldCount);
    this.bgView = bgView;
    this.bgViewMusic = bgViewMusic;
    this.bgViewMv = bgViewMv;
    this.closeConnectionBtn = closeConnectionBtn;
    this.closeConnectionIcon = closeConnectionIcon;
    this.connectedStatusIconIv = connectedStatusIconIv;
    this.connectedStatusTv = connectedStatusTv;
    this.flagIv = flagIv;
    this.musicCountCountTv = musicCountCountTv;
    this.musicCountTitleTv = musicCountTitleTv;
    this.mvCountCountTv = mvCountCountTv;
    this.mvCountTitleTv = mvCountTitleTv;
  }

  @NonNull
  public static MpcFragmentConnectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the root view is returned detached from
    // any view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentConnectedBinding>inflateInternal(inflater, R.layout.mpc_fragment_connected, null, false, component);
  }

  /**
   * A given parent supplies layout parameters; attachToRoot decides whether the inflated root is
   * also added to it.
   */
  @NonNull
  public static MpcFragmentConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentConnectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentConnectedBinding>inflateInternal(inflater, R.layout.mpc_fragment_connected, root, attachToRoot, component);
  }

  /**
   * Binds views that are already inflated instead of creating new ones, using the default
   * component.
   */
  public static MpcFragmentConnectedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MpcFragmentConnectedBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed here tells the library which layout the existing view is expected to
    // come from.
    return (MpcFragmentConnectedBinding)bind(component, view, R.layout.mpc_fragment_connected);
  }
}
