/*
 * Shows a list of songs related to the track that is playing and lets the user play, download or
 * share them. A change in the view model's current-play LiveData yields a search key from the
 * track's title or artist. An unchanged key is skipped; a new one is posted to a main-thread
 * handler, which calls startSearch to clear the result LiveData and ask MusicSearchTask for page
 * 1. The result observer fills the adapter, and an update LiveData of positions re-binds rows
 * whose download state changed. onDestroyView cancels pending searches, removes the observers and
 * resets the last key.
 */
package com.ralriren.player.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;

import com.pelnotra.mena.databinding.RecommendSongsListItemBinding;
import com.ralriren.core.R;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.ui.DownloadStateViewModel;
import com.ralriren.ui.base.BaseListFragment;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.ui.downloader.RecommendSearchViewModel;
import app.util.LogUtils;
import com.ralriren.utils.icon.IconLoader;

import app.search.MusicSearchTask;

import playlist.PlaySource;

import java.util.List;

import player.MusicPlayerManager;

import app.analytics.EventPoster2;

import analytics.cache.PlayMusicEvent;
import analytics.cache.ShareMusicEvent;

import app.network.MobileDataType;

/**
 * List screen whose rows are YTMusicDownloadInfo items bound to RecommendSongsListItemBinding; the
 * base class supplies the adapter, loading view and download helpers used below.
 */
@SuppressWarnings("rawtypes")
public class RecommendFragment extends BaseListFragment<YTMusicDownloadInfo, RecommendSongsListItemBinding> {
    public final String tag = "RecommendFragment";
    /**
     * Scoped to this fragment; set to null in onDestroyView, so any code running after that must
     * not touch it.
     */
    public RecommendSearchViewModel searchViewModel;
    /**
     * Scoped to the main activity, so its download-state LiveData is shared with other screens of
     * that activity.
     */
    public DownloadStateViewModel downloadStateViewModel;
    /**
     * Pixel size of the dp_64 dimension, used as both width and height when cover images are
     * loaded.
     */
    public int iconSize;
    /**
     * Runs the paged related-items search and writes results into the search view model's result
     * LiveData.
     */
    public MusicSearchTask pagingHelper;

