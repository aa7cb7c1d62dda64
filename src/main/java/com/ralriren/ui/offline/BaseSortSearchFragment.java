/*
 * Provides a shared base for list screens that pair a search box with a per-item popup menu for
 * offline media. After the view is created, the search field routes every text change to the
 * startLocalSearch hook, and the soft keyboard follows focus and list scrolling. showMenu inflates
 * the songs menu and lets setMenuItemVisibleAndClick and offlineMenuItemVisible choose the rows
 * shown for the entity. Most click handlers end by dismissing the same PopupWindow.
 * getDisPlayDirPath shortens absolute storage paths for display.
 */
package com.ralriren.ui.offline;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import app.player2.DimenRes;
import app.res.StringResources;
import app.res.StyleResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.file.CommonFileUtil;

import app.util.LogUtils;
import app.util.SettingsHelper;
import app.util.StorageHelper;

import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseListFragment;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.views.EditInfoFragment;
import com.ralriren.views.ShareOfflineFileDialog;

import java.util.Collections;

/**
 * Subclasses supply the entity and item-binding types for BaseListFragment and override
 * startLocalSearch to filter their data; the search-related fields stay null until onViewCreated
 * has run initSearchView.
 */
public abstract class BaseSortSearchFragment<ENTITY, ITEM_BINDING extends ViewDataBinding> extends BaseListFragment<ENTITY, ITEM_BINDING> {

    public AppCompatEditText searchEditText;
    public AppCompatImageView clearButton;
    public InputMethodManager inputMethodManager;
    public ProgressBar loadingBar;
    public AppCompatTextView cancelButton;
    /**
     * Pixel height of one list row, read from the 64dp dimension resource when the view is
     * created.
     */
    public int listItemSize;

    @Override
    public int getLayout() {
        return Layout.fragment_list_search_base;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listItemSize = getResources().getDimensionPixelSize(DimenRes.dp_64);
        initSearchView(view);
    }


