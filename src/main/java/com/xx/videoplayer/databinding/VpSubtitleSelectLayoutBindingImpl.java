/*
 * Concrete binding for the subtitle picker layout. mapBindings walks the inflated tree once and
 * puts each view whose id is in sViewsWithIds at its index. The private constructor then hands
 * those views to the base class fields. The layout has no variables or expressions, so a binding
 * pass only clears the dirty flag.
 */
package com.xx.videoplayer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player2.IdRes2;

/**
 * Implementation with no variables or expressions.
 */
public class VpSubtitleSelectLayoutBindingImpl extends VpSubtitleSelectLayoutBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  // binding index of each view that has an id; index 0 is the root
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Indices 1 to 4 must match the casts in the private constructor. The count of 5 passed to
    // mapBindings covers these four plus the root at index 0.
    sViewsWithIds.put(IdRes2.vp_subtitle_title_tv, 1);
    sViewsWithIds.put(IdRes2.vp_subtitle_close_btn, 2);
    sViewsWithIds.put(IdRes2.vp_select_srt_file_btn, 3);
    sViewsWithIds.put(IdRes2.vp_subtitle_list_rv, 4);
  }

  public VpSubtitleSelectLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private VpSubtitleSelectLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields means nothing observable is tracked, so onFieldChange never has anything
    // to react to.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        );
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
    // Tags the root view with this binding so the data-binding runtime can find the binding from
    // the view.
    setRootTag(root);
    // Marks everything dirty and schedules a rebind. That rebind reaches executeBindings, which
    // only clears the flag.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1L is the single flag here, and it stands for the whole binding.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts every variable id and stores nothing, because the layout declares no variables.
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * There is nothing to bind. Clearing the flag is what makes hasPendingBindings report false
   * afterwards.
   */
  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
