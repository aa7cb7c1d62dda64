/*
 * Exposes the six step placeholders of the video guide dialog layout as ViewStubProxy objects, so
 * a caller can inflate each step's content on demand and reach it afterwards. A binding is created
 * with inflate or bind. The short overloads supply DataBindingUtil's default component and defer
 * to the deprecated ones, which cast the helper's result.
 */
package com.xx.videoplayer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import app.player2.LayoutRes;

public abstract class VideoGuideDialogBinding extends ViewDataBinding {
  /**
   * A proxy rather than the ViewStub itself. After the stub inflates, the proxy also gives access
   * to the inflated view and, if that layout has one, its binding.
   */
  @NonNull
  public final ViewStubProxy step1Stub;

  @NonNull
  public final ViewStubProxy step2Stub;

  @NonNull
  public final ViewStubProxy step3Stub;

  @NonNull
  public final ViewStubProxy step4Stub;

  @NonNull
  public final ViewStubProxy step5Stub;

  @NonNull
  public final ViewStubProxy step6Stub;

  /**
   * The subclass builds each proxy from a ViewStub slot and passes 0 for _localFieldCount.
   */
  public VideoGuideDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewStubProxy step1Stub, ViewStubProxy step2Stub, ViewStubProxy step3Stub,
      ViewStubProxy step4Stub, ViewStubProxy step5Stub, ViewStubProxy step6Stub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.step1Stub = step1Stub;
    this.step2Stub = step2Stub;
    this.step3Stub = step3Stub;
    this.step4Stub = step4Stub;
    this.step5Stub = step5Stub;
    this.step6Stub = step6Stub;
  }

  public static VideoGuideDialogBinding bind(@NonNull View view) {
    // The view must be the root of the video_guide_dialog layout, or the cast in the deprecated
    // overload fails.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VideoGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The views are added to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VideoGuideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoGuideDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id to the ViewDataBinding helper and casts the binding it returns.
    return (VideoGuideDialogBinding)bind(component, view, LayoutRes.video_guide_dialog);
  }

  @Deprecated
  @NonNull
  public static VideoGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates LayoutRes.video_guide_dialog; the stubs inside stay uninflated
    // until a caller inflates them.
    return (VideoGuideDialogBinding)inflateInternal(inflater, LayoutRes.video_guide_dialog, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static VideoGuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with no parent and attachToRoot false.
    return (VideoGuideDialogBinding)inflateInternal(inflater, LayoutRes.video_guide_dialog, null, false, component);
  }
}
