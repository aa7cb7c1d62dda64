/*
 * Concrete binding for a layout with seven located views: the root plus six views listed in
 * sViewsWithIds, handed to PlayingListItemBinding as typed fields. With no binding expressions,
 * the only state is mDirtyFlags. The constructor sets it through invalidateAll and executeBindings
 * clears it, so hasPendingBindings is true only between those two calls.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.res2.ResourceIds;

public class PlayingListItemBindingImpl extends PlayingListItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    // views with an id, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.icon, 1);
        sViewsWithIds.put(ResourceIds.isPlayingIv, 2);
        sViewsWithIds.put(ResourceIds.title, 3);
        sViewsWithIds.put(ResourceIds.artist, 4);
        sViewsWithIds.put(ResourceIds.playlist_delete, 5);
        sViewsWithIds.put(ResourceIds.playlist_change_sort, 6);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 1 before
     * any binding pass.
     */
    public long mDirtyFlags = -1L;

    public PlayingListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a seven-slot array: slot 0 is the root view and slots 1
        // to 6 hold the views whose ids sViewsWithIds maps to those indexes.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    // this layout has no binding expressions, so only the dirty flags are cleared
    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // The flag is set before requestRebind, so hasPendingBindings already reports true while
        // the rebind is pending.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;

    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 as the local field count, so no observable field is registered
        // and none is ever handled here.
        return false;
    }

    private PlayingListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each view is cast from the slot sViewsWithIds gave its id; for example, slot 4 holds the
        // ResourceIds.artist view and slot 1 the ResourceIds.icon view. A view of another class in
        // a slot throws ClassCastException at construction.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
