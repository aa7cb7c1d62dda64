/*
 * Shows lyrics for the item the player is on, and lets the user search, pick, edit or import them.
 * The fragment takes LyricsSearchViewModel from its parent MusicPlayerFragment. A change of
 * current item, fed by the player listener or mediaControllerDone, resets the screen and fills the
 * title and artist fields. When the ViewModel allows, it then asks the ViewModel to load lyrics by
 * path and posts a delayed message to lyricsSearchHandler, which starts a network LyricsSearchTask
 * only if no lyrics have arrived. Task results apply on the main thread only if their path still
 * matches currentFilePath. showLoading, showNoData and showHasData switch the panels, and LRC text
 * goes into a synced LrcView that follows playback progress.
 */
package com.ralriren.player.exo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.ralriren.dao.entity.MaxLyricsEntity;
import com.ralriren.dao.entity.SimpleLyricsEntity;
import com.ralriren.player.exo.model.LyricsSearchViewModel;
import com.ralriren.player.lyrics.LyricsConfig;
import com.ralriren.ui.lyrics.LrcView;
import com.ralriren.views.EditInfoForSearchLyricsFragment;
import com.ralriren.views.LyricsModifyDialog;
import com.ralriren.webview.SearchLyricsFragment;

import app.res.StringResources;

import app.res2.Layout;
import app.res2.ResourceIds;

import app.file.DocumentUris;

import app.network.MobileDataType;

import app.player.PlayerLiveDataHolder;

import java.util.List;
import java.util.Locale;

import app.dialog.WebViewDialog;

import lrc.AnalyticsLogger;
import lrc.AudioDownloadTask;

import app.lyrics.LyricsSearchTask;
import app.lyrics.LyricsUtils;

import app.util.AppExecutors;
import app.util.StatisticsUtil;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.DialogUtils;
import app.util.ToastUtils;
import app.util.WebViewUtils;

public class MusicLyricsFragment extends BaseMediaControllerFragment {

    public final String TAG = "MusicLyricsFragment";
    public ConstraintLayout lyricsLayout, bottomLayout;
    public ScrollView lyricsScrollLayout;
    public FrameLayout syncedLyricsLayout;

    public AppCompatTextView lyricsTextView, searchFromTextView, lyricsFromTextView;
    public AppCompatTextView loadingTextView;
    public AppCompatEditText titleEditText, artistEditText;
    public ProgressBar loadingProgressBar;
    public ScrollView noDataLayout;
    public AppCompatButton searchAutoButton, useItButton, searchAgainButton, searchFromGoogleButton, importLocalFileButton;
    public AppCompatImageView editLyricsButton, searchAiLyricsIcon;
    public LyricsSearchViewModel lyricsViewModel;
    /**
     * Title and artist of the current item, with the title cleaned by getSearchLyricsKey and later
     * overwritten by a matching network search result; currentFilePath is the key that search
     * results and imported files are matched against.
     */
    public String currentTitle, currentArtist, currentFilePath;
    /**
     * isTitleUpdating and isArtistUpdating are true only around a programmatic setText, to keep
     * the length toast quiet; isSearchResult is true for lyrics from the ViewModel's result
     * LiveData and false for a network search result, which decides what showHasData shows;
     * isSearchingLyrics stops the result observer from showing no data while a posted search is
     * pending.
     */
    public boolean isTitleUpdating = false, isArtistUpdating = false, isSearchResult = false, isSearchingLyrics = false;

    public LyricsModifyDialog modifyDialog;
    public ActivityResultLauncher<Intent> importLyricsLauncher;

    /**
     * Latest network search result that carried lyrics; cleared whenever startSearch begins.
     */
    public MaxLyricsEntity selectedLyricsEntity;
    public InputMethodManager inputMethodManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_lyrics, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers a new import launcher for each new view, because onDestroyView unregisters the
        // old one and sets it to null.
        registerForActivityResult();
        // Restores the handler reference that onDestroyView sets to null, so startLyricsSearch and
        // stopSearch work again for this view.
        searchHandler = lyricsSearchHandler;

        inputMethodManager = (InputMethodManager) StorageHelper.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (LogUtils.logEnabled){
            LogUtils.logError(TAG, "onViewCreated---- " + getLifecycle().getCurrentState());
        }
        lyricsLayout = view.findViewById(ResourceIds.lyrics_layout);
        lyricsScrollLayout = view.findViewById(ResourceIds.lyrics_scroll_layout);
        syncedLyricsLayout = view.findViewById(ResourceIds.lyrics_synced_layout);
        bottomLayout = view.findViewById(ResourceIds.lyrics_bottom_layout);

