/*
 * Builds the music player screen binding from an inflated root. mapBindings walks the views and
 * uses sViewsWithIds to put each view that has an id at a fixed slot of a 34-slot array; the
 * private constructor then casts those slots into the superclass fields. The layout has no
 * variables or observed fields, so the dirty-flag cycle only records that a rebind is pending, and
 * executeBindings clears the flag without touching any view. Construction order matters: the
 * superclass fields are set, the root is tagged with this binding, and only then is a rebind
 * requested.
 */
package com.pelnotra.mena.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.res2.ResourceIds;

public class FragmentMusicPlayerMainBindingImpl extends FragmentMusicPlayerMainBinding {

    /**
     * Null because the layout includes no other binding layouts for mapBindings to expand.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, so the
        // entries run from 1 to 33 and the array size passed to mapBindings is 34.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds.music_player_bg, 1);
        sViewsWithIds.put(ResourceIds.music_player_top_bar, 2);
        sViewsWithIds.put(ResourceIds.music_player_top_bar_back, 3);
        sViewsWithIds.put(ResourceIds.music_player_top_bar_more, 4);
        sViewsWithIds.put(ResourceIds.music_player_mini_bar, 5);
        sViewsWithIds.put(ResourceIds.music_player_mini_bar_song_title, 6);
        sViewsWithIds.put(ResourceIds.music_player_mini_bar_song_artist, 7);
        sViewsWithIds.put(ResourceIds.music_player_mini_bar_player, 8);
        sViewsWithIds.put(ResourceIds.music_player_album_cover, 9);
        sViewsWithIds.put(ResourceIds.music_player_controller, 10);
        sViewsWithIds.put(ResourceIds.music_player_song_title, 11);
        sViewsWithIds.put(ResourceIds.music_player_song_artist, 12);
        sViewsWithIds.put(ResourceIds.download_song_iv, 13);
        sViewsWithIds.put(ResourceIds.parsing_tips_layout, 14);
        sViewsWithIds.put(ResourceIds.parsing_progress, 15);
        sViewsWithIds.put(ResourceIds.parsing_content, 16);
        sViewsWithIds.put(ResourceIds.music_player_seek_bar, 17);
        sViewsWithIds.put(ResourceIds.music_player_current_time, 18);
        sViewsWithIds.put(ResourceIds.music_player_total_time, 19);
        sViewsWithIds.put(ResourceIds.end_margin, 20);
        sViewsWithIds.put(ResourceIds.music_player_cycle, 21);
        sViewsWithIds.put(ResourceIds.music_player_previous, 22);
        sViewsWithIds.put(ResourceIds.music_player_play, 23);
        sViewsWithIds.put(ResourceIds.music_player_next, 24);
        sViewsWithIds.put(ResourceIds.music_player_share, 25);
        sViewsWithIds.put(ResourceIds.scroll_ad_view, 26);
        sViewsWithIds.put(ResourceIds.mx_player_ad_container, 27);
        sViewsWithIds.put(ResourceIds.close_tr_ad, 28);
        sViewsWithIds.put(ResourceIds.bottom_sheet, 29);
        sViewsWithIds.put(ResourceIds.player_tips, 30);
        sViewsWithIds.put(ResourceIds.music_player_tabs, 31);
        sViewsWithIds.put(ResourceIds.music_player_tabs_line, 32);
        sViewsWithIds.put(ResourceIds.music_player_view_pager, 33);
    }

    // views
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    /**
     * Entry point for inflate and bind: mapBindings fills the array first, then the private
     * constructor uses it. Example: the view with ResourceIds.music_player_play lands in slot 23
     * and becomes musicPlayerPlay.
     */
    public FragmentMusicPlayerMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }

    private FragmentMusicPlayerMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because nothing here is observed. Each cast must match
        // the view's real class, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[29]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
            , (android.view.View) bindings[20]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (android.widget.SeekBar) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (com.google.android.material.tabs.TabLayout) bindings[31]
            , (android.view.View) bindings[32]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.viewpager2.widget.ViewPager2) bindings[33]
            , (com.ralriren.ad.views.MxBannerAdLayout) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[15]
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            );
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears any tag left on the root layout before setRootTag records this binding on root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set dirtyFlags to all ones; it replaces that value
        // with the single invalidate flag and schedules executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards dirtyFlags, which executeBindings also writes; requestRebind runs
        // outside the lock.
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // A non-zero flag means executeBindings has not run since the last invalidation.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so nothing is stored, yet true is returned for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with a local field count of 0 no observable fields are registered, so
        // nothing here can mark the binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        // Only clears the pending flag; there are no expressions to evaluate, so the views stay as
        // inflated.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
