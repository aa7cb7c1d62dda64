/*
 * Holds the views of a playlist section layout without writing any data into them. The public
 * constructor uses mapBindings to fill four slots, three of them found by id. The private
 * constructor passes the title, recycler and more-text views to the superclass and keeps the root.
 * setItem only stores the entity, so it sets no dirty bit and requests no rebind. executeBindings
 * therefore has only the flags from invalidateAll to clear.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res2.ResourceIds;

public class DiscoverPageItemPlaylistBindingImpl extends DiscoverPageItemPlaylistBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These ids fill slots 1 to 3; the superclass takes them in the order title (1), recycler
        // (3), more text (2).
        sViewsWithIds.put(ResourceIds.home_album_title_tv, 1);
        sViewsWithIds.put(ResourceIds.playlist_more, 2);
        sViewsWithIds.put(ResourceIds.home_content_recycler, 3);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Set to 0x2 by invalidateAll and reset to 0 by executeBindings; setItem never touches it.
     */
    public long dirtyFlags = -1L;

    public DiscoverPageItemPlaylistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DiscoverPageItemPlaylistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // Queues one pass, and all that pass does is clear the 0x2 flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 4 is the only one accepted; it still goes through setItem, so the value is
        // stored without a rebind.
        if (4 == variableId) {
            setItem((com.ralriren.discover.dao.entity.NewHomeEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.ralriren.discover.dao.entity.NewHomeEntity Item) {
        // Stores the entity for getItem only, so hasPendingBindings stays false after this call
        // unless an invalidation is already pending.
        this.mItem = Item;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observed fields whose changes need handling.
        return false;
    }

    @Override
    public void executeBindings() {
        // nothing is bound from the item, so only the dirty flags are cleared
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