        lyricsTextView = view.findViewById(ResourceIds.lyrics_tv);
        searchFromTextView = view.findViewById(ResourceIds.lyrics_search_from_tv);
        lyricsFromTextView = view.findViewById(ResourceIds.lyrics_from_tv);
        editLyricsButton = view.findViewById(ResourceIds.editLyrics);
        // The dialog receives the import launcher, so a file it starts picking lands in this
        // fragment's import callback; it is dismissed when the current item changes.
        editLyricsButton.setOnClickListener(v -> {
            if (fragmentLifecycleCanUse()){
                modifyDialog = new LyricsModifyDialog(getActivity() ,this,currentTitle,currentArtist,currentFilePath,importLyricsLauncher);
                modifyDialog.show();
            }
        });

        searchFromGoogleButton = view.findViewById(ResourceIds.search_from_google);
        searchFromGoogleButton.setOnClickListener(v -> {
            // Checks run in order: no network shows a toast, then a missing or unsupported WebView
            // shows a dialog, and only then the web search opens with the typed field texts rather
            // than currentTitle and currentArtist.
            if (MobileDataType.isNetWorkNotAvailable()) {
                toastMsg(StringResources.download_pre_check_no_internet);
                return;
            }
            if (!WebViewUtils.supportsWebView()) {
                WebViewDialog.checkAndShowDialog(requireActivity(),WebViewUtils.isWebViewInstalled());
                return;
            }
            SearchLyricsFragment.safeShow(requireActivity(),getInputText(titleEditText),getInputText(artistEditText),currentFilePath);
            inputMethodManager.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
        });
        importLocalFileButton = view.findViewById(ResourceIds.import_local_file);
        importLocalFileButton.setOnClickListener(v -> {
            DocumentUris.openLyricFile(importLyricsLauncher);
        });

