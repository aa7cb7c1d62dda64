/*
 * Gives typed access to the four views of the "more videos" panel layout: a close image, a title,
 * a divider and a RecyclerView list. Instances come from inflate or bind. The short overloads add
 * DataBindingUtil's default component and forward to the deprecated ones, which do the inflating
 * or lookup and cast the result.
 */
package com.xx.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.player2.LayoutRes;

public abstract class VideoPlayerMoreLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView closeMoreImage;

  @NonNull
  public final AppCompatTextView moreTitle;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View moreVideoDivider;

  /**
   * Only the view is bound here; no adapter or layout manager is set on it.
   */
  @NonNull
  public final RecyclerView videoList;

  /**
   * The subclass passes 0 for _localFieldCount and supplies the views from slots 1 to 4.
   */
  public VideoPlayerMoreLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView closeMoreImage, AppCompatTextView moreTitle, View moreVideoDivider,
      RecyclerView videoList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeMoreImage = closeMoreImage;
    this.moreTitle = moreTitle;
    this.moreVideoDivider = moreVideoDivider;
    this.videoList = videoList;
  }

  public static VideoPlayerMoreLayoutBinding bind(@NonNull View view) {
    // The view must be the root of the video_player_more_layout layout, or the cast in the
    // deprecated overload fails.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VideoPlayerMoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The views are added to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VideoPlayerMoreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoPlayerMoreLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id to the ViewDataBinding helper and casts the binding it returns.
    return (VideoPlayerMoreLayoutBinding)bind(component, view, LayoutRes.video_player_more_layout);
  }

  @Deprecated
  @NonNull
  public static VideoPlayerMoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates LayoutRes.video_player_more_layout and returns its binding, cast to
    // this type.
    return (VideoPlayerMoreLayoutBinding)inflateInternal(inflater, LayoutRes.video_player_more_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VideoPlayerMoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with no parent and attachToRoot false.
    return (VideoPlayerMoreLayoutBinding)inflateInternal(inflater, LayoutRes.video_player_more_layout, null, false, component);
  }
}
