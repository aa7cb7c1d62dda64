/*
 * Finds the playlist row's views once, keeps a two-bit dirty mask, and on each bind pass copies
 * the item's name into the title. setItem and invalidateAll set bits and schedule a rebind.
 * executeBindings later reads and clears the mask under the instance lock, then writes the views.
 * Only the title depends on the item; callers set the other views directly.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res2.ResourceIds;

public class AddedPlayListItemBindingImpl extends AddedPlayListItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slots in the bindings array; slot 0 (the root layout) and slot 1
        // (the title) are absent, so they are found by the tags that setTag(null) clears below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.icon, 2);
        sViewsWithIds.put(ResourceIds.ivPlay, 3);
        sViewsWithIds.put(ResourceIds.divide_space, 4);
        sViewsWithIds.put(ResourceIds.list_count, 5);
        sViewsWithIds.put(ResourceIds.bottom_space, 6);
        sViewsWithIds.put(ResourceIds.ivMenu, 7);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AddedPlayListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 is the bindings array length: slots 0 through 7, the highest being ivMenu at 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AddedPlayListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order; for example,
        // bottomSpace comes first from slot 6 and title comes last from slot 1.
        super(bindingComponent, root, 0
            , (androidx.legacy.widget.Space) bindings[6]
            , (androidx.legacy.widget.Space) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the lookup tags on the views that were found by tag, so a later lookup does not
        // take them for unbound views.
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Forces a first pass that writes the title even with no item set, so the row starts with
        // empty title text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2 alone still matches the 0x3 mask in
                // executeBindings, so every expression is re-evaluated and a pending item bit
                // needs no separate handling.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts as all ones, but the constructor's invalidateAll sets it to 0x2, so
            // this becomes false only after a bind pass has cleared it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Id 4 is the only variable this layout takes; any other id leaves the binding
            // unchanged and returns false.
            if (4 == variableId) {
                setItem((com.ralriren.dao.entity.PlayListDir) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.ralriren.dao.entity.PlayListDir Item) {
        // Only the flag update is locked; the item reference is written before the lock is taken.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Fires the property-change callback for id 4 before asking for a rebind, so listeners see
        // the new item before the views do.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing can mark the binding dirty through this
        // path.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a copy and zeroing the mask in one locked step means a setItem that arrives
            // while views are being written sets a new bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralriren.dao.entity.PlayListDir item = mItem;
        java.lang.String itemName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, itemName stays null and the title is set to null text rather
                // than left unchanged.
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
