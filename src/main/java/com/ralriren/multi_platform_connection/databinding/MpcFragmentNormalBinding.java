/*
 * Gives typed access to the five views with ids in mpc_fragment_normal: three image views and two
 * text views. Callers either inflate the layout with one of the inflate overloads or attach to a
 * view that already exists with bind. Both routes go through ViewDataBinding with this layout's
 * resource id. The overloads without a component pass DataBindingUtil's default component. A
 * concrete subclass fills the five final fields in its constructor, so they are set once and
 * cannot be reassigned afterwards.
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

/**
 * Binding for mpc_fragment_normal: one final reference per view with an id in that layout.
 */
public abstract class MpcFragmentNormalBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView bgImage;

  @NonNull
  public final AppCompatImageView countryImage;

  @NonNull
  public final AppCompatTextView desText;

  @NonNull
  public final AppCompatImageView logoImage;

  @NonNull
  public final AppCompatTextView scanButton;

  /**
   * The view parameters follow the alphabetical order of the field names, not the layout order, so
   * a subclass must pass each view in the matching position. Swapping two image views would
   * compile and run without any error.
   */
  public MpcFragmentNormalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView bgImage, AppCompatImageView countryImage, AppCompatTextView desText, AppCompatImageView logoImage, AppCompatTextView scanButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgImage = bgImage;
    this.countryImage = countryImage;
    this.desText = desText;
    this.logoImage = logoImage;
    this.scanButton = scanButton;
  }

  @NonNull
  public static MpcFragmentNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params in the XML's root are not resolved against a
    // container, and the caller must attach the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentNormalBinding>inflateInternal(inflater, R.layout.mpc_fragment_normal, null, false, component);
  }

  @NonNull
  public static MpcFragmentNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Passing root lets layout params be built for that parent even when attachToRoot is false.
    // With true, the inflated root is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MpcFragmentNormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MpcFragmentNormalBinding>inflateInternal(inflater, R.layout.mpc_fragment_normal, root, attachToRoot, component);
  }

  public static MpcFragmentNormalBinding bind(@NonNull View view) {
    // For an already inflated view: it must be the root of an mpc_fragment_normal layout, because
    // the lookup is keyed by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MpcFragmentNormalBinding bind(@NonNull View view, @Nullable Object component) {
    return (MpcFragmentNormalBinding)bind(component, view, R.layout.mpc_fragment_normal);
  }
}
