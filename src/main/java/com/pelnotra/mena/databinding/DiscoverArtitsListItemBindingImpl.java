/*
 * Fills the follow-controls artist row, where only the title text is driven by data, from the
 * item's getTitle. mapBindings finds six views: the root, title, icon, barrier, and the follow and
 * unfollow texts. setItem and invalidateAll set bits in mDirtyFlags under the object lock and
 * request a rebind. executeBindings snapshots and clears those bits under the same lock, then
 * updates the title if either bit was set. Nothing inside the item is observed, so its later
 * changes show only after another setItem or invalidateAll.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.ResourceIds;

public class DiscoverArtitsListItemBindingImpl extends DiscoverArtitsListItemBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These ids map to slots 2 to 5. Slot 1, the title, is not listed and is found through its
        // binding tag; slot 0 is the root.
        sViewsWithIds.put(ResourceIds.icon, 2);
        sViewsWithIds.put(ResourceIds.barrier, 3);
        sViewsWithIds.put(ResourceIds.tvFollow, 4);
        sViewsWithIds.put(ResourceIds.tvUnFollow, 5);
    }

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DiscoverArtitsListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover indices 0 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DiscoverArtitsListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the binding tags that mapBindings read from the two tagged views.
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (4 == variableId) {
            setItem((com.ralriren.discover.dao.entity.ArtistNetEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.ralriren.discover.dao.entity.ArtistNetEntity Item) {
        this.item = Item;
        synchronized(this) {
            // Sets bit 0x1, whereas invalidateAll replaces all bits with 0x2.
            mDirtyFlags |= 0x1L;
        }
        // 4 is the same variable id that setVariable accepts for the item.
        notifyPropertyChanged(4);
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
            // Because the flags are copied and then zeroed under the lock, a setItem that arrives
            // during the update sets a fresh bit and requests another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralriren.discover.dao.entity.ArtistNetEntity item = this.item;
        java.lang.String itemTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemTitle);
        }
    }

    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
