/*
 * Fills the wiper apps row from a WiperAppEntity. The constructor maps five views and requests a
 * first bind. setItem stores the item, marks bit 0x1 and requests a rebind. executeBindings then
 * writes two of the item's strings into appSize and title, while appIcon and appPostStatus are
 * left untouched. Bit 0x2 in mDirtyFlags stands for rebind everything and is the value
 * invalidateAll sets.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class DiscoverWiperAppsListBindingImpl extends DiscoverWiperAppsListBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        ;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only app_icon and app_post_status are listed, at slots 3 and 4. appSize and title are
        // read from slots 2 and 1.
        sViewsWithIds.put(app.res2.ResourceIds.app_icon, 3);
        sViewsWithIds.put(app.res2.ResourceIds.app_post_status, 4);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DiscoverWiperAppsListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: slot 0 for the root and slots 1 to 4 for the row views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DiscoverWiperAppsListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // appSize and title are the two views this binding writes. Their tags are cleared along
        // with the root's.
        this.appSize.setTag(null);
        this.title.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
                // Only id 4 is accepted. A non-WiperAppEntity value fails the cast with
                // ClassCastException.
                setItem((com.ralriren.dao.entity.WiperAppEntity) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.ralriren.dao.entity.WiperAppEntity Item) {
        this.mItem = Item;
        synchronized(this) {
            // ORs in bit 0x1, so a bind that is already pending keeps its invalidate-all bit.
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
            // Snapshots and resets the flags under the lock, so a setItem that runs during this
            // bind schedules its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralriren.dao.entity.WiperAppEntity item = mItem;
        java.lang.String itemTitle = null;
        java.lang.String itemV_name = null;

        // On a fresh binding with an item set, the flags are 0x3, the mask matches, and both
        // getters are read. With a null item, both strings stay null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.v_name
                    itemV_name = item.getV_name();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // appSize receives the item's v_name string. This layout has no separate size value.
            TextViewBindingAdapter.setText(this.appSize, itemV_name);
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
