/*
 * Writes a MusicEntity's title and artist into the playlist row. setItem sets dirty bit 0x1 and
 * requests a rebind, and invalidateAll sets 0x2. executeBindings takes and clears the bits under
 * the object lock, then reads the item once and sets both texts. durationText, playingBackground,
 * the icon and the buttons are only held as references, so no duration is written here.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralriren.dao.entity.MediaEntity;

import app.res2.ResourceIds;

public class PlayListItemBindingImpl extends PlayListItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists the views found by id in slots 3 to 7, duration among them, so durationText gets no
     * expression. Slots 1 and 2 are the tagged title and artist, and slot 0 is the root.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.playing_bg, 3);
        sViewsWithIds.put(ResourceIds.icon, 4);
        sViewsWithIds.put(ResourceIds.duration, 5);
        sViewsWithIds.put(ResourceIds.playlist_change_sort, 6);
        sViewsWithIds.put(ResourceIds.ivMenu, 7);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public long mDirtyFlags = -1L;

    public PlayListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PlayListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parameter list: durationText is slot 5, playingBackground slot 3
        // and menuButton slot 7.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (android.view.View) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.artistText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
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
        // 4 matches the id that setItem sends with notifyPropertyChanged; other ids return false
        // and leave the item as is.
        if (4 == variableId) {
            setItem((com.ralriren.dao.entity.MusicEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.ralriren.dao.entity.MusicEntity Item) {
        this.mItem = Item;
        synchronized(this) {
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
            mDirtyFlags = 0;
        }
        java.lang.String itemArtist = null;
        // The item is read into a local once, so both getters use the same item within the pass;
        // the MediaEntity type is enough for getTitle and getArtist.
        MediaEntity item = mItem;
        java.lang.String itemTitle = null;

        // Either bit passes: 0x2 after invalidateAll, 0x1 after setItem, or 0x3 when both happened
        // before one pass.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves both strings null, so both text views are set to null.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.artist
                    itemArtist = item.getArtist();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistText, itemArtist);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTitle);
        }
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
