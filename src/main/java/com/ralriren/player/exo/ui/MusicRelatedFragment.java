/*
 * Shows songs related to the track now playing and lets the user play one or open a download
 * dialog for it. The media controller puts the current item into a RelatedSearchViewModel scoped
 * to the parent MusicPlayerFragment. Observing that item builds a search key, and a new key is
 * posted as a message to a main-thread handler, which runs the search through MusicSearchTask.
 * Results return through the view model's result LiveData, where null means loading, and are
 * submitted to the adapter. Download state changes arrive as lists of positions to rebind, and
 * onDestroyView clears all view-scoped state.
 */
package com.ralriren.player.exo.ui;

import android.app.Dialog;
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
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import app.analytics.EventPoster2;
import app.network.MobileDataType;
import app.player.PlayerLiveDataHolder;
import app.player2.DimenRes;
import app.player2.DrawableRes2;
import app.res.StringResources;
import app.res2.Layout;
import app.search.MusicSearchTask;
import app.util.LogUtils;

import analytics.cache.PlayMusicEvent;

import com.pelnotra.mena.databinding.RelatedSongsListItemBinding;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.player.BasePlayListFragment;
import com.ralriren.player.exo.model.RelatedSearchViewModel;
import com.ralriren.ui.DownloadStateViewModel;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.base.BaseViewHolder;
import com.ralriren.utils.icon.IconLoader;
import com.ralriren.views.DownloadSelectDialog;

import anim.DownloadAnimationHelper;

import java.util.List;
import java.util.Set;

/**
 * Rows are YTMusicDownloadInfo entries bound through RelatedSongsListItemBinding; list diffing,
 * adapter ownership and payload notification come from the base class.
 */
public class MusicRelatedFragment extends BasePlayListFragment<YTMusicDownloadInfo, RelatedSongsListItemBinding> {
    public DownloadStateViewModel downloadStateViewModel;
    /**
     * Created in onViewCreated around the view model's result LiveData, so each search it runs
     * ends up in the result observer registered there.
     */
    public MusicSearchTask relatedResultController;
    /**
     * Non-null only while the view exists and the parent is a MusicPlayerFragment; onDestroyView
     * sets it back to null.
     */
    public RelatedSearchViewModel relatedSearchViewModel;

    /**
     * Search requests are queued here as messages with what = 1, so removeMessages(1) cancels any
     * pending search that has not yet run.
     */
    public Handler searchHandler;
    /**
     * Pixel size of 64dp, used as both width and height when loading cover images.
     */
    public int iconSize;


