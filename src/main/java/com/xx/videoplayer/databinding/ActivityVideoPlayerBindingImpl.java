/*
 * Concrete binding for the video player screen. It maps each id in sViewsWithIds to a slot of a
 * view array, casts the slots into the base class fields, and tracks pending work in mDirtyFlags.
 * The layout has no variables or observed fields, so invalidateAll, hasPendingBindings and
 * executeBindings only set, read and clear that flag.
 */
package com.xx.videoplayer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player2.IdRes2;

public class ActivityVideoPlayerBindingImpl extends ActivityVideoPlayerBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  // binding index of each view that has an id
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Numbering starts at 1 because slot 0 holds the root view. For example, x_player_view lands
    // in slot 1, which the constructor casts to PlayerView.
    sViewsWithIds.put(IdRes2.x_player_view, 1);
    sViewsWithIds.put(IdRes2.video_bar_layout, 2);
    sViewsWithIds.put(IdRes2.ver_guide_line, 3);
    sViewsWithIds.put(IdRes2.brightness_changing_layer, 4);
    sViewsWithIds.put(IdRes2.brightness_changing_ic, 5);
    sViewsWithIds.put(IdRes2.brightness_changing_pb, 6);
    sViewsWithIds.put(IdRes2.volume_changing_layer, 7);
    sViewsWithIds.put(IdRes2.volume_changing_ic, 8);
    sViewsWithIds.put(IdRes2.volume_changing_pb, 9);
    sViewsWithIds.put(IdRes2.fast_ward_current_time, 10);
    sViewsWithIds.put(IdRes2.waiting_play_pb, 11);
  }

  public ActivityVideoPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Twelve slots are the root plus the eleven ids above; the highest index used, 11, is the
    // waiting progress bar.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ActivityVideoPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.ProgressBar) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (androidx.appcompat.widget.Toolbar) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (android.widget.LinearLayout) bindings[7]
        , (android.widget.ProgressBar) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.ProgressBar) bindings[11]
        , (androidx.media3.ui.PlayerView) bindings[1]
        );
    // Clears the root's tag now that mapBindings has read it; setRootTag then stores this binding
    // on the root so it can be found again from the view.
    this.videoPlayerRoot.setTag(null);
    setRootTag(root);
    // Field initializers have already set mDirtyFlags to all bits on; this replaces that value
    // with 1 and schedules a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The lock keeps this write from racing with executeBindings clearing the flag on another
        // thread.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero value counts as pending, from construction or invalidateAll until
      // executeBindings resets it to 0.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable is stored; the method returns true for every id and ignores the value.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, no field change ever causes a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Resetting the flag is all a rebind does, because the layout has no expressions to write
      // into its views.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
