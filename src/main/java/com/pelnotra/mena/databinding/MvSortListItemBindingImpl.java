/*
 * Fills one video row from its VideoEntity. setItem stores the item, raises flag 0x1 and requests
 * a rebind; executeBindings later reads title, size and duration and writes them to three views.
 * Flag 0x2 is the full-invalidate flag set at construction, so the first pass and every item
 * change take the same path through the 0x3 mask.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.VideoEntity;

import app.res2.ResourceIds;

import util.MediaFormatUtils;

public class MvSortListItemBindingImpl extends MvSortListItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the views reached by id are listed here; titleText, durationText and sizeText sit
        // at slots 1 to 3 and are placed by mapBindings without an id entry.
        sViewsWithIds.put(ResourceIds.icon, 4);
        sViewsWithIds.put(ResourceIds.artist, 5);
        sViewsWithIds.put(ResourceIds.ivWaShare, 6);
        sViewsWithIds.put(ResourceIds.ivMenu, 7);
    }

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public MvSortListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private MvSortListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (com.ralriren.views.MxAddDotAppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // Clears the tags of the views placed without ids, and of the root, before the root is
        // tagged with this binding.
        this.durationText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sizeText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the same id setItem passes to notifyPropertyChanged; any other id returns false.
        if (4 == variableId) {
            setItem((VideoEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable VideoEntity Item) {
        this.mItem = Item;
        synchronized(this) {
            // Setting bit 0x1 under the lock makes the next executeBindings see the change; a
            // second setItem before that pass only sets the same bit again.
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
        synchronized(this) {
            // Copies and clears the flags in one locked step, so a setItem that arrives while the
            // views are written marks a new pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        long itemSize = 0;
        long itemDuration = 0;
        // VideoEntity is assigned to a MediaEntity variable, so the getters read below are the
        // ones MediaEntity declares.
        MediaEntity item = this.mItem;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null item the defaults stay, and title null, size 0 and duration 0 are
                // still written, overwriting whatever the views showed before.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.size
                    itemSize = item.getSize();
                    // read item.duration
                    itemDuration = item.getDuration();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: after setItem alone the snapshot is 0x1, and 0x1 & 0x3 is non-zero, so all
            // three views are updated together.
            MediaFormatUtils.durationMillisToStr(this.durationText, itemDuration);
            MediaFormatUtils.sizeToText(this.sizeText, itemSize);
            TextViewBindingAdapter.setText(this.titleText, itemTitle);
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
