/*
 * Shows lyrics for the track that is playing and runs the lyrics search when no stored lyrics
 * exist. When the track changes, the play-music observer resets the view, normalizes the search
 * title, asks the view model for stored lyrics under currentPath, and queues a delayed message 100
 * on searchHandler. When that message fires, the handler starts a LyricsSearchTask only if no
 * stored lyrics are present yet. The result comes back on the main thread as a preview that the
 * user can adopt. Stored lyrics are drawn as a timed LrcView or as precomputed plain text, and the
 * fields searchTitle, searchArtist, currentPath and hasSavedLyrics carry state between these
 * steps.
 */
package com.ralriren.player.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.ViewModelProvider;

import com.pelnotra.mena.R;
import com.ralriren.dao.entity.MaxLyricsEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.SimpleLyricsEntity;
import com.ralriren.model.MusicPlayModel;
import com.ralriren.player.lyrics.LyricsConfig;
import com.ralriren.ui.base.BaseFragment;
import com.ralriren.ui.lyrics.LrcView;
import app.util.StorageHelper;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.DialogUtils;
import app.util.ToastUtils;
import com.ralriren.views.EditInfoForSearchLyricsFragment;
import com.ralriren.views.LyricsModifyDialog;
import com.ralriren.webview.SearchLyricsFragment;

import player.PlayerControls;

import app.lyrics.LyricsSearchTask;
import app.lyrics.LyricsUtils;

import lrc.AnalyticsLogger;
import lrc.AudioDownloadTask;

import java.util.List;
import java.util.Locale;

import player.MusicPlayModelManager;
import player.MusicPlayerManager;

import app.analytics.EventPoster2;
import event.FeedbackEvent;

import app.file.DocumentUris;

import app.network.MobileDataType;

/**
 * Views are bound in onViewCreated and the observers are attached in loadData, which uses
 * viewModel, so loadData must run after onViewCreated has assigned it.
 */
public class LyricsFragment extends BaseFragment {
    public final String TAG = "LyricsFragment";
    /**
     * Normalized title used as the search key and shown on the no-data screen; startSearch
     * overwrites it with the title the search actually returned.
     */
    public String searchTitle;
    public String searchArtist;
    /**
     * Key for storing and loading lyrics: the YouTube file id for online entities, otherwise the
     * file path. Search results whose path differs from it are discarded.
     */
    public String currentPath;

    public LyricsSearchViewModel viewModel;

    public ConstraintLayout lyricsLayout;

    public ConstraintLayout bottomLayout;
    public AppCompatTextView lyricsText;

    public AppCompatTextView lyricsFromText;

    public AppCompatTextView searchFromText;
    public AppCompatTextView loadingText;

    public AppCompatTextView noDataTips;

    public AppCompatTextView lastSearchTitleText;
    public AppCompatTextView lastSearchArtistText;
    public ProgressBar loadingProgress;

    public ScrollView noDataLayout;
    public LyricsModifyDialog modifyDialog;

    public AppCompatButton searchAutoButton;

    public AppCompatButton reportButton;

    public AppCompatButton searchGoogleButton;

    public AppCompatButton importLocalFileButton;

    public AppCompatButton useItButton;

    public AppCompatButton searchAgainButton;

    public AppCompatImageView editLyricsButton;
    public AppCompatImageView searchAiLyricsButton;

    public ActivityResultLauncher<Intent> importLauncher;

    public EditInfoForSearchLyricsFragment editInfoFragment;

    /**
     * Runs on the main looper so dispatchMessage can touch views directly. onDestroyView sets it
     * to null, and stopSearch and the track observer then skip it.
     */
    public Handler searchHandler = new MyHandler(Looper.getMainLooper());

    /**
     * True only after the user confirms a search from the edit-info dialog; showNoData shows the
     * report button only in that case. Track changes and automatic searches reset it to false.
     */
    public boolean clickSearchAgain = false;

    /**
     * True when the shown lyrics come from the stored result, which shows the bottom source bar.
     * False for a search preview, which shows the use-it and search-again buttons instead.
     */
    public boolean hasSavedLyrics = false;

    /**
     * Latest search match offered as a preview; startSearch clears it first, so the use-it button
     * does nothing until a new non-empty result arrives.
     */
    public MaxLyricsEntity searchResult;
    public FrameLayout syncedLayout;
    public ScrollView lyricsScrollLayout;