        useItButton = view.findViewById(ResourceIds.use_it_btn);
        useItButton.setOnClickListener(v -> {
            // Without a network result that had lyrics there is nothing to apply, so the click is
            // ignored.
            if (selectedLyricsEntity != null) {
                LyricsUtils.useSearchLyrics(selectedLyricsEntity);
            }
        });
        searchAgainButton = view.findViewById(ResourceIds.search_again_btn);
        // This button and the icon below both open the edit dialog for the current item instead of
        // searching directly; the dialog's callback runs the search.
        searchAgainButton.setOnClickListener(v -> {
            searchLyricsAfterModifyInfo();
        });
        searchAiLyricsIcon = view.findViewById(ResourceIds.searchAiLyrics);
        searchAiLyricsIcon.setOnClickListener(v -> {
            searchLyricsAfterModifyInfo();
        });
        loadingTextView = view.findViewById(ResourceIds.tvLoading);
        loadingProgressBar = view.findViewById(ResourceIds.loading);
        noDataLayout = view.findViewById(ResourceIds.no_data_layout);
        artistEditText = view.findViewById(ResourceIds.lyrics_artist_et);
        titleEditText = view.findViewById(ResourceIds.lyrics_title_et);
        searchAutoButton = view.findViewById(ResourceIds.search_auto_btn);
        // Uses the typed title and artist; the two-argument overload validates them before any
        // network search.
        searchAutoButton.setOnClickListener(v -> {
            searchLyricsAfterModifyInfo(getInputText(titleEditText),getInputText(artistEditText));
        });
        StatisticsUtil.logEvent("show_lyrics_tab");
        // LyricsSearchViewModel 从父级 MusicPlayerFragment 获取
        Fragment fragment = getParentFragment();
        // Without a MusicPlayerFragment parent, lyricsViewModel stays null and no observer is
        // attached, so nothing loads for this view.
        if (fragment instanceof MusicPlayerFragment){
            MusicPlayerFragment playerFragment = (MusicPlayerFragment) fragment;
            // Scoped to the parent fragment, so the same ViewModel instance is returned for every
            // view this fragment creates while the parent lives.
            lyricsViewModel = new ViewModelProvider(playerFragment).get(LyricsSearchViewModel.class);
            lyricsViewModel.getLyricsResultLiveData().observe(getViewLifecycleOwner(), simpleLyricsEntity -> {
                // Non-empty lyrics here mark a ViewModel result: the pending state ends and
                // showHasData takes the isSearchResult path that tries LRC parsing.
                if (simpleLyricsEntity != null && !TextUtils.isEmpty(simpleLyricsEntity.getLyrics())){
                    isSearchingLyrics = false;
                    isSearchResult = true;
                    showHasData(simpleLyricsEntity.getLyrics(),simpleLyricsEntity.getLyrics_from());
                }else {
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "showNoData getLyricsResultLiveData-----isSearchingLyrics=" + isSearchingLyrics);
                    }
                    // An empty value while a posted search is pending is expected, so the no-data
                    // panel waits for the handler or the network result instead.
                    if (!isSearchingLyrics){
                        showNoData(false);
                    }
                }
            });
            lyricsViewModel.getCurrentPlayMusic().observe(getViewLifecycleOwner(), mediaItem -> {
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "getCurrentPlayMusic mediaItem=" + mediaItem + ",lyricsSearchViewModel=" + lyricsViewModel.showLoadLyrics());
                }
                // A new item cancels any pending search message and drops the old synced view
                // before anything for the new item is shown.
                stopSearch();
                removeSyncedView();
                if (mediaItem != null){
                    DialogUtils.safeDismissDialog(modifyDialog);
                    // The title is cleaned first, so the fields show the search key rather than
                    // the raw metadata title.
                    getSearchLyricsKey(getTitle(mediaItem.mediaMetadata), getArtist(mediaItem.mediaMetadata));
                    setTitleEditText(currentTitle);
                    setArtistEditText(currentArtist);
                    currentFilePath = getCurrentPathOrThId(mediaItem);
                    // When the ViewModel says not to load, the last item is reset to null and no
                    // search is started for this item.
                    if (lyricsViewModel.showLoadLyrics()) {
                        showLoading();
                        startLyricsSearch(mediaItem);
                    }else {
                        lyricsViewModel.setLastMediaItem(null);
                    }
                }else {
                    // With no item, the no-data panel is shown with the fields and search and
                    // import buttons hidden, since there is nothing to search for.
                    showNoData(true);
                }
            });
            lyricsViewModel.getLoadingLyricsLiveData().observe(getViewLifecycleOwner(), dateStruct -> {
                // Only an event whose isGeted() is false and whose data is TRUE starts a search;
                // the item searched is the ViewModel's current item, not something carried by the
                // event.
                if (dateStruct != null && !dateStruct.isGeted() && Boolean.TRUE.equals(dateStruct.getData())) {
                    final MediaItem mediaItem = getCurrentItem();
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug(TAG, "getLoadingLyricsLiveData getCurrentItem =" + mediaItem + ",getLastMediaItem=" + lyricsViewModel.getLastMediaItem());
                    }
                    if (mediaItem != null) {
                        showLoading();
                        startLyricsSearch(mediaItem);
                    }
                }
            });
        }
    }

    /**
     * Enables the two search buttons only when the typed title is non-empty and the title or
     * artist differs from currentTitle and currentArtist. With currentTitle "Song" and
     * currentArtist "A": typed "Song"/"A" disables them, "Song"/"B" or "Other"/"A" enables them,
     * and an empty title disables them whatever the artist.
     */
    private void changeOkBtnStatus(){
        String newName = getInputText(titleEditText);
        String newArtist = getInputText(artistEditText);
        if (LogUtils.debugEnabled){
            Log.e(TAG,"changeOkBtnStatus newName="+newName+",currentTitle="+currentTitle+
                    ",newArtist="+newArtist+",currentArtist="+currentArtist);
        }
        // The buttons are null after onDestroyView, and the method then changes nothing.
        if (searchAutoButton == null || searchFromGoogleButton == null){
            return;
        }
        if (TextUtils.isEmpty(newName)){
            searchAutoButton.setEnabled(false);
            searchFromGoogleButton.setEnabled(false);
        }else if (!TextUtils.equals(currentTitle,newName)) {
            searchAutoButton.setEnabled(true);
            searchFromGoogleButton.setEnabled(true);
        }else {
            searchAutoButton.setEnabled(!TextUtils.equals(currentArtist,newArtist));
            searchFromGoogleButton.setEnabled(!TextUtils.equals(currentArtist,newArtist));
        }
    }

    /**
     * Writes title into the field only when it adds something: an empty title, the same text, or a
     * title that starts with the current text leaves the field as typed, so with "Hel" in the
     * field "Hello" does not overwrite it. When it does write, it also installs the input filter,
     * the length watcher and the IME next action.
     */
    private void setTitleEditText(String title){
        String currentText = getInputText(titleEditText);
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "lyrics_title_et title=" + title+",getText="+currentText);
        }
        if (TextUtils.isEmpty(title)){
            changeOkBtnStatus();
            return;
        }
        if (TextUtils.equals(title, currentText) || (!TextUtils.isEmpty(currentText) && title.startsWith(currentText))){
            changeOkBtnStatus();
            return;
        }
        // The flag is up during setText, which runs watchers added by earlier calls synchronously,
        // so a long programmatic title is cut to 50 characters without the toast.
        isTitleUpdating = true;
        titleEditText.setText(title);
        isTitleUpdating = false;
        // Rejects the whole inserted chunk, not just one character, when any char in it is a
        // surrogate half or of type OTHER_SYMBOL, so pasting a word containing one such symbol
        // inserts nothing. Set after setText, so the title written above is not filtered.
        titleEditText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }});
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past 50 characters the text is cut back to 50 by titleAndArtistNotExceed, which
                // detaches this watcher while rewriting so the cut does not re-enter here.
                if (s.length() > 50) {
                    if (!isTitleUpdating) {
                        ToastUtils.showShort(StorageHelper.getInstance(), StringResources.can_not_50_length);
                    }
                    titleAndArtistNotExceed(titleEditText, s.toString(), this);
                }
                // Runs after every edit, so the search buttons follow the difference from the
                // current title and artist.
                changeOkBtnStatus();
            }
        });
        titleEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (LogUtils.debugEnabled){
                Log.e("MetadataInfoFragment", "onEditorAction actionId=" + actionId + ",event=" + event);
            }
            // NEXT moves focus to the artist field; other actions return false and get the default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT){
                artistEditText.requestFocus();
                return true;
            }
            return false;
        });
    }

    /**
     * Mirrors setTitleEditText for the artist field, using isArtistUpdating, except that its DONE
     * action hides the keyboard instead of moving focus.
     */
    private void setArtistEditText(String artist){
        String currentText = getInputText(artistEditText);
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "lyrics_artist_et currentArtist=" + currentArtist+",getText="+currentText);
        }
        if (TextUtils.isEmpty(artist)){
            changeOkBtnStatus();
            return;
        }
        if (TextUtils.equals(artist, currentText) || (!TextUtils.isEmpty(currentText) && artist.startsWith(currentText))){
            changeOkBtnStatus();
            return;
        }
        isArtistUpdating = true;
        artistEditText.setText(artist);
        isArtistUpdating = false;
        artistEditText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }});
        artistEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 50) {
                    if (!isArtistUpdating) {
                        ToastUtils.showShort(StorageHelper.getInstance(), StringResources.can_not_50_length);
                    }
                    titleAndArtistNotExceed(artistEditText, s.toString(), this);
                }
                changeOkBtnStatus();
            }
        });
        artistEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (LogUtils.debugEnabled) {
                Log.e("MetadataInfoFragment", "artistEdit onEditorAction actionId=" + actionId + ",event=" + event);
            }
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                inputMethodManager.hideSoftInputFromWindow(artistEditText.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        if (LogUtils.debugEnabled){
            Log.e("MetadataInfoFragment","getText currentArtist="+artistEditText.getText());
        }
    }

    /**
     * Switches to the no-data panel. hideEditText true hides the fields and the search and import
     * buttons; false shows them and refreshes the fields from currentTitle and currentArtist. Most
     * views are null-checked because onDestroyView sets them to null.
     */
    public void showNoData(boolean hideEditText){
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
        }
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.GONE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        if (searchAutoButton != null) {
            searchAutoButton.setVisibility(hideEditText ? View.GONE : View.VISIBLE);
        }
        if (titleEditText != null){
            titleEditText.setVisibility(hideEditText ? View.GONE : View.VISIBLE);
            if (!hideEditText) {
                setTitleEditText(currentTitle);
            }
        }
        if (artistEditText != null){
            artistEditText.setVisibility(hideEditText ? View.GONE : View.VISIBLE);
            if (!hideEditText) {
                setArtistEditText(currentArtist);
            }
        }
        if (lyricsLayout != null){
            lyricsLayout.setVisibility(View.GONE);
        }
        if (searchFromGoogleButton != null){
            searchFromGoogleButton.setVisibility(hideEditText ? View.GONE : View.VISIBLE);
        }
        if (importLocalFileButton != null){
            importLocalFileButton.setVisibility(hideEditText ? View.GONE : View.VISIBLE);
        }
        if (bottomLayout != null){
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the lyrics panel in one of two modes chosen by isSearchResult. When true, the lyrics
     * came from the ViewModel: search-again and use-it are hidden, the bottom bar shows the
     * source, and timed LRC text goes into the synced LrcView, anything else into the plain scroll
     * view. When false, the lyrics came from a network search: the buttons and source line are
     * shown and the text is always plain.
     */
    public void showHasData(String lyrics,String lyrics_from){
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
        }
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.GONE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (lyricsLayout != null){
            lyricsLayout.setVisibility(View.VISIBLE);

            searchAgainButton.setVisibility(isSearchResult ? View.GONE : View.VISIBLE);
            useItButton.setVisibility(isSearchResult ? View.GONE : View.VISIBLE);
            searchFromTextView.setVisibility(isSearchResult ? View.GONE : View.VISIBLE);
            if (!isSearchResult){
                // Only the first letter of the upper-cased source is formatted in, so "file" gives
                // 'F'; lyrics_from must be non-empty on this path, since charAt(0) has no guard
                // here.
                searchFromTextView.setText(String.format(getString(StringResources.lyrics_powered_by),lyrics_from.toUpperCase(Locale.ROOT).charAt(0)));
            }
            // Clears the old text at once, because setLyricsViewShow fills the view
            // asynchronously.
            lyricsTextView.setText("");
            if (isSearchResult) {
                List<AnalyticsLogger> lrcEntries = AudioDownloadTask.parseLrc(lyrics);
                // hasLrc decides whether the parsed entries are timed; if not, any synced view
                // from the previous track is removed and the text is shown plain.
                if (AudioDownloadTask.hasLrc(lrcEntries)) {
                    syncedLyricsLayout.setVisibility(View.VISIBLE);
                    addSyncedView(lrcEntries);
                    lyricsScrollLayout.setVisibility(View.GONE);
                } else {
                    removeSyncedView();
                    setLyricsViewShow(lyrics);
                }
            } else {
                removeSyncedView();
                setLyricsViewShow(lyrics);
            }
            if (bottomLayout != null){
                bottomLayout.setVisibility(isSearchResult ? View.VISIBLE : View.GONE);
                if (isSearchResult && !TextUtils.isEmpty(lyrics_from)){
                    lyricsFromTextView.setText(String.format(getString(StringResources.lyrics_powered_by),lyrics_from.toUpperCase(Locale.ROOT).charAt(0)));
                }
            }
        }
    }

    /**
     * Reuses the LrcView already in the container, found by its id, and inflates one only when
     * none exists, so repeated results replace the lines instead of stacking views. Dragging seeks
     * the player to the dragged time when the fragment and controller are usable, and the callback
     * returns true either way. Progress updates start here only if playback is running; otherwise
     * onIsPlayingChanged or onResume starts them.
     */
    private void addSyncedView(List<AnalyticsLogger> lyrics) {
        if (LogUtils.debugEnabled){
            Log.d(TAG,"addSyncedView groupView="+syncedLyricsLayout+",size="+lyrics.size());
        }
        LrcView lrcView = findSyncedView();
        if (lrcView == null) {
            lrcView = (LrcView) LayoutInflater.from(requireContext()).inflate(Layout.synced_lyrics_layout, syncedLyricsLayout, false);
            lrcView.setDraggable(true, (view, time) -> {
                if (fragmentLifecycleCanUse() && mediaController != null && mediaController.isConnected()) {
                    mediaController.seekTo(time);
                }
                return true;
            });
            syncedLyricsLayout.addView(lrcView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        lrcView.loadParsedLrc(lyrics);
        if (mediaController != null && mediaController.isPlaying()) {
            ensureStartUpdateProgress();
        }
    }

    /**
     * Builds PrecomputedTextCompat on the localScanIo executor and sets it on the main thread. The
     * metrics params are read from the TextView beforehand, since setPrecomputedText needs params
     * matching the view; if setting fails for any reason the plain string is used. The lifecycle
     * check drops the result when the fragment is no longer usable, and the layout is scrolled
     * back to the top for the new text.
     */
    private void setLyricsViewShow(String lyrics){
        lyricsScrollLayout.setVisibility(View.VISIBLE);
        PrecomputedTextCompat.Params params = TextViewCompat.getTextMetricsParams(lyricsTextView);
        AppExecutors.getInstance().localScanIo().execute(() -> {
            final PrecomputedTextCompat precomputedText = PrecomputedTextCompat.create(lyrics, params);
            AppExecutors.getInstance().mainThread().execute(()-> {
                if (!fragmentLifecycleCanUse()) {
                    return;
                }
                try {
                    TextViewCompat.setPrecomputedText(lyricsTextView, precomputedText);
                } catch (Throwable throwable) {
                    lyricsTextView.setText(lyrics);
                }
                lyricsLayout.scrollTo(0, 0);
            });
        });
    }

    /**
     * Shows the spinner and hides the other panels; an open edit-info dialog is dismissed and its
     * reference dropped, which also stops searchLyricsAfterModifyInfo from showing it again.
     */
    public void showLoading(){
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
        if (editInfoFragment != null && editInfoFragment.isVisible()){
            editInfoFragment.dismiss();
        }
        editInfoFragment = null;
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.VISIBLE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (lyricsLayout != null){
            lyricsLayout.setVisibility(View.GONE);
        }
        if (bottomLayout != null){
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Edit dialog for title and artist before a search; created by searchLyricsAfterModifyInfo and
     * cleared by showLoading.
     */
    public EditInfoForSearchLyricsFragment editInfoFragment;

    /**
     * Opens the edit dialog for the current item; its callback runs startSearch with
     * searchAfterModify true, the item's id from getThId and the current duration. With no current
     * item no dialog is built, but one kept from an earlier call that showLoading has not cleared
     * is shown again.
     */
    private void searchLyricsAfterModifyInfo(){
        final MediaItem item = getCurrentItem();
        if (item != null) {
            editInfoFragment = new EditInfoForSearchLyricsFragment(currentTitle, getFilePath(item), currentArtist, getUri(item),
                    0L, getCoverUri(item), isOnline(item), getThId(item));
            editInfoFragment.setCallback((title, artist, path) -> startSearch(title, artist, path,true, getThId(item),
                    getDurationCompat()));
        }
        if (editInfoFragment != null && fragmentLifecycleCanUse()){
            editInfoFragment.safeShow(getParentFragmentManager());
        }
    }

    /**
     * Validates typed input before a network search: an empty title or no network stops with a
     * toast, and so does a title and artist both equal to the trimmed current values, e.g.
     * currentTitle "Song " and currentArtist "A" against typed "Song" and "A". This path passes
     * item.mediaId as the id, while the dialog path uses getThId.
     */
    private void searchLyricsAfterModifyInfo(String title,String artist){
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "searchLyricsAfterModifyInfo newTitle=" + title + ",newArtist=" + artist +
                    "\ncurrentTitle=" + currentTitle + ",\ncurrentArtist=" + currentArtist + ",\ncurrentFilePath=" + currentFilePath
            + ", title equals" + TextUtils.equals(currentTitle,title));
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(requireContext(), StringResources.title_empty);
            return;
        }
        if (MobileDataType.isNetWorkNotAvailable()) {
            toastMsg(StringResources.download_pre_check_no_internet);
            return;
        }
        if (currentTitle != null && TextUtils.equals(currentTitle.trim(), title)){
            if (currentArtist != null && TextUtils.equals(currentArtist.trim(), artist)){
                ToastUtils.showShort(requireContext(), StringResources.check_artist_for_search_lyrics);
                return;
            }
        }
        final MediaItem item = getCurrentItem();
        if (item != null){
            inputMethodManager.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
            startSearch(title,artist,currentFilePath,true,item.mediaId,getDurationCompat());
        }
    }

    /**
     * Stores artist as given and cleans title into currentTitle: underscores become spaces, runs
     * of two or three spaces collapse to one, # is removed and the listed extensions are stripped.
     * "My__Song#.mp3" becomes "My  Song#.mp3", then "My Song#.mp3", then "My Song.mp3", then "My
     * Song". Four spaces end up as two, because the pattern takes three and leaves one. A null or
     * empty title is stored unchanged.
     */
    private void getSearchLyricsKey(String title,String artist){
        currentArtist = artist;
        if (!TextUtils.isEmpty(title)){
            currentTitle = title.replaceAll("_", " ")
                    .replaceAll(" {2,3}", " ")
                    .replaceAll("#", "")
                    .replace(".mp3", "")
                    .replace(".mxx", "")
                    .replace(".webm","")
                    .replace(".weba","")
                    .replace(".m4a","");
        }else {
            currentTitle = title;
        }
    }

    /**
     * Marks a search as pending, asks the ViewModel to load lyrics for currentFilePath, and posts
     * message 100 with the title, artist, path, id and duration after 100 ms. When it runs, the
     * handler checks the ViewModel's result first, so lyrics that arrive within the delay skip the
     * network search, and stopSearch removes the message if the item changes meanwhile.
     */
    private void startLyricsSearch(MediaItem mediaItem){
        isSearchingLyrics = true;
        if (lyricsViewModel != null) {
            lyricsViewModel.loadLyricByPath(currentFilePath);
        }
        if (searchHandler != null) {
            Message message = new Message();
            message.what = 100;
            Bundle bundle = new Bundle();
            // Values are copied into the bundle when the message is posted, so later edits to the
            // fields do not change this search.
            bundle.putString("title", currentTitle);
            bundle.putString("artist", currentArtist);
            bundle.putString("path", currentFilePath);
            bundle.putString("vid", PlayerLiveDataHolder.getTh_id(mediaItem));
            bundle.putLong("duration", getDurationCompat());
            message.setData(bundle);
            searchHandler.sendMessageDelayed(message, 100);
        }
    }

    /**
     * 取消尚未执行的歌词搜索消息
     **/
    public void stopSearch() {
        if (searchHandler != null) {
            // Removes only code 100, the one startLyricsSearch posts.
            searchHandler.removeMessages(100);
        }
    }

    /**
     * Shows loading and clears the previous pick, then runs LyricsSearchTask on the networkIo
     * executor, whose callback moves to the main thread. A result is dropped when the fragment is
     * unusable or its path no longer equals currentFilePath, which filters answers for a track
     * that has since changed; in that case isSearchingLyrics also stays as it was. A matching
     * result replaces currentTitle and currentArtist and shows either no data or the lyrics with
     * isSearchResult false and selectedLyricsEntity set for the use-it button.
     */
    private void startSearch(String name, String artist, String path,boolean searchAfterModify, String thid, long duration) {
        showLoading();
        selectedLyricsEntity = null;
        AppExecutors.getInstance().networkIo().execute(new LyricsSearchTask(name,artist,path,thid,playMusicEntity ->
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (LogUtils.debugEnabled){
                        Log.d(TAG,"getCurrentPlayMusic---showNoData ----getPath="+playMusicEntity.getPath()+",currentFilePath="+currentFilePath+",getTitle="+
                                playMusicEntity.getTitle()+",getArtist="+playMusicEntity.getArtist());
                    }
                    if (!fragmentLifecycleCanUse()) {
                        return;
                    }
                    if (TextUtils.equals(playMusicEntity.getPath(), currentFilePath)){
                        isSearchingLyrics = false;
                        String lyrics = playMusicEntity.getLyrics();
                        currentTitle = playMusicEntity.getTitle();
                        currentArtist = playMusicEntity.getArtist();
                        if (TextUtils.isEmpty(lyrics)){
                            showNoData(false);
                        }else {
                            isSearchResult = false;
                            selectedLyricsEntity = playMusicEntity;
                            showHasData(playMusicEntity.getLyrics(),playMusicEntity.getLyricsFrom());
                        }
                    }
                }),searchAfterModify,duration));
    }

    /**
     * Registers the launcher used by the import button and the modify dialog. A picked document is
     * accepted only with RESULT_OK, a non-null URI, an attached activity and approval from
     * WebViewUtils.isLyricsFileAuth. Its text is read on localScanIo and, when non-empty, saved
     * for currentFilePath with source "file"; currentFilePath is read when the read finishes, not
     * when the file was picked.
     */
    private void registerForActivityResult() {
        importLyricsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (LogUtils.debugEnabled){
                LogUtils.logDebug(TAG, "onActivityResult---resultCode=" + result.getResultCode() + ",data=" + result.getData());
            }
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null && getActivity() != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String lyrics = uri.toString();
                    if (LogUtils.debugEnabled){
                        LogUtils.logDebug(TAG, "onActivityResult---lyrics=" + lyrics);
                    }
                    if (!WebViewUtils.isLyricsFileAuth(uri)) {
                        ToastUtils.showShort(StorageHelper.getInstance(), StringResources.lyrics_import_failure);
                        return;
                    }
                    AppExecutors.getInstance().localScanIo().execute(() -> {
                        final String lyricsText = DocumentUris.readLyricFromFile(lyrics);
                        if (!TextUtils.isEmpty(lyricsText)){
                            LyricsUtils.insertOrUpdateLyrics(currentFilePath,lyricsText,"file",true);
                            ToastUtils.showShort(StorageHelper.getInstance(), StringResources.lyrics_import_success);
                        }else {
                            ToastUtils.showShort(StorageHelper.getInstance(), StringResources.lyrics_import_failure);
                        }
                    });
                }
            }
        });
    }

    /**
     * Cuts s to its first 50 chars, so s must be longer than 50, as both watchers ensure, or
     * substring throws. The watcher is detached around setText so the rewrite does not call it
     * again, and the cursor moves to the end, with any selection failure ignored.
     */
    private void titleAndArtistNotExceed(EditText editText, String s, TextWatcher textWatcher) {
        String changedStr = s.substring(0, 50);
        editText.removeTextChangedListener(textWatcher);
        editText.setText(changedStr);
        try {
            editText.setSelection(changedStr.length());
        } catch (Throwable ignored) {

        }
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * Added in mediaControllerDone and removed in onDestroyView. Progress updates run only while
     * playing and a synced view exists; an item change is handed to the ViewModel, whose
     * current-item observer then resets this screen.
     */
    public final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "lyrics ui, is playing changed = " + isPlaying);
            }
            if (isPlaying && findSyncedView() != null) {
                ensureStartUpdateProgress();
            } else {
                ensureStopUpdateProgress();
            }
        }

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
            if (LogUtils.debugEnabled){
                Log.d(TAG, "onMediaItemTransition mediaItem=" + mediaItem + ",reason=" + reason);
            }
            if (lyricsViewModel != null){
                lyricsViewModel.setCurrentPlayMusic(mediaItem);
            }
        }
    };

    /**
     * Runs on the main looper and does its work in dispatchMessage after the default dispatch,
     * without checking the message code. It starts a network search only when the ViewModel has no
     * lyrics yet, the network is up, and either the id is non-empty or LyricsConfig is enabled;
     * otherwise it ends the pending state and shows no data. If the ViewModel already has lyrics
     * it does nothing and leaves the screen to the result observer.
     */
    private final Handler lyricsSearchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            Bundle data = msg.getData();
            if (data == null || !fragmentLifecycleCanUse() || lyricsViewModel == null) {
                return;
            }
            String title = data.getString("title");
            String artist = data.getString("artist");
            String path = data.getString("path");
            String vid = data.getString("vid");
            long duration = data.getLong("duration");
            SimpleLyricsEntity lyricsViewModelValue = lyricsViewModel.getLyricsResultLiveData().getValue();
            if (LogUtils.debugEnabled){
                Log.e(TAG,"startSearch title="+title+",artist="+artist+",path="+path+",lyrics="+(lyricsViewModelValue!=null)+",vid="+vid);
            }
            if (lyricsViewModelValue == null || TextUtils.isEmpty(lyricsViewModelValue.getLyrics())) {
                if (!MobileDataType.isNetWorkNotAvailable() && (!TextUtils.isEmpty(vid) || LyricsConfig.isEnabled())) {
                    startSearch(title, artist, path, false, vid, duration);
                } else {
                    isSearchingLyrics = false;
                    showNoData(false);
                }
            }
        }
    };

    /**
     * Declared after lyricsSearchHandler, so this initializer sees it already set; nulled in
     * onDestroyView and set again in onViewCreated.
     */
    public Handler searchHandler = lyricsSearchHandler;

    @Override
    public void updatePlayProgressUI(long currentTime,long duration){
        final LrcView lrcView = findSyncedView();
        if (lrcView != null) {
            lrcView.updateTime(currentTime);
        }
    }

    /**
     * Hides the synced container and detaches its LrcView, so findSyncedView returns null until
     * addSyncedView inflates a new one and progress updates stop reaching any view.
     */
    private void removeSyncedView() {
        syncedLyricsLayout.setVisibility(View.GONE);
        final LrcView lrcView = findSyncedView();
        if (lrcView != null) {
            syncedLyricsLayout.removeView(lrcView);
        }
    }

    @Nullable
    private MediaItem getCurrentItem(){
        return lyricsViewModel != null ? lyricsViewModel.getCurrentPlayMusic().getValue() : null;
    }

    @Override
    public void mediaControllerDone() {
        if (mediaController == null) {
            return;
        }
        final MediaItem mediaItem = mediaController.getCurrentMediaItem();
        if (lyricsViewModel != null) {
            lyricsViewModel.setCurrentPlayMusic(mediaItem);
        }
        mediaController.addListener(playerListener);
    }

    @Nullable
    private LrcView findSyncedView() {
        return syncedLyricsLayout.findViewById(ResourceIds.synced_lyrics_view);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lyricsViewModel != null){
            lyricsViewModel.setResumed(false);
        }
        if (LogUtils.debugEnabled){
            Log.d(TAG,"onPause isVisible="+isVisible()+",Fragment="+this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lyricsViewModel != null){
            lyricsViewModel.setResumed(true);
        }
        final LrcView lrcView = findSyncedView();
        if (lrcView != null && mediaController != null && mediaController.isPlaying()) {
            ensureStartUpdateProgress();
        }
        if (LogUtils.debugEnabled){
            Log.d(TAG,"onResume isVisible="+isVisible()+",Fragment="+this);
        }
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.logEnabled){
            LogUtils.logError(TAG, "onDestroyView---");
        }
        super.onDestroyView();
        // The launcher registered in onViewCreated is unregistered here; the next view registers a
        // new one.
        importLyricsLauncher.unregister();
        removeSyncedView();
        // stopSearch must run before searchHandler is nulled, because it reads the field. After
        // nulling, startLyricsSearch no longer posts searches until onViewCreated sets it again.
        stopSearch();
        if (lyricsViewModel != null){
            // Observers were attached with the view lifecycle owner and are removed explicitly
            // before the views they update are set to null.
            lyricsViewModel.getLyricsResultLiveData().removeObservers(getViewLifecycleOwner());
            lyricsViewModel.getCurrentPlayMusic().removeObservers(getViewLifecycleOwner());
            lyricsViewModel.getLoadingLyricsLiveData().removeObservers(getViewLifecycleOwner());
        }
        searchHandler = null;
        lyricsLayout = null;
        lyricsTextView = null;
        loadingTextView = null;
        artistEditText = null;
        titleEditText = null;
        loadingProgressBar = null;
        noDataLayout = null;
        editLyricsButton = null;
        searchAiLyricsIcon = null;
        searchAutoButton = null;
        searchFromGoogleButton = null;
        importLocalFileButton = null;
        modifyDialog = null;
        importLyricsLauncher = null;
        // The listener is removed and the controller reference dropped; mediaControllerDone adds
        // the listener again when it next runs.
        if (mediaController != null) {
            mediaController.removeListener(playerListener);
            mediaController = null;
        }
    }

}
