/*
 * Binds a grid item layout to a ChartsEntity by writing the entity's title into the title text
 * view. The public constructor has mapBindings collect the layout's views into a three-slot array.
 * The private constructor passes two of them to the superclass and keeps the root. setItem or
 * setVariable mark a dirty bit and request a rebind. executeBindings later reads and clears those
 * bits under the instance lock and pushes the title, and that lock guards dirtyFlags across all of
 * these calls.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res2.ResourceIds;

public class DiscoverNewGridItemBindingImpl extends DiscoverNewGridItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The icon view is located by its id and lands in slot 2; slot 0 holds the root and slot 1
        // the title text view.
        sViewsWithIds.put(ResourceIds.icon, 2);
    }
    // views
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * Bit 0x1 marks a new item and bit 0x2 a full invalidation; the initial -1 sets every bit
     * until the constructor's invalidateAll replaces it with 0x2.
     */
    public long dirtyFlags = -1L;

    public DiscoverNewGridItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private DiscoverNewGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.imageview.ShapeableImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // mapBindings found these views by their tags, so the tags are cleared once the views are
        // held in fields.
        this.rootLayout.setTag(null);
        this.title.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending item bit is dropped; 0x2 alone still
            // passes the 0x3 check in executeBindings.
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
        // Only variable id 4, the same id setItem announces, is accepted; any other id returns
        // false and leaves the binding untouched.
        if (4 == variableId) {
            setItem((com.ralriren.discover.dao.entity.ChartsEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.ralriren.discover.dao.entity.ChartsEntity Item) {
        this.item = Item;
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
            // Taking the flags and zeroing them in one locked step means a setItem arriving
            // mid-pass sets a fresh bit for the next pass instead of being lost.
            this.dirtyFlags = 0;
        }
        // field item
        com.ralriren.discover.dao.entity.ChartsEntity item = this.item;
        // initialize
        java.lang.String item$Title = null;

        // For example, construction leaves 0x2 and setItem ORs in 0x1 to give 0x3; 0x3 & 0x3 is
        // non-zero, so the title is read and written.
        if ((dirtyFlags & 0x3L) != 0) {

                // A null item leaves the title null, so setText is given null and the text view
                // shows no title.
                if (item != null) {
                    // read item.title
                    item$Title = item.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, item$Title);
        }
    }
}
