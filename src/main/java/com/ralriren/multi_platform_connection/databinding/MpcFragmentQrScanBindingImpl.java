/*
 * Builds the concrete binding for mpc_fragment_qr_scan. mapBindings walks the view tree once, and
 * each id listed in sViewsWithIds lands in its own slot of an array. The constructor passes those
 * slots to the parent in its parameter order, keeps the FrameLayout root from slot 0 and schedules
 * a first rebind. Having no variables or observed fields, the class keeps only a dirty flag.
 * invalidateAll raises that flag, executeBindings lowers it, and hasPendingBindings reports it.
 */
package com.ralriren.multi_platform_connection.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralriren.multi_platform_connection.R;

/**
 * Concrete binding for mpc_fragment_qr_scan: no variables and no observed fields.
 */
public class MpcFragmentQrScanBindingImpl extends MpcFragmentQrScanBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 5 in layout order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.preview_view, 1);
        sViewsWithIds.put(R.id.capture_frame, 2);
        sViewsWithIds.put(R.id.scan_line, 3);
        sViewsWithIds.put(R.id.scan_tip_text, 4);
        sViewsWithIds.put(R.id.flashlight_switch, 5);
    }
    @NonNull
    public final android.widget.FrameLayout rootLayout;

    public MpcFragmentQrScanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: slot 0 for the root and slots 1 to 5 for the ids, so the size is the highest
        // slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MpcFragmentQrScanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order: captureFrame is slot 2, flashlightSwitch slot
        // 5, previewView slot 1, scanLine slot 3 and scanTipText slot 4.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.camera.view.PreviewView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        // The root FrameLayout carries no id and sits in slot 0. Its layout tag is cleared before
        // setRootTag attaches this binding to the root.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty, with a rebind requested, right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and dropped, since the layout defines none.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Only clears the dirty flag, so a later hasPendingBindings returns false until
        // invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
