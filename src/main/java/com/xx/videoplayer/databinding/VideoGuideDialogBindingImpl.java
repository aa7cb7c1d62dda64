/*
 * Builds the guide dialog binding by mapping the six stub ids to slots, wrapping each ViewStub in
 * a ViewStubProxy and linking each proxy back to this binding. A rebind clears the dirty flag,
 * then runs the pending bindings of whichever step layouts have been inflated. In this way the
 * dialog's binding drives the child bindings it contains, and steps still waiting as stubs are
 * skipped.
 */
package com.xx.videoplayer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player2.IdRes2;

public class VideoGuideDialogBindingImpl extends VideoGuideDialogBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  // binding index of each view that has an id
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Slot 0 is the root, so the six stubs take slots 1 to 6 in step order.
    sViewsWithIds.put(IdRes2.video_guide_step1_viewstub, 1);
    sViewsWithIds.put(IdRes2.video_guide_step2_viewstub, 2);
    sViewsWithIds.put(IdRes2.video_guide_step3_viewstub, 3);
    sViewsWithIds.put(IdRes2.video_guide_step4_viewstub, 4);
    sViewsWithIds.put(IdRes2.video_guide_step5_viewstub, 5);
    sViewsWithIds.put(IdRes2.video_guide_step6_viewstub, 6);
  }
  @NonNull
  public final android.widget.FrameLayout rootLayout;

  public VideoGuideDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots are the root plus the six stub ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private VideoGuideDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each ViewStub is wrapped before the super call, so the base fields hold proxies, never raw
    // stubs.
    super(bindingComponent, root, 0
        , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[1])
        , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[2])
        , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[3])
        , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[4])
        , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[5])
        , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[6])
        );
    // Slot 0 is the root FrameLayout, kept here because the base class has no field for it.
    this.rootLayout = (android.widget.FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Hands each proxy this binding, which the proxy uses when its stub inflates to create the
    // step's binding. This is done in the constructor so it is in place before any step can be
    // inflated.
    this.step1Stub.setContainingBinding(this);
    this.step2Stub.setContainingBinding(this);
    this.step3Stub.setContainingBinding(this);
    this.step4Stub.setContainingBinding(this);
    this.step5Stub.setContainingBinding(this);
    this.step6Stub.setContainingBinding(this);
    // Stores this binding on the root view after the root's tag was cleared above.
    setRootTag(root);
    // Replaces the all-ones initial flag with 1 and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The lock keeps this write from interleaving with executeBindings clearing the flag.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Only this binding's own flag is checked; pending work inside inflated step bindings is not
      // looked at here.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored; every id is reported as set.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed, so no change ever marks the binding dirty.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // The flag is cleared before the child steps run.
      mDirtyFlags = 0;
    }
    // run pending bindings of the stubs that are already inflated
    if (step1Stub.getBinding() != null) {
        // getBinding stays null until the stub is inflated. For example, if only step 2 has been
        // shown, only its binding is executed and the other five checks fall through.
        executeBindingsOn(step1Stub.getBinding());
    }
    if (step2Stub.getBinding() != null) {
        executeBindingsOn(step2Stub.getBinding());
    }
    if (step3Stub.getBinding() != null) {
        executeBindingsOn(step3Stub.getBinding());
    }
    if (step4Stub.getBinding() != null) {
        executeBindingsOn(step4Stub.getBinding());
    }
    if (step5Stub.getBinding() != null) {
        executeBindingsOn(step5Stub.getBinding());
    }
    if (step6Stub.getBinding() != null) {
        // Step 6 is the last step checked; steps are handled in order 1 to 6.
        executeBindingsOn(step6Stub.getBinding());
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
