/*
 * Binds the songs row of the discover page. The constructor maps four views from the inflated
 * layout into the base class fields and the root field, then calls invalidateAll to request a
 * first bind. setItem keeps the item it is given, and mDirtyFlags records whether a bind is
 * pending. executeBindings only clears those flags, so none of the views take a value from the
 * item here.
 */
package com.pelnotra.mena.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class DiscoverPageItemSongsBindingImpl extends DiscoverPageItemSongsBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        ;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each listed id puts its view at the given slot of the bindings array. Slot 0 holds the
        // root layout.
        sViewsWithIds.put(app.res2.ResourceIds.home_album_title_tv, 1);
        sViewsWithIds.put(app.res2.ResourceIds.playlist_more, 2);
        sViewsWithIds.put(app.res2.ResourceIds.home_content_recycler, 3);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DiscoverPageItemSongsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are reserved, matching the indexes 0 through 3 that the private constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DiscoverPageItemSongsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in base constructor order: slot 1 (home_album_title_tv), then slot
        // 3 (the recycler), then slot 2 (playlist_more).
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the invalidate-all bit, which replaces the all-ones start value. Any
                // nonzero value keeps hasPendingBindings true until executeBindings clears it.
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
            // Only variable id 4 is accepted. A value of another type fails the cast with
            // ClassCastException, null passes the cast, and any other id returns false with
            // nothing changed.
            if (4 == variableId) {
                setItem((com.ralriren.discover.dao.entity.NewHomeEntity) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.ralriren.discover.dao.entity.NewHomeEntity Item) {
        // Stores the item without touching mDirtyFlags and without requesting a rebind.
        this.mItem = Item;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clears the flags under the same lock invalidateAll uses, so hasPendingBindings
            // reports false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
