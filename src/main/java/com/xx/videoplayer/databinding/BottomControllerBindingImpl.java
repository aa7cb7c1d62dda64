/*
 * Concrete binding for the bottom controller layout. The constructor maps ten ids to array slots,
 * casts them into the base class fields and keeps slot 0, the root, in rootLayout. Dirty state
 * lives in one flag that invalidateAll sets, hasPendingBindings reads and executeBindings clears.
 * No variable or observed field is involved.
 */
package com.xx.videoplayer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player2.IdRes2;

public class BottomControllerBindingImpl extends BottomControllerBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  // binding index of each view that has an id
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Slot 0 is taken by the root, so ids start at 1. For example, vp_btm_progress_sb is slot 1
    // and becomes progressSeekBar.
    sViewsWithIds.put(IdRes2.vp_btm_progress_sb, 1);
    sViewsWithIds.put(IdRes2.vp_btm_current_time_tv, 2);
    sViewsWithIds.put(IdRes2.vp_btm_total_time_tv, 3);
    sViewsWithIds.put(IdRes2.vp_btm_subtitle_btn, 4);
    sViewsWithIds.put(IdRes2.vp_btm_audio_track_btn, 5);
    sViewsWithIds.put(IdRes2.vp_btm_rotate_btn, 6);
    sViewsWithIds.put(IdRes2.vp_btm_lock_auto_rotate_btn, 7);
    sViewsWithIds.put(IdRes2.vp_btm_play_pause_btn, 8);
    sViewsWithIds.put(IdRes2.vp_btm_locked_btn, 9);
    sViewsWithIds.put(IdRes2.vp_btm_play_group, 10);
  }
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public BottomControllerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Eleven slots are the root plus the ten ids above; index 10, the play Group, is the highest
    // one read.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private BottomControllerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
        , (androidx.constraintlayout.widget.Group) bindings[10]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (androidx.appcompat.widget.AppCompatSeekBar) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
    // The base class has no field for the root, so it is stored here from slot 0.
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag after mapping has read it; setRootTag then stores this binding on the
    // root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial flag with 1 and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The write is locked so it cannot interleave with executeBindings resetting the flag.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Pending from construction or invalidateAll until executeBindings sets the flag back to 0.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored; every variableId is reported as set and the value is dropped.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed, so a field change never marks this binding dirty.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // There are no expressions to apply, so a rebind only resets the flag.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
