/*
 * Fills the radio list row from a NewEntity. The constructor maps four views and requests a first
 * bind. setItem records a new item and marks it dirty. executeBindings copies the item's title
 * into the title view. In mDirtyFlags, bit 0x1 means the item changed and bit 0x2 means everything
 * must be rebound. Several setItem calls can come before the pending bind runs, because each one
 * only adds a bit.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class DiscoverRadioListItemBindingImpl extends DiscoverRadioListItemBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        ;
        sViewsWithIds = new android.util.SparseIntArray();
        // icon and ivPlay go to slots 2 and 3. title is not in this map and is still read from
        // slot 1.
        sViewsWithIds.put(app.res2.ResourceIds.icon, 2);
        sViewsWithIds.put(app.res2.ResourceIds.ivPlay, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DiscoverRadioListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DiscoverRadioListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go to the base parameters out of numeric order: slot 2 to icon, slot 3 to
        // playIcon, slot 1 to title.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Requests the first bind, so the title is written even if setItem is never called; in
        // that case it gets null text.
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
                setItem((com.ralriren.discover.dao.entity.NewEntity) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.ralriren.discover.dao.entity.NewEntity Item) {
        this.mItem = Item;
        synchronized(this) {
            // ORs in the item bit without dropping the invalidate-all bit. After construction plus
            // one setItem the flags are 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Observers of property id 4 are told before the rebind is scheduled.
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
        // Takes and clears the flags as one step under the lock. A setItem on another thread after
        // this point sets the bit again, so another pass follows.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralriren.discover.dao.entity.NewEntity item = mItem;
        java.lang.String itemTitle = null;

        // Both bits pass the 0x3 mask, so a value of 0x1, 0x2 or 0x3 each leads to the title being
        // written.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, itemTitle stays null and the view is given null text, so an
                // earlier title is not kept.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.title, itemTitle);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
