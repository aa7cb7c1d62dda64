/*
 * Binds a new-list row to a NewEntity: its artist, title and formatted length go into three text
 * views, and its hasDuration flag is passed to MediaFormatUtils.visible with the duration view.
 * The public constructor gathers seven views with mapBindings. The private constructor hands six
 * of them to the superclass in that constructor's parameter order and keeps the root layout.
 * setItem or setVariable record a dirty bit and request a rebind. executeBindings takes and clears
 * the bits under the instance lock and then applies all the values together; the icon, download
 * and share views are held but never written here.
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

import util.MediaFormatUtils;

public class DiscoverNewListItemBindingImpl extends DiscoverNewListItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views found by id fill slots 4 to 6; slots 1 to 3 hold the title, artist and duration
        // text views, and slot 0 holds the root.
        sViewsWithIds.put(ResourceIds.icon, 4);
        sViewsWithIds.put(ResourceIds.ivDownload, 5);
        sViewsWithIds.put(ResourceIds.ivWaShare, 6);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bit 0x1 marks a new item and bit 0x2 a full invalidation; the initial -1 is replaced by 0x2
     * when the constructor calls invalidateAll.
     */
    public long dirtyFlags = -1L;

    public DiscoverNewListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DiscoverNewListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's order rather than slot order, so
        // bindings[1] goes last, as titleText.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.artistText.setTag(null);
        this.durationText.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The tags that mapBindings used to find these text views and the root are cleared once
        // the views are held in fields.
        this.titleText.setTag(null);

        setRootTag(root);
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
        // Only variable id 4, the id setItem also notifies, is handled; other ids return false and
        // change nothing.
        if (4 == variableId) {
            setItem((com.ralriren.discover.dao.entity.NewEntity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.ralriren.discover.dao.entity.NewEntity Item) {
        this.mItem = Item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        // The flag is set before the rebind is requested, so the pass that runs sees bit 0x1.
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
            // Reading and zeroing the flags in one locked block means a concurrent setItem leaves
            // a new bit for the next pass instead of being lost.
            this.dirtyFlags = 0;
        }
        // field item
        com.ralriren.discover.dao.entity.NewEntity item = mItem;
        // initialize
        java.lang.String itemTitle = null;
        java.lang.String itemLength = null;
        boolean itemHasDuration = false;
        java.lang.String itemArtist = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item every string stays null and hasDuration stays false, so the
                // text views receive null and the duration view gets false.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.length_format
                    itemLength = item.getLength_format();
                    // read item.hasDuration
                    itemHasDuration = item.hasDuration();
                    // read item.artist
                    itemArtist = item.getArtist();
                }
        }
        // For example, construction leaves 0x2 and setItem ORs in 0x1 to give 0x3; 0x3 & 0x3 is
        // non-zero, so all four writes run. Once the flags are cleared to 0, nothing is written
        // until another bit is set.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistText, itemArtist);
            // Visibility is applied before the text, and both use values read from the same item
            // in this pass.
            MediaFormatUtils.visible(this.durationText, itemHasDuration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, itemLength);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTitle);
        }
    }
}
