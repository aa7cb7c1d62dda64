/*
 * Fills a related-song row from a YTMusicDownloadInfo. setItem stores the item and marks dirty bit
 * 1, invalidateAll marks bit 2, and both request a rebind. executeBindings then takes and clears
 * the flags under the lock and, if either bit is set, copies the title and artist strings into
 * their text views. mapBindings finds the views once in the constructor; title and artist sit in
 * slots 1 and 2 without entries in sViewsWithIds.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralriren.dao.entity.YTMusicDownloadInfo;

import app.res2.ResourceIds;

public class RelatedSongsListItemBindingImpl extends RelatedSongsListItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    // views with an id, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.icon, 3);
        sViewsWithIds.put(ResourceIds.downloadBtn, 4);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Bit 1 means the item changed and bit 2 means a full refresh; the initial -1 has every bit
     * set.
     */
    public long dirtyFlags = -1L;

    public RelatedSongsListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Flags are read and cleared in one locked step, so a setItem racing with this pass
            // sets a fresh bit and gets its own rebind rather than being lost.
            this.dirtyFlags = 0L;
        }

        String titleString = null;
        String artistString = null;
        YTMusicDownloadInfo modelItem = mItem;
        if ((dirtyFlags & 3L) != 0) {
            // A null item leaves both strings null, so both text views are cleared.
            if (modelItem != null) {
                titleString = modelItem.getTitle();
                artistString = modelItem.getArtist();
            }
        }
        // After setItem the flags are 1, and 1 & 3 is 1, so both texts update. After invalidateAll
        // they are 2, and 2 & 3 is 2, which gives the same result.
        if ((dirtyFlags & 3L) != 0) {
            TextViewBindingAdapter.setText(this.artist, artistString);
            TextViewBindingAdapter.setText(this.title, titleString);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending bit 1 is replaced, but both bits select the
            // same updates.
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
            setItem((YTMusicDownloadInfo) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setItem(@Nullable YTMusicDownloadInfo item) {
        this.mItem = item;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    private RelatedSongsListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.artist.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
