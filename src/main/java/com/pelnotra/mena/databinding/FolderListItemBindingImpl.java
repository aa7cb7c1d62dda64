/*
 * Writes the folder's dirName into nameText, while folderIcon and pathText are only mapped for the
 * caller to fill. setFolder sets dirty bit 0x1 and invalidateAll sets 0x2, and each asks for a
 * rebind. executeBindings takes and clears the flags under the lock before it writes. The row root
 * is kept as mboundView0 because the base class has no field for it.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Shows the folder's name; the three views are found through their binding_N tags.
 */
public class FolderListItemBindingImpl extends FolderListItemBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FolderListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, then the icon, name and path at 1 to 3 by their binding_N
        // tags. No view is found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FolderListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags were only needed to find the views, so they are cleared once the views are
        // mapped.
        this.mboundView0.setTag(null);
        this.folderIcon.setTag(null);
        this.nameText.setTag(null);
        this.pathText.setTag(null);
        // Stores this binding on the root so it can be looked up from the row view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, so the next executeBindings rewrites nameText
                // even if no folder was ever set.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // 3 is the id of the folder variable.
        if (3 == variableId) {
            // The cast throws ClassCastException when id 3 is given an object that is not a
            // FolderEntity.
            setFolder((com.ralriren.dao.entity.FolderEntity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFolder(@Nullable com.ralriren.dao.entity.FolderEntity Folder) {
        this.mFolder = Folder;
        synchronized(this) {
            // Or-ed in so that a pending full rebind (0x2) is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step means a setFolder during binding sets a new
            // bit and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralriren.dao.entity.FolderEntity folder = mFolder;
        java.lang.String folderDirName = null;

        // Either bit (0x3) rewrites the name. A null folder leaves folderDirName null and clears
        // the text.
        if ((dirtyFlags & 0x3L) != 0) {
                if (folder != null) {
                    // read folder.dirName
                    folderDirName = folder.getDirName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, folderDirName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): folder
        flag 1 (0x2L): null
    flag mapping end*/
}
