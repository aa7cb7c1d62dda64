/*
 * Base for the offline sorted-list fragments: it supplies the shared layout, wires the local
 * search bar to the gotoSearch hook, turns absolute folder paths into display paths and builds the
 * per-song popup menu. The menu is inflated, its items are shown or hidden and wired in
 * setMenuItemVisibleAndClick, and then it is positioned next to the tapped icon. Visibility
 * depends on whether the song is online, on the canDelete and canFavorite flags and on a ".mvx"
 * extension. Subclasses customise behaviour by overriding gotoSearch, menuDeleteListener and
 * offlineMenuItemVisible.
 */
package com.ralriren.ui.offline;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import app.file.CommonFileUtil;
import app.player2.DimenRes;
import app.res.StringResources;
import app.res.StyleResources;
import app.res2.Layout;
import app.res2.ResourceIds;
import app.util.LogUtils;
import app.util.SettingsHelper;

import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListFragment;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.views.EditInfoFragment;
import com.ralriren.views.ShareOfflineFileDialog;

import java.util.Collections;

public abstract class BaseSortFragment<ENTITY, ITEM_BINDING extends ViewDataBinding> extends BaseListFragment<ENTITY, ITEM_BINDING> {
    /**
     * Computed in onViewCreated for subclasses; not read in this class.
     */
    public int dp64Pixels;
    /**
     * Null when the layout lacks the search view; showSearchOrHide does not check, so it must only
     * be called when the view exists.
     */
    public ConstraintLayout localSearchLayout;

    @Override
    public int getLayout() {
        return Layout.fragment_list_offline_base;
    }

    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dp64Pixels = getResources().getDimensionPixelSize(DimenRes.dp_64);

        localSearchLayout = view.findViewById(ResourceIds.local_search_layout_bg_view);

