/*
 * Writes an ArtistsEntity into the artist row: getShowArtistName goes to artistName and getFirst
 * to firstLetterText. setArtist sets dirty bit 0x1 and requests a rebind, and invalidateAll sets
 * 0x2. executeBindings takes and clears the bits under the object lock before it reads the artist.
 * The two icons and songsCountText are only held as references, and nothing here sets them.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res2.ResourceIds;

public class OfflineArtistsListItemBindingImpl extends OfflineArtistsListItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists the views found by id: artist_icon, no_artist_icon and songs_count in slots 3 to 5.
     * Slots 1 and 2 are the tagged firstLetterText and artistName, and slot 0 is the root.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(ResourceIds.artist_icon, 3);
        sViewsWithIds.put(ResourceIds.no_artist_icon, 4);
        sViewsWithIds.put(ResourceIds.songs_count, 5);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public long mDirtyFlags = -1L;

    public OfflineArtistsListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OfflineArtistsListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // artistName takes slot 2 and firstLetterText slot 1, so the casts follow the parameter
        // list rather than slot order.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        this.artistName.setTag(null);
        this.firstLetterText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        // 1 is the id that setArtist also sends with notifyPropertyChanged; any other id returns
        // false and leaves the artist untouched.
        if (1 == variableId) {
            setArtist((com.ralriren.dao.entity.ArtistsEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setArtist(@Nullable com.ralriren.dao.entity.ArtistsEntity Artist) {
        this.mArtist = Artist;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
        java.lang.String artistShowArtistName = null;
        // The artist is copied to a local once, so both getters read the same artist within the
        // pass.
        com.ralriren.dao.entity.ArtistsEntity artist = mArtist;
        java.lang.String artistFirst = null;

        // Passes when either the artist bit 0x1 or the invalidate bit 0x2 is set. After a pass,
        // only setArtist or invalidateAll sets a bit again, since onFieldChange always returns
        // false.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null artist leaves both strings null, so both text views are set to null.
                if (artist != null) {
                    // read artist.showArtistName
                    artistShowArtistName = artist.getShowArtistName();
                    // read artist.first
                    artistFirst = artist.getFirst();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistName, artistShowArtistName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstLetterText, artistFirst);
        }
    }
    /* flag mapping
        flag 0 (0x1L): artist
        flag 1 (0x2L): null
    flag mapping end*/
}