    /**
     * The ids must exist in the given view, because cancelButton, clearButton and searchEditText
     * are used right away without null checks.
     */
    public void initSearchView(View view) {
        inputMethodManager = (InputMethodManager) StorageHelper.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        clearButton = view.findViewById(ResourceIds.clearIv);
        loadingBar = view.findViewById(ResourceIds.search_loading);
        cancelButton = view.findViewById(ResourceIds.cancel_layout_btn);
        // Cancel leaves the search screen through goToUpper.
        cancelButton.setOnClickListener(v -> {
            goToUpper();
        });
        searchEditText = view.findViewById(ResourceIds.etInput);
        // Clearing the text fires afterTextChanged with an empty string, so the search hook runs
        // again and the loading bar is hidden.
        clearButton.setOnClickListener(v -> {
            searchEditText.setText("");
        });
        // Focus is requested before the focus listener is registered, so this first request is not
        // routed through that listener.
        searchEditText.requestFocus();
        // Keeps the soft keyboard in step with focus; if the input service could not be obtained,
        // the listener does nothing.
        searchEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (inputMethodManager == null) {
                return;
            }
            if (!hasFocus) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            } else {
                inputMethodManager.showSoftInput(v, 0);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing to empty, passes the whole current text to
                // startLocalSearch, not just the changed range.
                startLocalSearch(s.toString());
                // The loading bar shows only while the query is non-empty: typing "a" shows it,
                // and deleting that character hides it again.
                loadingBar.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                clearButton.setVisibility(GONE);
                if (LogUtils.debugEnabled) {
                    Log.d("BaseListFragment", "afterTextChanged length=" + s.length() + ",s=" + s + ",this:" + this);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }
        });
    }


    /**
     * Hook with an empty default body; subclasses override it to run their own search on each text
     * change.
     */
    public void startLocalSearch(String s) {

    }

    /**
     * Reaching the end of the list also closes the soft keyboard through hideInput.
     */
    @Override
    public void recyclerViewScrollToBottom() {
        super.recyclerViewScrollToBottom();
        hideInput();
    }


    /**
     * Returns without effect if called before initSearchView has set the input manager or the edit
     * field.
     */
    public void hideInput() {
        //Close input method window
        if (inputMethodManager == null) {
            return;
        }
        View edit = searchEditText;
        if (edit == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * Overload that allows both the delete and the collection entries and passes no playlist.
     */
    public void showMenu(View anchorView, MediaEntity entity, int position, String source) {
        showMenu(anchorView, entity, position, true, true, null, source);
    }

    /**
     * For example, with an external root of "/storage/emulated/0",
     * "/storage/emulated/0/Music/a.mp3" becomes "/Music/a.mp3". A path under the SD card root has
     * that root text replaced by the localized SD folder label. Any other path, or any exception
     * such as a null fullPath, returns fullPath unchanged.
     */
    public String getDisPlayDirPath(String fullPath) {
        try {
            // The external root is checked first, so it wins when both roots could match.
            if (fullPath.startsWith(CommonFileUtil.getExternalRootPath())) {
                return fullPath.substring(CommonFileUtil.getExternalRootPath().length());
            } else if (!TextUtils.isEmpty(CommonFileUtil.sdCardRootPath) && fullPath.startsWith(CommonFileUtil.sdCardRootPath)) {
                return fullPath.replace(CommonFileUtil.sdCardRootPath, getString(StringResources.sd_folder));
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("FolderSortFragment", "getDisPlayDirPath error", e);
            }
        }
        return fullPath;
    }


    /**
     * Any Throwable from dismiss is swallowed, so a click handler can call this as its last step
     * without a guard.
     */
    public void popupMenuDismiss(PopupWindow mPopWindow) {
        if (mPopWindow != null) {
            try {
                mPopWindow.dismiss();
            } catch (Throwable e) {

            }
        }
    }

    /**
     * The delete row follows showDelete. For .mvx files the favorite, play-next and ringtone rows
     * are hidden. Otherwise the ringtone row also follows showDelete, favorite follows
     * showCollection, and play-next is shown.
     */
    public void offlineMenuItemVisible(MediaEntity entity, boolean showDelete, boolean showCollection, boolean isMvx, View contentView, LinearLayout menuPlayNext, LinearLayout menuFavorite, LinearLayout menuSetRingtone, LinearLayout menuDelete) {

        menuDelete.setVisibility(showDelete ? VISIBLE : GONE);

        if (isMvx) {
            menuFavorite.setVisibility(GONE);
            menuPlayNext.setVisibility(GONE);
            menuSetRingtone.setVisibility(GONE);
        } else {
            menuSetRingtone.setVisibility(showDelete ? VISIBLE : GONE);
            menuFavorite.setVisibility(showCollection ? VISIBLE : GONE);
            menuPlayNext.setVisibility(VISIBLE);
            AppCompatTextView favoriteTitle = contentView.findViewById(ResourceIds.fav_title_tv);
            // Only a MusicEntity already marked favorite gets the not_favorite label; any other
            // entity shows the favorite label.
            if (entity instanceof MusicEntity && ((MusicEntity) entity).isFavorites()) {
                favoriteTitle.setText(StringResources.not_favorite);
            } else {
                favoriteTitle.setText(StringResources.favorite);
            }
        }
    }

    public void menuDeleteListener(MediaEntity entity) {
        deleteSelectedFile(entity);
    }

    /**
     * Opens the share dialog for this one entity only when the host is MainActivity and the
     * fragment lifecycle allows it; otherwise nothing happens.
     */
    public void waShareFile(MediaEntity entity) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (fragmentLifecycleCanUse()) {
                new ShareOfflineFileDialog(mainActivity, Collections.singletonList(entity)).show();
            }
        }
    }

    /**
     * Returns at once when the fragment has no context. The popup is focusable and
     * outside-touchable with an empty ColorDrawable background, so a touch outside closes it.
     */
    public void showMenu(View anchorView, MediaEntity entity, int position, boolean showDelete, boolean showCollection, PlayListEntity playListEntity, String source) {
        if (getContext() == null) {
            return;
        }
        if (LogUtils.debugEnabled) {
            Log.e("showMenu", ",getDisplayName=" + entity.getDisplayName() + ",getFilePath=" + entity.getFilePath());
        }
        // An entity counts as .mvx only by its file path suffix; a null or empty path is treated
        // as not .mvx.
        boolean isMvx = !TextUtils.isEmpty(entity.getFilePath()) && entity.getFilePath().endsWith(".mvx");
        View contentView = LayoutInflater.from(requireContext()).inflate(Layout.songs_menu, null);
        contentView.measure(0, 0);

        final PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(StyleResources.popupMenuStyle);

        // The anchor's window coordinates set the popup position and also the destination point
        // passed to the favorite action.
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        setMenuItemVisibleAndClick(anchorView, entity, position, showDelete, showCollection, isMvx, contentView, mPopWindow, location, source);
        mPopWindow.setContentView(contentView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int x;
        int gravity = Gravity.TOP;
        // In RTL layouts the animation is turned off, and x is counted from the start edge at the
        // anchor's horizontal centre. Otherwise x is an offset from the end edge: on a 1080px-wide
        // screen, an anchor at x=900 gives (1080-900)/2 = 90.
        if (LanguageUtil.rtl) {
            mPopWindow.setAnimationStyle(-1);
            x = location[0] + anchorView.getWidth() / 2;
            gravity = gravity | Gravity.START;
        } else {
            x = (metrics.widthPixels - location[0]) / 2;
            gravity = gravity | Gravity.END;
        }
        // The popup's top sits at the anchor's vertical centre; an anchor at y=400 with height 64
        // gives y = 432.
        mPopWindow.showAtLocation(anchorView, gravity, x, location[1] + anchorView.getHeight() / 2);
    }

    /**
     * Online music entities lose the edit, favorite, ringtone and delete rows, and those rows get
     * no handlers. Every entity gets the play-next handler.
     */
    private void setMenuItemVisibleAndClick(View anchorView, MediaEntity entity, int position, boolean showDelete, boolean showCollection, boolean isMvx, View contentView, PopupWindow mPopWindow, int[] location, String source) {
        // Point passed to favoriteMusic: half the anchor's x and its vertical centre. Location
        // (600, 400) with height 64 gives (300, 432).
        int[] destination = {location[0] / 2, location[1] + anchorView.getHeight() / 2};
        LinearLayout menuEdit = contentView.findViewById(ResourceIds.editTile);
        LinearLayout menuPlayNext = contentView.findViewById(ResourceIds.menuSongsPlayNext);
        LinearLayout menuFavorite = contentView.findViewById(ResourceIds.menuSongsFavorite);
        LinearLayout menuSetRingtone = contentView.findViewById(ResourceIds.menuSetRingtone);
        LinearLayout menuDelete = contentView.findViewById(ResourceIds.menuSongsDelete);
        if (entity instanceof MusicEntity && ((MusicEntity) entity).isOnline()) {
            menuEdit.setVisibility(GONE);
            menuFavorite.setVisibility(GONE);
            menuSetRingtone.setVisibility(GONE);
            menuDelete.setVisibility(GONE);
        } else {
            // Edit appears only when both the delete and the collection entries are allowed.
            menuEdit.setVisibility((showDelete && showCollection) ? VISIBLE : GONE);
            menuEdit.setOnClickListener(v -> {
                editMetadataInfo(entity.getTitle(), entity.getFilePath(), entity.getArtist(), entity.parseUri(), entity.getSysId(), source);
                popupMenuDismiss(mPopWindow);
            });
            offlineMenuItemVisible(entity, showDelete, showCollection, isMvx, contentView, menuPlayNext, menuFavorite, menuSetRingtone, menuDelete);

            menuFavorite.setOnClickListener(v -> {
                if (entity instanceof MusicEntity) {
                    favoriteMusic((MusicEntity) entity, destination);
                }
                // The row at this position is refreshed even for non-music entities, where no
                // favorite change was made.
                notifyItemChanged(position);
                popupMenuDismiss(mPopWindow);
            });
            menuSetRingtone.setOnClickListener(v -> {
                SettingsHelper.setMyRingtone(getActivity(), entity.getFilePath(), entity.getUri());
                // From Android M the popup stays open unless the write-settings permission is
                // already held; on earlier versions it is always dismissed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (SettingsHelper.hasWriteSetting()) {
                        popupMenuDismiss(mPopWindow);
                    }
                } else {
                    popupMenuDismiss(mPopWindow);
                }
            });
            menuDelete.setOnClickListener(v -> {
                menuDeleteListener(entity);
                popupMenuDismiss(mPopWindow);
            });
        }

        menuPlayNext.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.addToNextPlay(entity.getFilePath());
            }
            popupMenuDismiss(mPopWindow);
        });
    }

    /**
     * Shows the metadata editor as a child fragment only while the fragment is usable and the
     * activity exists and is not finishing; the "offline" tag is passed along with the source.
     */
    private void editMetadataInfo(String title, String filePath, String artist, Uri uri, long sysId, String source) {
        if (fragmentLifecycleCanUse() && getActivity() != null && !getActivity().isFinishing()) {
            EditInfoFragment.safeShow(getChildFragmentManager(), title, filePath, artist, uri, sysId, source, "offline");
        }
    }

}
