/*
 * Shows one VideoEntity in a grid cell: its title, its duration string, and its size formatted by
 * MediaFormatUtils.sizeToText. setItem stores the entity and sets dirty bit 1, invalidateAll sets
 * bit 2, and both request a rebind. executeBindings then claims and clears the flags under the
 * lock and writes all three values when either bit is set. The menu and video icons have ids in
 * sViewsWithIds and are only handed to the superclass.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.VideoEntity;

import app.res2.ResourceIds;

import util.MediaFormatUtils;

public class VideoSortGridItemBindingImpl extends VideoSortGridItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    // views with an id, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.video_icon, 4);
        sViewsWithIds.put(ResourceIds.ivMenu, 5);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starts with all bits set, though the constructor's invalidateAll replaces it with 2 before
     * the first pass.
     */
    public long dirtyFlags = -1L;

    public VideoSortGridItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        long modelItemGetSize = 0L;
        String modelItemGetTitle = null;
        String modelItemGetDurationStr = null;
        // The entity is read through the MediaEntity type, which this assignment shows VideoEntity
        // extends or implements.
        MediaEntity modelItem = mItem;
        if ((dirtyFlags & 3L) != 0) {
            if (modelItem != null) {
                modelItemGetTitle = modelItem.getTitle();
                // With a null item the size stays 0L and the texts stay null, so sizeToText is
                // still called, with 0.
                modelItemGetSize = modelItem.getSize();
                modelItemGetDurationStr = modelItem.getDurationStr();
            }
            // Views are written only when bit 1 or 2 was set. For example, after setItem the flags
            // are 1, and 1 & 3 is 1, so all three views update.
            TextViewBindingAdapter.setText(this.duration, modelItemGetDurationStr);

            MediaFormatUtils.sizeToText(this.size, modelItemGetSize);
            TextViewBindingAdapter.setText(this.title, modelItemGetTitle);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 4 is the id of the "item" variable
        if (4 == variableId) {
            setItem((VideoEntity) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setItem(@Nullable VideoEntity item) {
        // The entity is stored before the flag is set, so the rebind that follows reads it.
        this.mItem = item;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // Uses the same id, 4, that setVariable accepts for the item.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    private VideoSortGridItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 is ivMenu and slot 4 video_icon, both from sViewsWithIds. Slots 3, 2 and 1 hold
        // duration, size and title, and slot 0 holds the root layout.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.duration.setTag(null);
        this.size.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
