/*
 * Concrete binding for the sleep timer sheet, with no variables. Construction maps the view tree
 * into six slots, the root ConstraintLayout at 0 and the five views with ids at 1 to 5, and hands
 * those five to the parent. It then clears the root's layout tag, tags the root with this binding
 * and schedules one rebind. Every later bind only resets mDirtyFlags.
 */
package com.xx.videoplayer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player2.IdRes2;

/**
 * Implementation with no variables or expressions.
 */
public class VpFragmentSleepTimeLeftBindingImpl extends VpFragmentSleepTimeLeftBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  // binding index of each view that has an id; index 0 is the root
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // The index order fixes which view lands in which parent field: 1 titleText, 2 closeImage, 3
    // leftTimeText, 4 addTimeButton, 5 cancelButton.
    sViewsWithIds.put(IdRes2.vp_title_tv, 1);
    sViewsWithIds.put(IdRes2.vp_close_btn, 2);
    sViewsWithIds.put(IdRes2.vp_sleep_timer_left, 3);
    sViewsWithIds.put(IdRes2.vp_sleep_timer_add5, 4);
    sViewsWithIds.put(IdRes2.vp_sleep_timer_cancel, 5);
  }

  public VpFragmentSleepTimeLeftBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 slots: the root plus the five ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private VpFragmentSleepTimeLeftBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        );
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
    setRootTag(root);
    // Starts with a pending bind, so hasPendingBindings stays true until executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting 0x1 replaces the all-ones start value with the single flag this binding uses.
        mDirtyFlags = 0x1L;
    }
    // requestRebind schedules executeBindings instead of running it now.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Read under the same lock as the writes in invalidateAll and executeBindings.
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observable fields, so no change ever triggers a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // The only work of a bind is to clear the flag.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