    @Override
    public String getScreenName() {
        return "pageview_lyrics";
    }

    @Override
    public void loadData() {
        super.loadData();
        // Stored lyrics for currentPath. Values are ignored while a radio stream plays; empty or
        // null lyrics lead to the not-found screen with a search button.
        viewModel.getLyricsResultLiveData().observe(this.getViewLifecycleOwner(), (data -> {
            MusicPlayModel playModel = viewModel.getCurrentPlayMusic().getValue();
            if (playModel != null && playModel.isRadio()) {
                return;
            }
            if (data != null && !TextUtils.isEmpty(data.getLyrics())) {
                hasSavedLyrics = true;
                showHasData(data.getLyrics(), data.getLyrics_from());
            } else {
                showNoData(false);
            }
        }));
        // Cancel the previous track's queued search and drop its timed view before anything else,
        // so a stale message 100 cannot search for the old key.
        viewModel.getCurrentPlayMusic().observe(this.getViewLifecycleOwner(), (data -> {
            stopSearch();
            removeSyncedView();
            if (data == null || data.getCurrentEntity() == null || data.isRadio()) {
                //如果是电台，没有播放歌曲，也不搜索scan 歌词
                showNoData(true);
                return;
            }
            DialogUtils.safeDismissDialog(modifyDialog);
            clickSearchAgain = false;
            // The key must be normalized before the bundle below is built, because the bundle
            // copies searchTitle and searchArtist.
            getSearchLyricsKey(data.getTitle(), data.getArtist());
            showLoading();
            MusicEntity entity = data.getCurrentEntity();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "getCurrentPlayMusic---getTitle=" + data.getTitle() + ",getArtist=" + data.getArtist() +
                        ",getYtFileId=" + entity.getYtFileId() + ",handler=" + searchHandler);
            }
            currentPath = entity.isOnline() ? entity.getYtFileId() : entity.getFilePath();
            // The handler reads the lyrics LiveData value only when the message fires, so only a
            // stored result present by then prevents the online search.
            viewModel.loadLyricByPath(currentPath);//先从本地加载能否获取到歌词
            if (searchHandler != null) {
                // what = 100 is the code stopSearch removes. The bundle holds a snapshot of the
                // key, so later changes to the fields do not alter this queued search.
                Message msg = new Message();
                msg.what = 100;
                Bundle bundle = new Bundle();
                bundle.putString("title", searchTitle);
                bundle.putString("artist", searchArtist);
                bundle.putString("path", currentPath);
                bundle.putString("vid", entity.getYtFileId());
                msg.setData(bundle);
                searchHandler.sendMessageDelayed(msg, 100);
            }
        }));
        // Playback progress drives the highlighted line, but only when a timed LrcView is
        // currently attached.
        viewModel.getPlayProgressChange().observe(this.getViewLifecycleOwner(), (data -> {
            if (data != null && data.getCurrentEntity() != null && !data.isRadio()) {
                LrcView lrcView = findSyncedView();
                if (lrcView != null) {
                    lrcView.updateTime(data.getProgress());
                }
            }
        }));

    }

    /**
     * Reuses the attached LrcView when there is one, otherwise inflates one into syncedLayout.
     * Dragging it seeks the player to the dragged time, cast to int, and the listener returns
     * true.
     */
    private void addSyncedView(List<AnalyticsLogger> lrcLineList) {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "addSyncedView groupView=" + syncedLayout + ",size=" + lrcLineList.size());
        }
        LrcView lrcView = findSyncedView();
        if (lrcView == null) {
            lrcView = (LrcView) LayoutInflater.from(requireContext()).inflate(R.layout.synced_lyrics_layout, syncedLayout, false);
            lrcView.setDraggable(true, (view, time) -> {
                PlayerControls.seekToAction(StorageHelper.getInstance(), (int) time);
                return true;
            });
            syncedLayout.addView(lrcView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        lrcView.loadParsedLrc(lrcLineList);
    }

    /**
     * Finds the view inflated by addSyncedView only because that layout carries the
     * synced_lyrics_view id; null means no timed lyrics are attached.
     */
    private LrcView findSyncedView() {
        return syncedLayout.findViewById(R.id.synced_lyrics_view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lyrics, container, false);
    }

    /**
     * Unregisters the import launcher, cancels the queued search and drops observers before
     * clearing view references. After this, the null checks in showLoading, showNoData and
     * showHasData make late callbacks skip the UI work.
     */
    @Override
    public void onDestroyView() {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug(TAG, "onDestroyView---");
        }
        super.onDestroyView();
        importLauncher.unregister();
        removeSyncedView();
        stopSearch();
        if (viewModel != null) {
            viewModel.getLyricsResultLiveData().removeObservers(getViewLifecycleOwner());
            viewModel.getCurrentPlayMusic().removeObservers(getViewLifecycleOwner());
        }
        // With the handler gone, later track callbacks cannot queue searches until a new fragment
        // instance is created.
        searchHandler = null;
        lyricsLayout = null;
        lyricsText = null;
        loadingText = null;
        noDataTips = null;
        lastSearchTitleText = null;
        lastSearchArtistText = null;
        loadingProgress = null;
        noDataLayout = null;
        editLyricsButton = null;
        searchAiLyricsButton = null;
        searchAutoButton = null;
        searchGoogleButton = null;
        importLocalFileButton = null;
        reportButton = null;
        modifyDialog = null;
        importLauncher = null;
    }

    /**
     * 停止正在搜索的任务
     */
    public void stopSearch() {
        // Only the queued message is removed; a LyricsSearchTask already running keeps going, and
        // startSearch drops its result through the lifecycle and path checks.
        if (searchHandler != null) {
            searchHandler.removeMessages(100);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug(TAG, "onDetach---- ");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The import launcher is registered first because the modify dialog and the import button
        // below both use it.
        registerForActivityResult();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug(TAG, "onViewCreated---- " + getLifecycle().getCurrentState());
        }
        // Scoped to this fragment, so the lyrics and play-state LiveData live as long as the
        // fragment does.
        viewModel = new ViewModelProvider(this).get(LyricsSearchViewModel.class);
        lyricsLayout = view.findViewById(R.id.lyrics_layout);
        lyricsScrollLayout = view.findViewById(R.id.lyrics_scroll_layout);
        syncedLayout = view.findViewById(R.id.lyrics_synced_layout);
        bottomLayout = view.findViewById(R.id.lyrics_bottom_layout);
        lyricsText = view.findViewById(R.id.lyrics_tv);
        searchFromText = view.findViewById(R.id.lyrics_search_from_tv);
        lyricsFromText = view.findViewById(R.id.lyrics_from_tv);
        editLyricsButton = view.findViewById(R.id.editLyrics);
        // The dialog gets the current key, currentPath and the import launcher; it is kept in
        // modifyDialog so a track change can dismiss it.
        editLyricsButton.setOnClickListener((v) -> {
            if (fragmentLifecycleCanUse()) {
                modifyDialog = new LyricsModifyDialog(getActivity(), this, searchTitle,
                        searchArtist, currentPath, importLauncher);
                modifyDialog.show();
            }
        });
        searchGoogleButton = view.findViewById(R.id.search_from_google);
        searchGoogleButton.setOnClickListener((v) -> {
            SearchLyricsFragment.safeShow(getMainActivity(), searchTitle, searchArtist, currentPath);
        });
        importLocalFileButton = view.findViewById(R.id.import_local_file);
        importLocalFileButton.setOnClickListener((v) -> {
            DocumentUris.openLyricFile(importLauncher);
        });
        useItButton = view.findViewById(R.id.use_it_btn);
        // Applies the preview's title and artist to the play model first, then lets the player
        // service refresh the current entity, and finally stores the searched lyrics.
        useItButton.setOnClickListener((v) -> {
            if (searchResult != null) {
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "updateNotificationTitleAndArtist clickSearchAgain=" + clickSearchAgain);
                }
                MusicPlayModelManager.getInstance().updateTitleOrArtist(searchResult.getTitle(), searchResult.getArtist());
                MusicPlayModel model = viewModel.getCurrentPlayMusic().getValue();
                if (model != null && model.getCurrentEntity() != null) {
                    MusicPlayerManager.getInstance().getPlayerService().updateTitleAndArtist(model.getCurrentEntity());
                }
                LyricsUtils.useSearchLyrics(searchResult);
            }
        });
        searchAgainButton = view.findViewById(R.id.search_again_btn);
        // The search-again button and the AI-lyrics icon both open the edit-info dialog with type
        // "input"; the no-data search button passes "button".
        searchAgainButton.setOnClickListener((v) -> {
            searchLyricsAfterModifyInfo("input");
        });
        searchAiLyricsButton = view.findViewById(R.id.searchAiLyrics);
        searchAiLyricsButton.setOnClickListener((v) -> {
            searchLyricsAfterModifyInfo("input");
        });
        loadingText = view.findViewById(R.id.tvLoading);
        loadingProgress = view.findViewById(R.id.loading);
        noDataLayout = view.findViewById(R.id.no_data_layout);
        noDataTips = view.findViewById(R.id.no_data_tips);
        lastSearchTitleText = view.findViewById(R.id.last_search_title_tv);
        lastSearchArtistText = view.findViewById(R.id.last_search_artist_tv);
        searchAutoButton = view.findViewById(R.id.search_auto_btn);
        searchAutoButton.setOnClickListener((v) -> {
            searchLyricsAfterModifyInfo("button");
        });
        reportButton = view.findViewById(R.id.report_btn);
        // Sends feedback with the current entity's path, artist, title and file id when a track
        // exists; the thank-you toast is shown in either case.
        reportButton.setOnClickListener((v) -> {
            MusicPlayModel playModel = viewModel.getCurrentPlayMusic().getValue();
            if (playModel != null && playModel.getCurrentEntity() != null) {
                MusicEntity entity = playModel.getCurrentEntity();
                EventPoster2.appEventPoster.sendEvent(new FeedbackEvent(entity.getFilePath(), entity.getArtist(),
                        entity.getTitle(), entity.getYtFileId()));
            }
            ToastUtils.showShort(getContext(), com.ralriren.core.R.string.thank_your_feedback);
        });
    }

    /**
     * Accepts only RESULT_OK with a non-null content Uri while an activity is attached. The file
     * is read on the local I/O executor and saved under currentPath with source "file". The toasts
     * use the application context, because the fragment may be gone by then.
     */
    private void registerForActivityResult() {
        importLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug(TAG, "onActivityResult---resultCode=" + result.getResultCode() +
                                ",data=" + result.getData());
                    }
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null && getActivity() != null && intent.getData() != null) {
                            String path = intent.getData().toString();
                            if (LogUtils.debugEnabled) {
                                LogUtils.logDebug(TAG, "onActivityResult---lyrics=" + path);
                            }
                            AppExecutors.getInstance().localScanIo().execute(() -> {
                                String lyrics = DocumentUris.readLyricFromFile(path);
                                if (TextUtils.isEmpty(lyrics)) {
                                    ToastUtils.showShort(StorageHelper.getInstance(),
                                            com.ralriren.core.R.string.lyrics_import_failure);
                                } else {
                                    LyricsUtils.insertOrUpdateLyrics(currentPath, lyrics, "file", true);
                                    ToastUtils.showShort(StorageHelper.getInstance(),
                                            com.ralriren.core.R.string.lyrics_import_success);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Hides the container and removes the LrcView, so the next addSyncedView inflates a fresh one.
     */
    private void removeSyncedView() {
        syncedLayout.setVisibility(View.GONE);
        LrcView findSyncedView = findSyncedView();
        if (findSyncedView != null) {
            syncedLayout.removeView(findSyncedView);
        }
    }

    /**
     * Builds a new edit-info dialog from the current key and entity. Its callback starts a
     * user-confirmed search for the edited values. With no current entity, it shows the previous
     * dialog if one is still held; showLoading clears it.
     */
    private void searchLyricsAfterModifyInfo(String fromType) {
        MusicPlayModel playModel = viewModel.getCurrentPlayMusic().getValue();
        if (playModel != null && playModel.getCurrentEntity() != null) {
            MusicEntity entity = playModel.getCurrentEntity();
            //再次搜索歌词
            editInfoFragment = new EditInfoForSearchLyricsFragment(searchTitle, entity.getFilePath(), searchArtist,
                    entity.parseUri(), entity.getSysId(), entity.getCoverUrl(), entity.isOnline(), entity.getYtFileId());
            editInfoFragment.setCallback((title, artist, path) -> {
                clickSearchAgain = true;
                startSearch(title, artist, path, true, entity.getYtFileId());
            });
        }
        if (this.editInfoFragment != null && fragmentLifecycleCanUse()) {
            this.editInfoFragment.safeShow(getParentFragmentManager());
        }
    }

    /**
     * The artist is kept as given, and a null or empty title is stored unchanged. For example,
     * "My_Song__#1.mp3" becomes "My Song  #1.mp3", then "My Song #1.mp3", then "My Song 1.mp3",
     * and finally "My Song 1". A run of four spaces collapses only to two.
     */
    private void getSearchLyricsKey(String title, String artist) {
        searchArtist = artist;
        if (!TextUtils.isEmpty(title)) {
            searchTitle = title.replaceAll("_", " ")
                    .replaceAll(" {2,3}", " ")
                    .replaceAll("#", "")
                    .replace(".mp3", "")
                    .replace(".mxx", "")
                    .replace(".webm", "")
                    .replace(".m4a", "");
        } else {
            searchTitle = title;
        }
    }

    /**
     * Does nothing past hiding the loading and no-data views once lyricsLayout is null. The
     * caption shows only the first letter of lyricsFrom in upper case, so "file" gives "F". Only
     * stored lyrics are checked for timed lines; a preview is always plain text.
     */
    public void showHasData(String lyrics, String lyricsFrom) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (lyricsLayout != null) {
            lyricsLayout.setVisibility(View.VISIBLE);
            searchAgainButton.setVisibility(hasSavedLyrics ? View.GONE : View.VISIBLE);
            useItButton.setVisibility(hasSavedLyrics ? View.GONE : View.VISIBLE);
            searchFromText.setVisibility(hasSavedLyrics ? View.GONE : View.VISIBLE);
            if (!hasSavedLyrics) {
                searchFromText.setText(String.format(getString(com.ralriren.core.R.string.lyrics_powered_by),
                        lyricsFrom.toUpperCase(Locale.ROOT).charAt(0)));
            }
            // Clears the old text at once, because the new text is laid out asynchronously and
            // would otherwise leave the previous lyrics visible for a moment.
            lyricsText.setText("");
            // 如果是本地的歌词，是否包含同步歌词
            if (hasSavedLyrics) {
                List<AnalyticsLogger> lrcLineList = AudioDownloadTask.parseLrc(lyrics);
                // When timed lines exist, the LrcView replaces the plain scroll view; otherwise
                // the whole text goes to the plain view.
                if (AudioDownloadTask.hasLrc(lrcLineList)) {
                    syncedLayout.setVisibility(View.VISIBLE);
                    addSyncedView(lrcLineList);
                    lyricsScrollLayout.setVisibility(View.GONE);
                } else {
                    removeSyncedView();
                    setLyricsViewShow(lyrics);
                }
            } else {
                removeSyncedView();
                setLyricsViewShow(lyrics);
            }
            if (bottomLayout != null) {
                bottomLayout.setVisibility(hasSavedLyrics ? View.VISIBLE : View.GONE);
                if (hasSavedLyrics && !TextUtils.isEmpty(lyricsFrom)) {
                    lyricsFromText.setText(String.format(getString(com.ralriren.core.R.string.lyrics_powered_by),
                            lyricsFrom.toUpperCase(Locale.ROOT).charAt(0)));
                }
            }
        }
    }

    /**
     * Text metrics are read on the main thread, layout is precomputed on the local I/O executor,
     * and the result is applied back on the main thread. The result is skipped if the fragment is
     * no longer usable, and plain setText is used if applying it throws.
     */
    private void setLyricsViewShow(String lyrics) {
        lyricsScrollLayout.setVisibility(View.VISIBLE);
        PrecomputedTextCompat.Params params = TextViewCompat.getTextMetricsParams(lyricsText);
        AppExecutors.getInstance().localScanIo().execute(() -> {
            //1.生成预排版的文字
            PrecomputedTextCompat precomputedText = PrecomputedTextCompat.create(lyrics, params);
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (!fragmentLifecycleCanUse()) {
                    return;
                }
                try {
                    //2.设置预排版的文字
                    TextViewCompat.setPrecomputedText(lyricsText, precomputedText);
                } catch (Throwable ignore) {
                    lyricsText.setText(lyrics);
                }
                lyricsLayout.scrollTo(0, 0);
            });
        });
    }

    /**
     * Also dismisses and drops the edit-info dialog, so a new track or a new search does not leave
     * it open over the loading view.
     */
    public void showLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
        if (editInfoFragment != null && editInfoFragment.isVisible()) {
            editInfoFragment.dismiss();
        }
        editInfoFragment = null;
        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (lyricsLayout != null) {
            lyricsLayout.setVisibility(View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * support = true means there is nothing to search, such as radio or no track: only the
     * not-supported tip and icon stay. With false, the last search key, the search, web and import
     * actions, and (after a user-confirmed search) the report button are shown.
     */
    public void showNoData(boolean support) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        if (searchAutoButton != null) {
            searchAutoButton.setVisibility(support ? View.GONE : View.VISIBLE);
        }
        if (reportButton != null) {
            reportButton.setVisibility((support || !clickSearchAgain) ? View.GONE : View.VISIBLE);
        }
        if (noDataTips != null) {
            noDataTips.setText(support ? com.ralriren.core.R.string.lyrics_not_support
                    : (com.ralriren.core.R.string.lyrics_not_found));
        }
        if (lastSearchTitleText != null) {
            lastSearchTitleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_mx_no_lyrics, 0, 0);
            lastSearchTitleText.setText(support ? "" : String.format("%s: %s",
                    getString(com.ralriren.core.R.string.metadata_title), searchTitle));
        }
        if (lastSearchArtistText != null) {
            lastSearchArtistText.setVisibility(support ? View.GONE : View.VISIBLE);
            if (!support) {
                lastSearchArtistText.setText(String.format("%s: %s",
                         getString(com.ralriren.core.R.string.metadata_artist), searchArtist));
            }
        }
        if (lyricsLayout != null) {
            lyricsLayout.setVisibility(View.GONE);
        }
        if (searchGoogleButton != null) {
            searchGoogleButton.setVisibility(support ? View.GONE : View.VISIBLE);
        }
        if (importLocalFileButton != null) {
            importLocalFileButton.setVisibility(support ? View.GONE : View.VISIBLE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the previous preview, then runs the task on the network executor. The callback moves
     * to the main thread and drops results after the view is destroyed or when the result path no
     * longer equals currentPath, for example after a track change.
     */
    private void startSearch(String title, String artist, String path, boolean clickSearchAgain, String vid) {
        showLoading();
        searchResult = null;
        AppExecutors.getInstance().networkIo().execute(new LyricsSearchTask(title, artist,
                path, vid, entity -> {
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "getCurrentPlayMusic---showNoData ----getPath=" + entity.getPath() +
                            ",currentFilePath=" + currentPath +
                            ",fragmentLifecycleCanUse=" + fragmentLifecycleCanUse());
                }
                if (!fragmentLifecycleCanUse()) {
                    return;
                }
                if (!TextUtils.equals(entity.getPath(), currentPath)) {
                    return;
                }
                String lyrics = entity.getLyrics();
                // The key is replaced with the values the search returned, so a not-found screen
                // shows what was actually searched.
                searchTitle = entity.getTitle();
                searchArtist = entity.getArtist();
                if (TextUtils.isEmpty(lyrics)) {
                    showNoData(false);
                } else {
                    //展示给用户看，由用户决定是否使用搜索到的歌词
                    hasSavedLyrics = false;
                    searchResult = entity;
                    showHasData(entity.getLyrics(), entity.getLyricsFrom());
                }
            });
        },
                clickSearchAgain, 0
        ));
    }

    /**
     * Handles each message after the default dispatch. Only message 100 with a key bundle is
     * posted in this class, and the lifecycle and viewModel checks skip it after the view is gone.
     */
    private class MyHandler extends Handler {

        public MyHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            Bundle data = msg.getData();
            if (data != null && fragmentLifecycleCanUse() && viewModel != null) {
                String title = data.getString("title");
                String artist = data.getString("artist");
                String path = data.getString("path");
                String vid = data.getString("vid");
                SimpleLyricsEntity entity = viewModel.getLyricsResultLiveData().getValue();
                if (LogUtils.debugEnabled) {
                    Log.e(TAG, "startSearch title=" + title + ",artist=" + artist +
                            ",path=" + path + ",lyrics=" + (entity != null) + ",vid=" + vid);
                }
                //本地没有歌词且网络可用时才开始搜索
                if ((entity == null || TextUtils.isEmpty(entity.getLyrics())) &&
                        !MobileDataType.isNetWorkNotAvailable() &&
                        (!TextUtils.isEmpty(vid) || LyricsConfig.isEnabled())) {
                    //start search
                    clickSearchAgain = false;
                    startSearch(title, artist, path, false, vid);
                }
            }
        }

    }

}
