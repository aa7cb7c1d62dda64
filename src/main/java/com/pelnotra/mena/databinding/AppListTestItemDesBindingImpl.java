/*
 * Binds a layout whose root is itself the description text view. Setting an item marks the dirty
 * mask and schedules a rebind. The bind pass then reads and clears the mask under the lock and
 * writes the item's description content into that view, or null text when no item is set.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralriren.apptest.DetailEntity;

public class AppListTestItemDesBindingImpl extends AppListTestItemDesBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id map is needed because the only view is the root, which sits in slot 0.
        sViewsWithIds = null;
    }

    public AppListTestItemDesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of length 1 holds just the root text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private AppListTestItemDesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        // description is the root view, so this clears the root's lookup tag before setRootTag
        // registers the binding on it.
        this.description.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 alone still matches the 0x3 mask, so the description is rewritten on
                // the next pass.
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
            // Only id 4 is accepted; other ids return false and change nothing.
            if (4 == variableId) {
                setItem((DetailEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable DetailEntity Item) {
        this.mItem = Item;
        synchronized(this) {
            // The lock covers only the flag update; the item reference is assigned before it.
            mDirtyFlags |= 0x1L;
        }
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
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the mask in one locked step lets a setItem that arrives during
            // the view write schedule its own pass.
            mDirtyFlags = 0;
        }
        DetailEntity item = mItem;
        java.lang.String itemDesContent = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves itemDesContent null, so the view's text is set to null.
                if (item != null) {
                    // read item.desContent
                    itemDesContent = item.getDesContent();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, itemDesContent);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
