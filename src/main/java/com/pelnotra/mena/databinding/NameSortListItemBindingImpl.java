/*
 * Writes a MusicEntity's title, artist and duration into the name-sorted song row. setItem, or
 * setVariable with id 4, stores the item, sets dirty bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2. executeBindings later takes and clears the bits under the object
 * lock and, if either bit is set, reads the item and writes all three views. Every method that
 * touches mDirtyFlags shares the same lock, so a setItem that arrives after a pass has cleared the
 * bits sets its bit again and schedules another pass.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralriren.dao.entity.MediaEntity;

import app.res2.ResourceIds;

import util.MediaFormatUtils;

public class NameSortListItemBindingImpl extends NameSortListItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the views with ids icon, ivAddPlayList, ivWaShare and ivMenu are listed, in slots 4 to
     * 7. Slots 1 to 3 hold the tagged title, artist and duration texts, and slot 0 holds the root.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.icon, 4);
        sViewsWithIds.put(ResourceIds.ivAddPlayList, 5);
        sViewsWithIds.put(ResourceIds.ivWaShare, 6);
        sViewsWithIds.put(ResourceIds.ivMenu, 7);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public long mDirtyFlags = -1L;

    public NameSortListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NameSortListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parameter list, not slot order, so menuButton takes slot 7 and
        // shareButton slot 6.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.artistText.setTag(null);
        this.durationText.setTag(null);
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
        // 4 is the id that setItem reports to notifyPropertyChanged. Any other id returns false
        // and leaves the item unchanged, and a value that is not a MusicEntity fails the cast.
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
        // The item is read into a local once, so a whole pass works on one reference; the
        // MediaEntity type is enough for the three getters.
        MediaEntity item = mItem;
        java.lang.String itemTitle = null;
        long itemDuration = 0;

        // 0x3 covers both bits. For example, invalidateAll gives 0x2, a later setItem ORs in 0x1
        // to make 0x3, and either bit alone also passes.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item the defaults stay, so the title and artist are set to null and
                // 0 is passed for the duration.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.duration
                    itemDuration = item.getDuration();
                    // read item.artist
                    itemArtist = item.getArtist();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistText, itemArtist);
            MediaFormatUtils.durationMillisToStr(this.durationText, itemDuration);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTitle);
        }
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