        if (localSearchLayout != null) {
            localSearchLayout.setOnClickListener(v -> gotoSearch());
        }
    }

    /**
     * Strips the external root prefix; with root "/storage/emulated/0",
     * "/storage/emulated/0/Music" becomes "/Music". Under the SD card root, every occurrence of
     * that root is replaced by the localized SD label. A null input throws inside the try and is
     * returned unchanged.
     */
    public String getDisPlayDirPath(String dirPath) {
        String relaPath = dirPath;
        try {
            if (dirPath.startsWith(CommonFileUtil.getExternalRootPath())) {
                relaPath = dirPath.substring(CommonFileUtil.getExternalRootPath().length());
            } else if (!TextUtils.isEmpty(CommonFileUtil.sdCardRootPath) && dirPath.startsWith(CommonFileUtil.sdCardRootPath)) {
                relaPath = dirPath.replace(CommonFileUtil.sdCardRootPath, getString(StringResources.sd_folder));
            }

        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("FolderSortFragment", "getDisPlayDirPath error", e);
            }
        }
        return relaPath;
    }

    /**
     * Convenience form: delete and favorite allowed, no playlist context.
     */
    public void showMenu(View menuMoreIcon, MediaEntity mediaEntity, int position, String from) {
        showMenu(menuMoreIcon, mediaEntity, position, true, true, null, from);
    }

    private void editMetadataInfo(String title, String filePath, String artist,
                                    Uri uri, long sysId, String from) {
        // Skips the dialog when the fragment or its activity can no longer host it.
        if (fragmentLifecycleCanUse() && getActivity() != null && !getActivity().isFinishing()) {
            EditInfoFragment.safeShow(getChildFragmentManager(), title, filePath, artist,
                    uri, sysId, from, "offline");
        }
    }

    public void showMenu(View menuMoreIcon, MediaEntity mediaEntity, int position, boolean canDelete,
                            boolean canFavorite, PlayListEntity playListEntity, String from) {
        // Without a context no menu is built; callers get no feedback.
        if (getContext() == null) {
            return;
        }

        if (LogUtils.debugEnabled) {
            Log.e("showMenu", ",getDisplayName=" + mediaEntity.getDisplayName() + ",getFilePath=" + mediaEntity.getFilePath());
        }
        // The ".mvx" flag later hides play-next, favorite and ringtone in offlineMenuItemVisible.
        boolean isMvxFile = !TextUtils.isEmpty(mediaEntity.getFilePath()) && mediaEntity.getFilePath().endsWith(".mvx");

        View popupView = LayoutInflater.from(requireContext()).inflate(Layout.songs_menu, null);
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        PopupWindow m_popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background together with outside-touchable lets a tap outside the popup dismiss it.
        m_popup.setBackgroundDrawable(new ColorDrawable());
        m_popup.setOutsideTouchable(true);
        m_popup.setAnimationStyle(StyleResources.popupMenuStyle);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int[] location = new int[2];
        menuMoreIcon.getLocationInWindow(location);

        setMenuItemVisibleAndClick(menuMoreIcon, mediaEntity, position,
                canDelete, canFavorite, isMvxFile, popupView, m_popup, location,
                playListEntity, from);

        m_popup.setContentView(popupView);
        // With END gravity the x offset counts from the right edge; on a 1080 px wide screen with
        // the icon at x 900 this gives (1080 - 900) / 2 = 90 px.
        int offsetX = (dm.widthPixels - location[0]) / 2;
        int gravity = Gravity.END | Gravity.TOP;

        if (LanguageUtil.rtl) {
            // In RTL layouts -1 selects the platform default animation, and the offset is measured
            // from the left edge to the icon's horizontal centre.
            m_popup.setAnimationStyle(-1);
            offsetX = location[0] + menuMoreIcon.getWidth() / 2;
            gravity = Gravity.START | Gravity.TOP;
        }

        // The y offset is the icon's top plus half its height, so the popup's top lines up with
        // the icon's vertical centre.
        m_popup.showAtLocation(menuMoreIcon, gravity, offsetX, location[1] + menuMoreIcon.getHeight() / 2);
    }

    public void addOfflineToPlayList(View popupView, MusicEntity musicEntity) {
        doAddToPlayList(popupView, musicEntity);
    }

    public void popupMenuDismiss(PopupWindow window) {
        if (window != null) {
            try {
                // Any failure while dismissing, such as a window that is already gone, is
                // swallowed.
                window.dismiss();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Empty hook called by the search bar click; subclasses override it to open their search.
     */
    public void gotoSearch() {
    }

    public void showSearchOrHide(boolean searchOrNot) {
        if (searchOrNot) {
            localSearchLayout.setVisibility(View.VISIBLE);
        } else {
            localSearchLayout.setVisibility(View.GONE);
        }
    }

    private void setMenuItemVisibleAndClick(View menuMoreIcon, MediaEntity mediaEntity, int position, boolean canDelete,
                                            boolean canFavorite, boolean isMvxFile, View popupView,
                                            PopupWindow m_popup, int[] location,
                                            PlayListEntity playListEntity, String from) {
        // Point handed to favoriteMusic; with the icon at (900, 400) and height 48 it is (450,
        // 424).
        int[] clickPoint = new int[]{location[0] / 2, location[1] + menuMoreIcon.getHeight() / 2};

        LinearLayout editTileLayout = popupView.findViewById(ResourceIds.editTile);

        LinearLayout nextPlayLayout = popupView.findViewById(ResourceIds.menuSongsPlayNext);
        LinearLayout favoriteLayout = popupView.findViewById(ResourceIds.menuSongsFavorite);
        LinearLayout menuSetRingtone = popupView.findViewById(ResourceIds.menuSetRingtone);
        LinearLayout menuDelete = popupView.findViewById(ResourceIds.menuSongsDelete);

        // Online songs keep only play next wired; edit, favorite, ringtone and delete are hidden
        // and get no listeners.
        if (mediaEntity instanceof MusicEntity && ((MusicEntity) mediaEntity).isOnline()) {
            editTileLayout.setVisibility(View.GONE);
            favoriteLayout.setVisibility(View.GONE);
            menuSetRingtone.setVisibility(View.GONE);
            menuDelete.setVisibility(View.GONE);
        } else {
            // Edit is offered only when both delete and favorite are allowed.
            editTileLayout.setVisibility(canDelete && canFavorite ? View.VISIBLE : View.GONE);
            editTileLayout.setOnClickListener(v -> {
                editMetadataInfo(mediaEntity.getTitle(), mediaEntity.getFilePath(), mediaEntity.getArtist(),
                        mediaEntity.parseUri(), mediaEntity.getSysId(), from);

                popupMenuDismiss(m_popup);
            });
            // Visibility of the remaining items is delegated here so subclasses can change it;
            // this happens before the listeners are attached.
            offlineMenuItemVisible(mediaEntity, canDelete, canFavorite, isMvxFile, popupView, nextPlayLayout, favoriteLayout, menuSetRingtone, menuDelete);

            favoriteLayout.setOnClickListener(v -> {
                if (mediaEntity instanceof MusicEntity) {
                    favoriteMusic((MusicEntity) mediaEntity, clickPoint);
                }
                // Refreshes the row even when the entity is not a MusicEntity.
                notifyItemChanged(position);
                popupMenuDismiss(m_popup);
            });

            menuSetRingtone.setOnClickListener(v -> {
                SettingsHelper.setMyRingtone(getActivity(), mediaEntity.getFilePath(), mediaEntity.getUri());
                // On API 23 and above without the write-settings grant, the menu stays open after
                // the attempt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !SettingsHelper.hasWriteSetting()) {
                    return;
                }
                popupMenuDismiss(m_popup);
            });
            menuDelete.setOnClickListener(v -> {
                menuDeleteListener(mediaEntity, playListEntity);
                popupMenuDismiss(m_popup);
            });
        }

        nextPlayLayout.setOnClickListener(v -> {
            // Play next works for every entity shown: online songs queue their URL and local ones
            // their file path, and only when the host is MainActivity.
            if (mediaEntity instanceof MusicEntity) {
                MusicEntity musicEntity = (MusicEntity) mediaEntity;
                FragmentActivity mainActivity = getActivity();
                if (mainActivity instanceof MainActivity) {
                    ((MainActivity) mainActivity).addToNextPlay(musicEntity.isOnline() ? musicEntity.getYtUrl() : musicEntity.getFilePath());
                }
            }
            popupMenuDismiss(m_popup);
        });
    }

    /**
     * Default deletes the file and ignores the playlist; subclasses that list playlist entries can
     * use it.
     */
    public void menuDeleteListener(MediaEntity mediaEntity, PlayListEntity playListEntity) {
        deleteSelectedFile(mediaEntity);
    }

    public void offlineMenuItemVisible(MediaEntity mediaEntity, boolean canDelete,
                                       boolean canFavorite, boolean isMvxFile, View popupView,
                                       LinearLayout nextPlayLayout, LinearLayout favoriteLayout, LinearLayout menuSetRingtone,
                                       LinearLayout menuDelete) {
        // Delete depends only on canDelete, including for ".mvx" files.
        menuDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        if (isMvxFile) {
            favoriteLayout.setVisibility(View.GONE);
            nextPlayLayout.setVisibility(View.GONE);
            menuSetRingtone.setVisibility(View.GONE);
        } else {
            menuSetRingtone.setVisibility(canDelete ? View.VISIBLE : View.GONE);
            favoriteLayout.setVisibility(canFavorite ? View.VISIBLE : View.GONE);
            nextPlayLayout.setVisibility(View.VISIBLE);
            AppCompatTextView favoriteText = popupView.findViewById(ResourceIds.fav_title_tv);
            // The label toggles: already-favorited music offers "not favorite", and everything
            // else offers "favorite".
            if (mediaEntity instanceof MusicEntity && ((MusicEntity) mediaEntity).isFavorites()) {
                favoriteText.setText(StringResources.not_favorite);
            } else {
                favoriteText.setText(StringResources.favorite);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void waShareFile(MediaEntity mediaEntity) {
        FragmentActivity activity = getActivity();

        // Sharing needs a MainActivity host and a usable fragment lifecycle; otherwise the call
        // does nothing.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (fragmentLifecycleCanUse()) {
                new ShareOfflineFileDialog(mainActivity, Collections.singletonList(mediaEntity)).show();
            }
        }
    }
}
