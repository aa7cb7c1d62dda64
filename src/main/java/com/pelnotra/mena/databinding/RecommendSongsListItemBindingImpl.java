/*
 * Fills a recommended song row from a YTMusicDownloadInfo. setItem stores the item, sets a dirty
 * bit and schedules a rebind. executeBindings then copies title, artist, duration and view count
 * into their text views, and it shows or hides the view count depending on whether the count has
 * any characters. mDirtyFlags, guarded by synchronizing on the binding, is the only state shared
 * between these steps; it is taken and cleared in one locked step. The constructor maps the
 * inflated views into slots, clears their binding tags and calls invalidateAll, so a first pass
 * runs before any item arrives.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelnotra.mena.R;

public class RecommendSongsListItemBindingImpl extends RecommendSongsListItemBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  @NonNull
  public final ConstraintLayout mboundView0;

  // bit 0x1: item changed, bit 0x2: full rebind requested
  public long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 5 to 7 (icon, download button, share icon) are found by view id. Slots 1 to 4 come
    // from binding tags, and slot 0 is the root.
    sViewsWithIds.put(R.id.icon, 5);
    sViewsWithIds.put(R.id.downloadBtn, 6);
    sViewsWithIds.put(R.id.ivWaShare, 7);
  }

  public RecommendSongsListItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 8 is the length of the slot array, one entry for each index 0 to 7.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private RecommendSongsListItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots reach the superclass in its parameter order: 6 download, 4 duration, 5 icon, 7 share,
    // 3 artist, 1 title, 2 view count.
    super(bindingComponent, root, 0, (androidx.appcompat.widget.AppCompatImageView) bindings[6], (androidx.appcompat.widget.AppCompatTextView) bindings[4], (androidx.appcompat.widget.AppCompatImageView) bindings[5], (androidx.appcompat.widget.AppCompatImageView) bindings[7], (androidx.appcompat.widget.AppCompatTextView) bindings[3], (androidx.appcompat.widget.AppCompatTextView) bindings[1], (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    // Only the tag-mapped views have their lookup tags cleared; the three id-mapped image views
    // are left untouched.
    this.durationText.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.artistText.setTag(null);
    this.titleText.setTag(null);
    this.viewCountText.setTag(null);
    setRootTag(root);
    // The first rebind is scheduled here, so the rows start with null text even if setItem is
    // never called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The value is assigned rather than ORed, so a pending 0x1 is replaced; both bits fall
        // under the 0x3 mask later.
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
    // Only variable id 4 is accepted. Any other id leaves the binding unchanged and returns false.
    if (4 == variableId) {
      setItem((com.ralriren.dao.entity.YTMusicDownloadInfo) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.ralriren.dao.entity.YTMusicDownloadInfo Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Property id 4 is notified before the rebind is requested.
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed (the local field count is 0), so field changes never trigger a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are taken and zeroed under the lock, so a setItem during binding leaves a bit
      // for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.ralriren.dao.entity.YTMusicDownloadInfo item = mItem;
    java.lang.String viewCount = null;
    java.lang.String durationStr = null;
    java.lang.String title = null;
    java.lang.String artist = null;
    int viewCountLength = 0;
    boolean viewCountLengthGt0 = false;

    // Either bit triggers the work; for example, 0x2 from invalidateAll gives 0x2 & 0x3 = 2.
    if ((dirtyFlags & 0x3L) != 0) {
            // With a null item, all four strings stay null, so the length is 0 and the flag is
            // false.
            if (item != null) {
                // read item.viewCount
                viewCount = item.getViewCount();
                // read item.durationStr
                durationStr = item.getDurationStr();
                // read item.title
                title = item.getTitle();
                // read item.artist
                artist = item.getArtist();
            }

            // read viewCount.length()
            viewCountLength = (viewCount) != null ? viewCount.length() : 0;

            // read (viewCount.length()) > (0)
            viewCountLengthGt0 = (viewCountLength) > (0);
    }
    // A view count such as "12K" has length 3 > 0, so the flag is true; a null count gives false.
    // The flag is passed to MediaFormatUtils.visible before the text is set.
    if ((dirtyFlags & 0x3L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, durationStr);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.artistText, artist);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        util.MediaFormatUtils.visible(this.viewCountText, viewCountLengthGt0);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.viewCountText, viewCount);
    }
  }
}
