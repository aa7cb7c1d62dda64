/*
 * Gives typed access to the ten views of the bottom playback controller layout: two time labels, a
 * seek bar, six image views and a constraint Group. Instances come from inflate, which builds new
 * views, or from bind, which wraps views already inflated from the same layout. The short
 * overloads pass DataBindingUtil's default component to the deprecated ones, which do the work and
 * cast the result. Every field is final and set only by the constructor.
 */
package com.xx.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.player2.LayoutRes;

public abstract class BottomControllerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView audioTrackButton;

  @NonNull
  public final AppCompatTextView currentTimeText;

  @NonNull
  public final AppCompatImageView lockAutoRotateButton;

  @NonNull
  public final AppCompatImageView lockedButton;

  /**
   * A ConstraintLayout Group, which the subclass takes from slot 10 of its mapped view array.
   */
  @NonNull
  public final Group playGroup;

  @NonNull
  public final AppCompatImageView playPauseButton;

  /**
   * The subclass fills this from slot 1, the slot keyed by vp_btm_progress_sb.
   */
  @NonNull
  public final AppCompatSeekBar progressSeekBar;

  @NonNull
  public final AppCompatImageView rotateButton;

  @NonNull
  public final AppCompatImageView subtitleButton;

  @NonNull
  public final AppCompatTextView totalTimeText;

  /**
   * The layout's root view is not a parameter here; the subclass keeps it in its own rootLayout
   * field. The subclass passes 0 for _localFieldCount.
   */
  public BottomControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView audioTrackButton, AppCompatTextView currentTimeText,
      AppCompatImageView lockAutoRotateButton, AppCompatImageView lockedButton, Group playGroup,
      AppCompatImageView playPauseButton, AppCompatSeekBar progressSeekBar,
      AppCompatImageView rotateButton, AppCompatImageView subtitleButton,
      AppCompatTextView totalTimeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioTrackButton = audioTrackButton;
    this.currentTimeText = currentTimeText;
    this.lockAutoRotateButton = lockAutoRotateButton;
    this.lockedButton = lockedButton;
    this.playGroup = playGroup;
    this.playPauseButton = playPauseButton;
    this.progressSeekBar = progressSeekBar;
    this.rotateButton = rotateButton;
    this.subtitleButton = subtitleButton;
    this.totalTimeText = totalTimeText;
  }

  public static BottomControllerBinding bind(@NonNull View view) {
    // The view must be the root of the bottom_controller layout, or the cast in the deprecated
    // overload fails.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The views are added to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the returned root view is not in any hierarchy yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomControllerBinding bind(@NonNull View view, @Nullable Object component) {
    // Hands this layout's id to the ViewDataBinding helper and casts the binding it returns.
    return (BottomControllerBinding)bind(component, view, LayoutRes.bottom_controller);
  }

  @Deprecated
  @NonNull
  public static BottomControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates LayoutRes.bottom_controller and returns its binding, cast to this
    // type.
    return (BottomControllerBinding)inflateInternal(inflater, LayoutRes.bottom_controller, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BottomControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with root null and attachToRoot false.
    return (BottomControllerBinding)inflateInternal(inflater, LayoutRes.bottom_controller, null, false, component);
  }
}