    public MusicRelatedFragment() {
        // Overrides dispatchMessage, so the work runs after normal dispatch for every message,
        // whatever its what value; the search only starts while fragmentLifecycleCanUse() holds,
        // so a message delivered after the view is gone is dropped.
        searchHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                super.dispatchMessage(msg);
                Bundle data = msg.getData();
                if (LogUtils.debugEnabled)
                    Log.e("RecommendFragment", "startSearch bundle=" + data + ",getYtLastRecommendSearchKey=" + (relatedSearchViewModel != null ? relatedSearchViewModel.getYtLastSearchKey() : null));
                if (data != null) {
                    if (fragmentLifecycleCanUse())
                        dispatchSearch(MusicRelatedFragment.this, data.getString("search_key"), data.getString("yt_id"));
                }
            }
        };
    }


    //分发查询
    public static void dispatchSearch(MusicRelatedFragment musicRelatedFragment, String search_key, String yt_id) {
        // Static entry point used by the handler; it forwards straight to the private startSearch.
        musicRelatedFragment.startSearch(search_key, yt_id);
    }

    /**
     * Linear scan by file id; TextUtils.equals treats two nulls as equal. Returns the first
     * matching index or -1, so a caller can find the row again after the list has changed.
     */
    private int findEntityPositionFromList(String file_id) {
        List<YTMusicDownloadInfo> currentList = adapter.getCurrentList();
        for (int i = 0; i < currentList.size(); i++) {
            if (TextUtils.equals(currentList.get(i).getFile_id(), file_id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when there is no view model, for example after onDestroyView.
     */
    private MediaItem getCurrentItem() {
        if (relatedSearchViewModel != null)
            return (MediaItem) relatedSearchViewModel.getCurrentPlayMusic().getValue();
        return null;
    }

    public final String logTag = "RecommendFragment";

    /**
     * Derives the search key from artist, falling back to a cleaned title. Example: artist empty,
     * title "my_song-live.mp3" gives "my song live.mp3" after the replacements, then "my song
     * live" once ".mp3" is removed. Keys longer than 40 characters are cut to 40.
     */
    private void startGetRelatedSongs(MediaItem item) {
        if (item != null) {
            String title = getTitle(item.mediaMetadata);
            String key = getArtist(item.mediaMetadata);
            // An artist that is non-empty and does not contain "unknown" is used unchanged as the
            // key; if title and artist are both empty, the key stays empty.
            if (!TextUtils.isEmpty(title) && (TextUtils.isEmpty(key) || key.contains("unknown"))) {
                key = title.replaceAll("_", " ").replaceAll("-", " ").replaceAll("'", "").replaceAll("#", "").replace(".mp3", "").replace(".mxx", "").replace(".webm", "").replace(".weba", "").replace(".m4a", "");
                if (key.length() > 40) key = key.substring(0, 40);
            }
            if (LogUtils.debugEnabled)
                Log.d(logTag, "recommend getCurrentPlayMusic key=" + key + ",getYtLastSearchKey=" + relatedSearchViewModel.getYtLastSearchKey());
            // Skips the search when the key equals the last one, so two tracks by the same artist
            // share one result list.
            if (!TextUtils.equals(relatedSearchViewModel.getYtLastSearchKey(), key)) {
                showLoading();
                Message message = new Message();
                // what = 1 is the value that stopSearch and the observers remove to cancel a
                // pending request.
                message.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("search_key", key);
                bundle.putString("yt_id", PlayerLiveDataHolder.getTh_id(item));
                message.setData(bundle);
                searchHandler.sendMessage(message);
            }
        }
    }

    @Override
    public int getItemLayout() {
        return Layout.related_songs_list_item;
    }

    /**
     * Clears the results to null first, so the result observer shows loading and empties the list.
     * It then records the key and requests page 1.
     */
    private void startSearch(String search_key, String yt_id) {
        relatedSearchViewModel.getYtSearchResultLiveData().setValue(null);
        relatedSearchViewModel.setYtLastSearchKey(search_key);
        relatedResultController.getRelatedItems(search_key, 1, yt_id);
    }

    @Override
    public int getLayout() {
        return Layout.fragment_yt_related;
    }

    @Override
    public void mediaControllerDone() {
        // Seeds the view model with the current item, then pushes every later transition through a
        // listener. The current-play observer reacts to these values.
        if (mediaController == null) return;
        MediaItem currentMediaItem = mediaController.getCurrentMediaItem();
        if (relatedSearchViewModel != null)
            relatedSearchViewModel.setCurrentPlayMusic(currentMediaItem);
        mediaController.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                if (LogUtils.debugEnabled)
                    Log.d(logTag, "onMediaItemTransition mediaItem=" + mediaItem + ",reason=" + reason);
                if (relatedSearchViewModel != null) {
                    relatedSearchViewModel.setCurrentPlayMusic(mediaItem);
                }
            }

        });

    }


    /**
     * Returns null for any position outside the current list instead of throwing.
     */
    public YTMusicDownloadInfo getNeedUpdateEntity(int position) {
        if (position < adapter.getCurrentList().size() && position >= 0) {
            return adapter.getCurrentList().get(position);
        }
        return null;
    }

    /**
     * Returns null when the row is not on screen or its binding is a different type.
     */
    @Override
    public ImageView getDownloadBtn(int position) {
        BaseViewHolder<?> selectedViewHolder = getSelectedViewHolder(position);
        if (selectedViewHolder != null && selectedViewHolder.getViewDataBinding() instanceof RelatedSongsListItemBinding) {
            return ((RelatedSongsListItemBinding) selectedViewHolder.getViewDataBinding()).downloadButton;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (LogUtils.logEnabled)
            LogUtils.logError(logTag, "onDestroy---- " + getLifecycle().getCurrentState());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (LogUtils.logEnabled)
            LogUtils.logError(logTag, "onDestroyView---");
        super.onDestroyView();
        // Pending search messages are removed first, so none runs against the view models that are
        // cleared below.
        stopSearch();
        if (relatedResultController != null) relatedResultController.destroyView();
        if (relatedSearchViewModel != null) {
            // Resetting the last key to "" makes the next created view search again, even for the
            // same track.
            relatedSearchViewModel.setYtLastSearchKey("");
            relatedSearchViewModel.getCurrentPlayMusic().removeObservers(getViewLifecycleOwner());
            relatedSearchViewModel.getYtSearchResultLiveData().removeObservers(getViewLifecycleOwner());
            relatedSearchViewModel.getUpdateLiveData().removeObservers(getViewLifecycleOwner());
            relatedSearchViewModel = null;
        }
        downloadStateViewModel = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (LogUtils.logEnabled)
            LogUtils.logError(logTag, "onDetach---- ");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LogUtils.logEnabled)
            LogUtils.logError(logTag, "onPause---- ");
        if (relatedSearchViewModel != null) {
            // Tells the shared view model whether this page is in the foreground.
            relatedSearchViewModel.setResumed(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtils.logEnabled)
            LogUtils.logError(logTag, "onResume---- ");
        if (relatedSearchViewModel != null) {
            relatedSearchViewModel.setResumed(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LogUtils.logEnabled)
            LogUtils.logError(logTag, "onViewCreated---- " + getLifecycle().getCurrentState());
        iconSize = getResources().getDimensionPixelSize(DimenRes.dp_64);
        // Activity-scoped, so download state is shared with other screens; its LiveData is handed
        // to the related view model below.
        downloadStateViewModel = new ViewModelProvider(requireActivity()).get(DownloadStateViewModel.class);
        Fragment parentFragment = getParentFragment();
        // With any other parent, nothing is observed and the page stays in its loading state.
        if (parentFragment instanceof MusicPlayerFragment) {
            relatedSearchViewModel = new ViewModelProvider((MusicPlayerFragment) parentFragment).get(RelatedSearchViewModel.class);
            relatedSearchViewModel.setDownloadStateLiveData(downloadStateViewModel.getDownloadStateLiveData());
            // LiveData delivers to view-lifecycle observers only once the view is started, after
            // this method returns, so relatedResultController exists before any callback uses it.
            relatedSearchViewModel.getYtSearchResultLiveData().observe(getViewLifecycleOwner(), ytMusicDownloadInfos -> {
                if (LogUtils.debugEnabled)
                    Log.e(logTag, "getYtRecommendResultLiveData fragmentLifecycleCanUse=" + fragmentLifecycleCanUse() + ",ytMusicDownloadInfos=" + (ytMusicDownloadInfos == null ? "null" : ytMusicDownloadInfos.size()));
                if (fragmentLifecycleCanUse()) {
                    // Null is the loading marker that startSearch sets; an actual list replaces
                    // the adapter contents.
                    if (ytMusicDownloadInfos == null) {
                        showLoading();
                        adapter.submitList(null);
                        notifyItemInScreen();
                    } else {
                        submitList(ytMusicDownloadInfos);
                        // The first page reports its result count through the controller before
                        // the controller's state is reset.
                        if (relatedResultController.getCurrentPage() == 1)
                            relatedResultController.pushSearchNoResponseEvent("", ytMusicDownloadInfos.size());
                        relatedResultController.resetValue();
                    }
                }
            });
            relatedResultController = new MusicSearchTask(relatedSearchViewModel.getYtSearchResultLiveData(), true);
            relatedSearchViewModel.getCurrentPlayMusic().observe(getViewLifecycleOwner(), mediaItem -> {
                if (LogUtils.debugEnabled)
                    LogUtils.logDebug(logTag, "getLoadingLyricsLiveData getCurrentItem =" + mediaItem + ",showLoadRelated=" + relatedSearchViewModel.showLoadRelated());
                // Only searches when the view model allows it; any queued search is dropped so
                // only the latest track is looked up.
                if (relatedSearchViewModel.showLoadRelated()) {
                    searchHandler.removeMessages(1);
                    startGetRelatedSongs(mediaItem);
                }
            });
            relatedSearchViewModel.getLoadingRelatedLiveData().observe(getViewLifecycleOwner(), ownOneShotHolder -> {
                // Acts once per holder, and only when its data is TRUE, by looking up the related
                // songs for the item already playing.
                if (ownOneShotHolder != null && !ownOneShotHolder.isGeted()) {
                    if (Boolean.TRUE.equals(ownOneShotHolder.getData())) {
                        MediaItem currentItem = getCurrentItem();
                        if (LogUtils.debugEnabled)
                            LogUtils.logDebug(logTag, "getLoadingLyricsLiveData getCurrentItem =" + currentItem);
                        if (currentItem != null) {
                            searchHandler.removeMessages(1);
                            startGetRelatedSongs(currentItem);
                        }
                    }
                }
            });

            relatedSearchViewModel.getUpdateLiveData().observe(getViewLifecycleOwner(), needUpdatePositions -> {
                if (needUpdatePositions != null) {
                    for (Integer position : needUpdatePositions) {
                        // Null and negative positions are skipped; an out-of-range position still
                        // notifies the row, with a null entity.
                        if (position != null && position > -1) {
                            if (LogUtils.debugEnabled)
                                Log.d(logTag, "recommend state change update position " + position);
                            notifyItemPayload(position, getNeedUpdateEntity(position));
                        }
                    }
                    // The list is emptied after use, so a later delivery of the same list object
                    // does not rebind those rows again.
                    needUpdatePositions.clear();
                }
            });
        }
        // Loading is shown until the first result list arrives.
        showLoading();
    }

    @Override
    public void removeTintColor(AppCompatImageView favoriteButton) {
        super.removeTintColor(favoriteButton);
        // After the base handling, the button's tint list is set to null.
        ImageViewCompat.setImageTintList(favoriteButton, null);
    }

    @Override
    public void setViewHolderClick(BaseViewHolder<RelatedSongsListItemBinding> holder) {
        RelatedSongsListItemBinding itemBinding = holder.getViewDataBinding();
        View downloadButton = itemBinding.downloadButton;
        // A row click needs a network connection. It plays the item with the whole current list as
        // the queue, then sends a play event, even if the host is not MainActivity.
        itemBinding.getRoot().setOnClickListener(v -> {
            if (MobileDataType.isNetWorkNotAvailable()) {
                toastMsg(StringResources.download_pre_check_no_internet);
                return;
            }
            YTMusicDownloadInfo item = getItemFromHolder(holder);
            if (item != null) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).playOnlineMusicFromSearch(item, adapter.getCurrentList(), false);
                }
                EventPoster2.appEventPoster.sendEvent(new PlayMusicEvent(item.getDb_id(), item.getFile_id(), "ytb", "recommend"));
            }
        });
        // Downloading needs a non-empty download URL and a live, non-finishing MainActivity host.
        downloadButton.setOnClickListener(v -> {
            YTMusicDownloadInfo item = getItemFromHolder(holder);
            if (item != null) {
                if (LogUtils.debugEnabled)
                    Log.d(logTag, "setOnClickListener getDownloadUrl=" + item.getDownloadUrl());
                if (TextUtils.isEmpty(item.getDownloadUrl())) {
                    toastMsg("url is null");
                    return;
                }
                if (fragmentLifecycleCanUse()) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity && !activity.isFinishing()) {
                        Dialog dialog = new DownloadSelectDialog((MainActivity) activity, item.getTitle(), item.getFile_id(), "recommend", MusicRelatedFragment.this, "i_recommend_down", String.valueOf(-1613934373), () -> {
                            // The row is looked up again by file id because the list may have
                            // changed while the dialog was open; the animation runs only if the
                            // item is still listed.
                            int positionFromList = findEntityPositionFromList(item.getFile_id());
                            if (positionFromList >= 0) {
                                startDownloadAnimation(getDownloadBtn(positionFromList), MusicRelatedFragment.this, null);
                            }
                            if (relatedSearchViewModel != null)
                                relatedSearchViewModel.changeDownloadState(item.getFile_id(), 11);
                        }
                                , item.getDb_id(), item.getSource(), "recommend", item.getCoverUrl(), item.getArtist(), item.getDurationStr(), "ytb", item.getMusicVideoType());
                        dialog.show();
                    }
                }

            }
        });
    }

    /**
     * Cancels only the queued search message; a search already started by startSearch is not
     * affected.
     */
    public void stopSearch() {
        if (searchHandler != null)
            searchHandler.removeMessages(1);
    }

    @Override
    public void bindViewHolderData(BaseViewHolder<RelatedSongsListItemBinding> holder, YTMusicDownloadInfo item, List<Object> payloads) {
        RelatedSongsListItemBinding viewDataBinding = holder.getViewDataBinding();
        final AppCompatImageView downloadButton = viewDataBinding.downloadButton;
        viewDataBinding.setItem(item);
        if (LogUtils.debugEnabled)
            Log.d(logTag, "NotificationActionBroadcast----bindViewHolderData-----getDownload_state=" + item.getDownload_state() + ",getName=" + item.getName() + ",payLoad=" + payloads);
        // No cover load is made when the URL is empty.
        if (!TextUtils.isEmpty(item.getCoverUrl()))
            IconLoader.loadIconFromNet(MusicRelatedFragment.this, item.getCoverUrl(), holder.getViewDataBinding().icon, DrawableRes2.default_music, iconSize, iconSize);
        // The download button's look follows the item's download state.
        downloadSateChange(item.getDownload_state(), downloadButton);
    }

    /**
     * Rows are the same item when their file ids match, nulls included.
     */
    @Override
    public boolean sameItem(YTMusicDownloadInfo item1, YTMusicDownloadInfo item2) {
        return TextUtils.equals(item1.getFile_id(), item2.getFile_id());
    }

    @Override
    public boolean sameContent(YTMusicDownloadInfo item1, YTMusicDownloadInfo item2) {
        // Content counts as changed only when the download state differs, so edits to other fields
        // do not rebind the row.
        return TextUtils.equals(item1.getFile_id(), item2.getFile_id()) && (item1.getDownload_state() == item2.getDownload_state());
    }

    public void startDownloadAnimation(View view, Fragment fragment, Runnable completeCallback) {
        // Any exception from the animation is caught and logged only in debug builds; the
        // animation starts only for a non-finishing MainActivity host.
        try {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity && !activity.isFinishing()) {
                DownloadAnimationHelper downloadAnimationHelper = new DownloadAnimationHelper();
                downloadAnimationHelper.startAnimation(fragment, view, (MainActivity) activity, completeCallback);
            }
        } catch (Exception e2) {
            if (LogUtils.debugEnabled)
                Log.e("TAG", "startDownloadAnimation error", e2);
        }
    }
}