    /**
     * Message 1 carries "search_key" and "yt_id"; going through the queue lets a newer track
     * remove a pending search before it runs.
     */
    public Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            final Bundle data = msg.getData();
            if (LogUtils.debugEnabled) {
                Log.e(tag, "startSearch bundle="+data+",getYtLastRecommendSearchKey="+(searchViewModel!=null?searchViewModel.getYtLastSearchKey():null));
            }
            // A message that arrives after the view is gone is dropped here instead of starting a
            // search.
            if (null != data && fragmentLifecycleCanUse()) {
                startSearch(data.getString("search_key"), data.getString("yt_id"));
            }
        }
    };

    @Override
    public int getLayout() {
        return com.pelnotra.mena.R.layout.fragment_yt_recommend;
    }

    @Override
    public int getItemLayout() {
        return com.pelnotra.mena.R.layout.recommend_songs_list_item;
    }

    /**
     * Returns null for an out-of-range position, e.g. position 5 when the list holds 5 items, so
     * callers get null instead of an exception.
     */
    public YTMusicDownloadInfo getNeedUpdateEntity(int position) {
        if (position >= adapter.getCurrentList().size() || position < 0) {
            return null;
        }
        return adapter.getCurrentList().get(position);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LogUtils.logEnabled) {
            LogUtils.e(tag, "onViewCreated---- " + getLifecycle().getCurrentState());
        }
        iconSize = getResources().getDimensionPixelSize(R.dimen.dp_64);
        searchViewModel = new ViewModelProvider(this).get(RecommendSearchViewModel.class);
        downloadStateViewModel = new ViewModelProvider(getMainActivity()).get(DownloadStateViewModel.class);
        // Hands the activity-wide download-state LiveData to the fragment's view model so it can
        // report state changes for the listed songs.
        searchViewModel.setDownloadStateLiveData(downloadStateViewModel.getDownloadStateLiveData());
    }

    @Override
    public void loadData() {
        super.loadData();
        // A null value means startSearch has just cleared the results, so the list is emptied and
        // the loading view shown; a non-null value replaces the list.
        searchViewModel.getYtSearchResultLiveData().observe(getViewLifecycleOwner(), ytMusicDownloadInfos -> {
            if (LogUtils.debugEnabled) {
                Log.e(tag, "getYtRecommendResultLiveData fragmentLifecycleCanUse=" + fragmentLifecycleCanUse() + ",ytMusicDownloadInfos=" + ((ytMusicDownloadInfos != null) ? ytMusicDownloadInfos.size() : "null"));
            }
            if (fragmentLifecycleCanUse()) {
                if (ytMusicDownloadInfos == null) {
                    showLoading();
                    adapter.submitList(null);
                    notifyItemInScreen();
                } else {
                    submitList(ytMusicDownloadInfos);
                    // The no-response event is only sent for the first page, with the number of
                    // results received.
                    if (pagingHelper.getCurrentPage() == 1) {
                        pagingHelper.pushSearchNoResponseEvent("", ytMusicDownloadInfos.size());
                    }
                    pagingHelper.resetValue();
                }
            }
        });
        // Built on the same LiveData the observer above watches, so results it publishes reach
        // submitList.
        pagingHelper = new MusicSearchTask(searchViewModel.getYtSearchResultLiveData(), true);

        searchViewModel.getCurrentPlayMusic().observe(getViewLifecycleOwner(), musicPlayModel -> {
            // Drops any search still queued for the previous track, so only the latest track is
            // searched.
            searchHandler.removeMessages(1);
            if (musicPlayModel != null && musicPlayModel.getCurrentEntity() != null && !musicPlayModel.isRadio()) {
                String key;
                // The title is used only when it is non-empty and the artist is empty or contains
                // "unknown"; otherwise the artist is the key. Example: title "my_song-remix.mp3"
                // with artist "unknown" becomes "my song remix".
                if (!TextUtils.isEmpty(musicPlayModel.getTitle()) && (TextUtils.isEmpty(musicPlayModel.getArtist()) || musicPlayModel.getArtist().contains("unknown"))) {
                    key = musicPlayModel.getTitle();
                    key = key.replaceAll("_", " ").replaceAll("-", " ").replaceAll("'", "")
                            .replaceAll("#", "").replace(".mp3", "").replace(".mxx", "")
                            .replace(".webm", "").replace(".m4a", "");
                    // Long titles are cut to their first 40 characters.
                    if (key.length() > 40) {
                        key = key.substring(0, 40);
                    }
                } else {
                    key = musicPlayModel.getArtist();
                }
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "recommend getCurrentPlayMusic key=" + key + ",getYtLastSearchKey=" + searchViewModel.getYtLastSearchKey() + ",getDuration=" + musicPlayModel.getDuration() + ",getProgress=" + musicPlayModel.getProgress() + ",isPause=" + musicPlayModel.isPause());
                }
                //判断当前搜索的key是否一样
                if (TextUtils.equals(searchViewModel.getYtLastSearchKey(), key)) {
                    return;
                }
                // The loading view appears at once, before the queued message runs startSearch.
                showLoading();
                Message message = new Message();
                // The what value 1 must match the removeMessages(1) calls that cancel pending
                // searches.
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("search_key", key);
                bundle.putString("yt_id", musicPlayModel.getCurrentEntity().getYtFileId());
                message.setData(bundle);
                searchHandler.sendMessage(message);
            }
        });

        // Each entry is an adapter position whose download state changed; negative or null entries
        // are skipped.
        searchViewModel.getUpdateLiveData().observe(getViewLifecycleOwner(), integers -> {
            if (integers != null) {
                for (Integer position : integers) {
                    if (null != position && position > -1) {
                        if (LogUtils.debugEnabled) {
                            Log.d(tag, "recommend state change update position " + position);
                        }
                        notifyItemPayload(position, getNeedUpdateEntity(position));
                    }
                }
                // The list is emptied after use, so the same positions are not notified again if
                // this list is delivered a second time.
                integers.clear();
            }
        });

        // Stays visible until the first search result arrives.
        showLoading();
    }

    @Override
    public void onDestroy() {
        if (LogUtils.logEnabled) LogUtils.e(tag, "onDestroy---- " + getLifecycle().getCurrentState());
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (LogUtils.logEnabled) {
            LogUtils.e(tag, "onDetach---- ");
        }
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.logEnabled) LogUtils.e(tag, "onDestroyView---");
        super.onDestroyView();
        // Queued searches are removed before the view model is dropped, because startSearch
        // dereferences it.
        stopSearch();
        if (pagingHelper != null) {
            pagingHelper.destroyView();
        }
        if (null != searchViewModel) {
            // Clearing the last key makes the next view search again even when the same track is
            // still playing.
            searchViewModel.setYtLastSearchKey("");
            searchViewModel.getCurrentPlayMusic().removeObservers(getViewLifecycleOwner());
            searchViewModel.getYtSearchResultLiveData().removeObservers(getViewLifecycleOwner());
            searchViewModel.getUpdateLiveData().removeObservers(getViewLifecycleOwner());
            searchViewModel = null;
        }
        downloadStateViewModel = null;
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<RecommendSongsListItemBinding> viewHolder) {
        RecommendSongsListItemBinding viewDataBinding = viewHolder.getViewDataBinding();
        AppCompatImageView downloadButton = viewDataBinding.downloadButton;
        // A row tap plays the whole current list, starting at the tapped item, with the source tag
        // "recommend", then posts a play event.
        viewDataBinding.getRoot().setOnClickListener(v -> {
            if (MobileDataType.isNetWorkNotAvailable()) {
                toastMsg(R.string.download_pre_check_no_internet);
                return;
            }
            YTMusicDownloadInfo item = getItemFromHolder(viewHolder);
            if (item != null) {
                PlaySource playSource = new PlaySource(adapter.getCurrentList(), item, "recommend");
                MusicPlayerManager.getInstance().playMusic(playSource, false);
                EventPoster2.appEventPoster.sendEvent(new PlayMusicEvent(item.getDb_id(), item.getFile_id(), "ytb", "recommend"));
            }
        });
        downloadButton.setOnClickListener(view -> {
            YTMusicDownloadInfo musicDownloadInfo = getItemFromHolder(viewHolder);
            if (musicDownloadInfo != null) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "setOnClickListener getDownloadUrl=" + musicDownloadInfo.getDownloadUrl());
                }
                // Items without a download URL only show a toast and never open the download
                // dialog.
                if (TextUtils.isEmpty(musicDownloadInfo.getDownloadUrl())) {
                    toastMsg("url is null");
                    return;
                }
                showDownloadSelectDialog(musicDownloadInfo.getTitle(), musicDownloadInfo.getFile_id(), "recommend", RecommendFragment.this, "i_recommend_down", () -> {
                    if (fragmentLifecycleCanUse()) {
                        // The position is looked up again by file id when the dialog confirms,
                        // because the list may have changed while the dialog was open.
                        int position = findEntityPositionFromList(musicDownloadInfo.getFile_id());
                        if (position >= 0) {
                            startDownloadAnimation(getDownloadBtn(position), RecommendFragment.this);
                        }
                        //预设为准备下载
                        searchViewModel.changeDownloadState(musicDownloadInfo.getFile_id(), 11);
                    }
                }, musicDownloadInfo.getDb_id(), musicDownloadInfo.getSource(), "recommend", musicDownloadInfo.getCoverUrl(), musicDownloadInfo.getArtist(), musicDownloadInfo.getDurationStr(), "ytb");
            }
        });
        viewDataBinding.waShareIcon.setOnClickListener(view -> {
            YTMusicDownloadInfo item = getItemFromHolder(viewHolder);
            if (item != null) {
                doWaShare(item.getTitle(), item.getArtist());
                EventPoster2.appEventPoster.sendEvent(new ShareMusicEvent(item.getDb_id(), item.getFile_id(), "ytb", "recommend"));
            }
        });
    }

    @Override
    public ImageView getDownloadBtn(int position) {
        // Returns null when no view holder is found for the position or its binding is not a
        // recommend row.
        BaseViewHolder viewHolder = getSelectedViewHolder(position);
        if (viewHolder == null) {
            return null;
        }
        if (!(viewHolder.getViewDataBinding() instanceof RecommendSongsListItemBinding)) return null;
        return ((RecommendSongsListItemBinding) viewHolder.getViewDataBinding()).downloadButton;
    }

    @Override
    public String getScreenName() {
        return "pageview_yt_recommend";
    }

    private void startSearch(String key, String ytFileId) {
        // Setting null first makes the result observer clear the list and show loading before the
        // page-1 request runs.
        searchViewModel.getYtSearchResultLiveData().setValue(null);
        // Recording the key lets the current-play observer skip later events for the same track.
        searchViewModel.setYtLastSearchKey(key);
        pagingHelper.getRelatedItems(key, 1, ytFileId);
    }

    public void stopSearch() {
        if (searchHandler != null) {
            searchHandler.removeMessages(1);
        }
    }

    /**
     * Linear scan by file id; returns -1 when no row holds that song.
     */
    private int findEntityPositionFromList(String fileId) {
        List<YTMusicDownloadInfo> musicDownloadInfos = adapter.getCurrentList();
        for (int index = 0; index < musicDownloadInfos.size(); index++) {
            if (TextUtils.equals(musicDownloadInfos.get(index).getFile_id(), fileId)) return index;
        }
        return -1;
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<RecommendSongsListItemBinding> holder, YTMusicDownloadInfo musicDownloadInfo, List<Object> payload) {
        RecommendSongsListItemBinding viewDataBinding = holder.getViewDataBinding();
        AppCompatImageView downloadButton = viewDataBinding.downloadButton;
        viewDataBinding.setItem(musicDownloadInfo);
        if (LogUtils.debugEnabled) {
            Log.d(tag, "NotificationActionBroadcast----bindViewHolderData-----getDownload_state=" + musicDownloadInfo.getDownload_state() + ",getName=" + musicDownloadInfo.getName() + ",payLoad=" + payload);
        }
        // A cover loads only when a URL is present; R.drawable.default_music is passed to the
        // loader with it.
        if (!TextUtils.isEmpty(musicDownloadInfo.getCoverUrl())) {
            String coverUrl = musicDownloadInfo.getCoverUrl();
            IconLoader.loadIconFromNet(RecommendFragment.this, coverUrl, holder.getViewDataBinding().icon, R.drawable.default_music, iconSize, iconSize);
        }
        // state 14: the downloaded song can be shared to WhatsApp
        if (musicDownloadInfo.getDownload_state() == 14) {
            viewDataBinding.waShareIcon.setImageResource(com.pelnotra.mena.R.drawable.svg_whatsapp);
        } else {
            // A recycled holder may still carry a heartbeat animation from an item in state 14, so
            // it is stopped here.
            viewDataBinding.waShareIcon.clearAnimation();
            viewDataBinding.waShareIcon.setImageResource(com.pelnotra.mena.R.drawable.svg_share_right);
        }
        // The heartbeat plays once per file id, because heartbeatPlayedMap records it and later
        // rebinds skip it.
        if (musicDownloadInfo.getDownload_state() == 14 && !heartbeatPlayedMap.containsKey(musicDownloadInfo.getFile_id())) {
            playHeartbeatAnimation(viewDataBinding.waShareIcon, RecommendFragment.this);
            heartbeatPlayedMap.put(musicDownloadInfo.getFile_id(), true);
        }
        // The download button's look is derived from the item's download state.
        downloadSateChange(musicDownloadInfo.getDownload_state(), downloadButton);
    }

    @Override
    public boolean sameContent(YTMusicDownloadInfo oldDownloadInfo, YTMusicDownloadInfo newDownloadInfo) {
        return TextUtils.equals(oldDownloadInfo.getFile_id(), newDownloadInfo.getFile_id())
                && oldDownloadInfo.getDownload_state() == newDownloadInfo.getDownload_state();
    }

    @Override
    public boolean sameItem(YTMusicDownloadInfo oldItem, YTMusicDownloadInfo newItem) {
        return TextUtils.equals(oldItem.getFile_id(), newItem.getFile_id());
    }
}
