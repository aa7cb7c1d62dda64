/*
 * Binds a page grid item to a HomeAlbumItemEntity by writing the entity's title into the title
 * text view; the image view is handed to the superclass but never written here. The public
 * constructor fills a three-slot array with mapBindings. The private constructor passes the image
 * (slot 2) and the title (slot 1) to the superclass and keeps the root (slot 0). setItem and
 * setVariable mark dirtyFlags and request a rebind, and executeBindings consumes those flags under
 * the instance lock.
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

public class DiscoverPageGridItemBindingImpl extends DiscoverPageGridItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The icon is located by its id into slot 2 and becomes the superclass's imageView.
        sViewsWithIds.put(ResourceIds.icon, 2);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * 0x1 marks a new item and 0x2 a full invalidation; the initial -1 lasts only until the
     * constructor's invalidateAll sets 0x2.
     */
    public long dirtyFlags = -1L;

    public DiscoverPageGridItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DiscoverPageGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the tags that mapBindings used to find the root and title, now that both are held
        // in fields.
        this.titleText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning 0x2 wipes a pending 0x1, but 0x2 alone still passes the 0x3 mask, so the title
        // is rewritten anyway.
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
        // Only variable id 4, matching the id that setItem notifies, is accepted; other ids return
        // false.
        if (4 == variableId) {
            setItem((com.ralriren.discover.dao.entity.HomeAlbumItemEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.ralriren.discover.dao.entity.HomeAlbumItemEntity Item) {
        this.mItem = Item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and zeroing in one locked block means a setItem during this pass leaves a
            // new bit for the following pass.
            this.dirtyFlags = 0;
        }
        // field item
        com.ralriren.discover.dao.entity.HomeAlbumItemEntity item = mItem;
        // initialize
        java.lang.String itemTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null item sends null to setText, so the title view shows no text.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
        }
        // For example, flags of 0x1 from setItem alone give 0x1 & 0x3 = 0x1, which is non-zero, so
        // the title is written.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTitle);
        }
    }
}
