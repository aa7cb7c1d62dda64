/*
 * Holds typed references to the twelve views of the video player screen layout and produces them
 * from that layout. A caller either inflates new views through an inflate overload or wraps an
 * already inflated root through bind. Each short overload fills in DataBindingUtil's default
 * component and forwards to a deprecated variant, which calls the ViewDataBinding helper and casts
 * its result. The fields are final and set once by the constructor, so a subclass must hand over
 * every view when it calls it.
 */
package com.xx.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.media3.ui.PlayerView;

import app.player2.LayoutRes;

public abstract class ActivityVideoPlayerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView brightnessChangingIc;

  @NonNull
  public final LinearLayout brightnessChangingLayer;

  @NonNull
  public final ProgressBar brightnessChangingPb;

  @NonNull
  public final AppCompatTextView fastWardCurrentTime;

  @NonNull
  public final Guideline verGuideLine;

  @NonNull
  public final Toolbar videoBarLayout;

  @NonNull
  public final AppCompatImageView volumeChangingIc;

  @NonNull
  public final LinearLayout volumeChangingLayer;

  @NonNull
  public final ProgressBar volumeChangingPb;

  /**
   * The root of the layout; the subclass takes it from slot 0 of its mapped view array rather than
   * from an id lookup.
   */
  @NonNull
  public final ConstraintLayout videoPlayerRoot;

  @NonNull
  public final ProgressBar waitingPlayPb;

  /**
   * The subclass fills this from the slot keyed by the x_player_view id. The field name does not
   * decide which view it gets.
   */
  @NonNull
  public final PlayerView playerView;

  public ActivityVideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView brightnessChangingIc, LinearLayout brightnessChangingLayer,
      ProgressBar brightnessChangingPb, AppCompatTextView fastWardCurrentTime, Guideline verGuideLine,
      Toolbar videoBarLayout, AppCompatImageView volumeChangingIc, LinearLayout volumeChangingLayer,
      ProgressBar volumeChangingPb, ConstraintLayout videoPlayerRoot, ProgressBar waitingPlayPb,
      PlayerView playerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brightnessChangingIc = brightnessChangingIc;
    this.brightnessChangingLayer = brightnessChangingLayer;
    this.brightnessChangingPb = brightnessChangingPb;
    this.fastWardCurrentTime = fastWardCurrentTime;
    this.verGuideLine = verGuideLine;
    this.videoBarLayout = videoBarLayout;
    this.volumeChangingIc = volumeChangingIc;
    this.volumeChangingLayer = volumeChangingLayer;
    this.volumeChangingPb = volumeChangingPb;
    this.videoPlayerRoot = videoPlayerRoot;
    this.waitingPlayPb = waitingPlayPb;
    this.playerView = playerView;
  }

  /**
   * The view must be the root of the activity_video_player layout. The deprecated overload casts
   * the binding it gets back, which throws ClassCastException if that binding is of another type.
   */
  public static ActivityVideoPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates into root but adds the views to it only when attachToRoot is true; root still
    // supplies layout parameters for the new top view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // somewhere itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoPlayerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's id so the helper can produce the binding class registered for it.
    return (ActivityVideoPlayerBinding)bind(component, view, LayoutRes.activity_video_player);
  }

  @Deprecated
  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates LayoutRes.activity_video_player and returns the binding for the new
    // views; the cast rests on that layout mapping to this class.
    return (ActivityVideoPlayerBinding)inflateInternal(inflater, LayoutRes.activity_video_player, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with a null parent and attachToRoot false. With no
    // parent, layout parameters declared on the layout's root view are not applied.
    return (ActivityVideoPlayerBinding)inflateInternal(inflater, LayoutRes.activity_video_player, null, false, component);
  }
}
