/*
 * Fills the downloading row from a DownloadingEntity by writing its display name into pathText.
 * setEntity and invalidateAll each set a bit in mDirtyFlags and ask for a rebind. executeBindings
 * then takes and clears the flags under the lock and writes the text if either of its two bits is
 * set. The constructor maps the tagged views once and starts with a full rebind, so the row is
 * filled even before an entity arrives.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Shows the entity's display name; the fragment sets the other fifteen views by hand. Every view
 * is found through its binding_N tag.
 */
public class DownloadingListItemBindingImpl extends DownloadingListItemBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;

    public DownloadingListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the root row, slots 1 to 14 the tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * Slot N is the view tagged binding_N. The casts follow the order of the base constructor's
     * parameters, and a view of another type in a slot fails with ClassCastException when the row
     * is inflated.
     */
    private DownloadingListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.view.View) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            );
        // Once the views are mapped, their binding_N tags are no longer needed, so they are
        // cleared and left free for other use.
        this.root.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        this.divider.setTag(null);
        this.icon.setTag(null);
        this.errorText.setTag(null);
        this.pathText.setTag(null);
        this.actionIcon.setTag(null);
        this.menuIcon.setTag(null);
        this.sizeText.setTag(null);
        this.speedText.setTag(null);
        this.progressBar.setTag(null);
        this.progressText.setTag(null);
        this.statusText.setTag(null);
        this.timeText.setTag(null);
        // Stores this binding on the root view, so it can be found again from the row view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This sets rather than ors the flags, so bit 0x2 alone forces the next
                // executeBindings to rewrite pathText. Right after construction the entity is
                // still null, so the text is set to null.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether for the entity or a full rebind, means executeBindings still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the id of the entity variable.
        if (2 == variableId) {
            setEntity((com.ralriren.dao.entity.DownloadingEntity) variable);
        }
        else {
            // Other ids are reported as not taken, so a caller can tell that this layout lacks
            // that variable.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setEntity(@Nullable com.ralriren.dao.entity.DownloadingEntity Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Bit 0x1 marks the entity as changed. It is or-ed in, so a pending full rebind (0x2)
            // is kept.
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners that the bindable entity changed before the rebind is
        // scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed up is 0, so no field is observed and no change is ever
        // taken.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step. A setEntity that runs during the bind
        // sets a fresh bit and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralriren.dao.entity.DownloadingEntity entity = mEntity;
        java.lang.String entityDisPlayName = null;

        // Mask 0x3 covers both bits, a new entity or a full rebind. With a null entity the name
        // stays null and the text is cleared.
        if ((dirtyFlags & 0x3L) != 0) {
                if (entity != null) {
                    // read entity.disPlayName
                    entityDisPlayName = entity.getDisPlayName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.pathText, entityDisPlayName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): null
    flag mapping end*/
}
