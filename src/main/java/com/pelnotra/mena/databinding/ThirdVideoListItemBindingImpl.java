/*
 * Renders one YTMusicDownloadInfo row: title, artist, duration and view count as text, plus
 * visibility for the download button, duration, menu button and view count. setItem and
 * invalidateAll record work in dirtyFlags (bit 1 and bit 2) and request a rebind. executeBindings
 * takes and clears those flags and, when either is set, reads the item once and pushes every value
 * to the views. Visibility goes through MediaFormatUtils.visible and text through
 * TextViewBindingAdapter.setText.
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

import util.MediaFormatUtils;

public class ThirdVideoListItemBindingImpl extends ThirdVideoListItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    // views with an id, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the icon has an id; mapBindings locates the other six views by their layout tags,
        // which the constructor clears afterwards.
        sViewsWithIds.put(ResourceIds.icon, 7);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public long dirtyFlags = -1L;

    public ThirdVideoListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        String viewString = null;
        boolean viewsVisible = false;
        String titleString = null;
        String artistString = null;
        // Stays false when the item is null, so an empty row still shows the download button,
        // duration and menu.
        boolean modelItemIs_Playlist = false;
        String durationString = null;
        boolean downloadButtonVisible = false;
        YTMusicDownloadInfo modelItem = mItem;
        if ((dirtyFlags & 3L) != 0) {
            if (modelItem != null) {
                viewString = modelItem.getViewCount();
                durationString = modelItem.getDurationStr();
                titleString = modelItem.getTitle();
                modelItemIs_Playlist = modelItem.isPlaylist();
                artistString = modelItem.getArtist();
            }
            // download, duration and menu are hidden for playlists
            downloadButtonVisible = !modelItemIs_Playlist;
            // the view count is shown only when it is not empty
            viewsVisible = (viewString != null ? viewString.length() : 0) > 0;
        }
        // Uses the same mask as the computing block, so views are written only in a pass that also
        // recomputed the values; with no bit set, nothing is touched.
        if ((dirtyFlags & 3L) != 0) {
            MediaFormatUtils.visible(this.downloadButton, downloadButtonVisible);
            MediaFormatUtils.visible(this.duration, downloadButtonVisible);
            // The duration text is still set for playlists even though its view is hidden.
            TextViewBindingAdapter.setText(this.duration, durationString);
            MediaFormatUtils.visible(this.menuButton, downloadButtonVisible);
            TextViewBindingAdapter.setText(this.artist, artistString);
            TextViewBindingAdapter.setText(this.title, titleString);
            MediaFormatUtils.visible(this.views, viewsVisible);
            // For example, "1.2M" gives length 4 and the view count shows, while both null and ""
            // give 0 and hide it.
            TextViewBindingAdapter.setText(this.views, viewString);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment of 2 replaces any pending bit 1, and both bits select the same
            // updates, so no field is skipped.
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
        // The field is written before the flag, so the scheduled executeBindings reads the new
        // item.
        this.mItem = item;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // 4 matches the id checked in setVariable, so listeners on the item property learn that it
        // changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    private ThirdVideoListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow mapBindings: 7 is the icon from sViewsWithIds, then 1 title, 2 views, 3
        // artist, 4 duration, 5 download button, 6 menu button, and 0 the root layout.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
        this.downloadButton.setTag(null);
        this.duration.setTag(null);
        this.menuButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.artist.setTag(null);
        this.title.setTag(null);
        this.views.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
