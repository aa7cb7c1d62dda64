/*
 * Typed access to the sleep timer sheet's views: the title, the close image, the time-left text
 * and the two buttons that add time and cancel. The fields are filled once at construction.
 * inflate builds the layout through the data-binding runtime and casts the result to this type.
 */
package com.xx.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import app.player2.LayoutRes;

/**
 * Binding for the vp_fragment_sleep_time_left layout. Each field holds one view with an id.
 */
public abstract class VpFragmentSleepTimeLeftBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final AppCompatTextView leftTimeText;

  @NonNull
  public final AppCompatTextView addTimeButton;

  @NonNull
  public final AppCompatTextView cancelButton;

  /**
   * The views arrive in binding-index order 1 to 5, title first and cancel last; reordering them
   * in the implementation would swap fields of the same type without a compile error.
   */
  public VpFragmentSleepTimeLeftBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView titleText, AppCompatImageView closeImage, AppCompatTextView leftTimeText, AppCompatTextView addTimeButton, AppCompatTextView cancelButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.closeImage = closeImage;
    this.leftTimeText = leftTimeText;
    this.addTimeButton = addTimeButton;
    this.cancelButton = cancelButton;
  }

  @NonNull
  public static VpFragmentSleepTimeLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes null as the DataBindingComponent; the cast relies on the mapper creating
    // VpFragmentSleepTimeLeftBindingImpl for this layout.
    return (VpFragmentSleepTimeLeftBinding) inflateInternal(inflater, LayoutRes.vp_fragment_sleep_time_left, root, attachToRoot, null);
  }
}
