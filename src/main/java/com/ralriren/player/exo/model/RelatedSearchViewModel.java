/*
 * Holds the related-songs screen's state: the search key, the result list, the current media item,
 * per-file download states and the set of result positions whose state changed. After
 * setDownloadStateLiveData binds a shared state map, each state change is merged into the result
 * items in place. The indexes of the changed items are then published through updateLiveData, so a
 * list can refresh just those rows. setExpended and setResumed send a one-shot load event whenever
 * the screen becomes both expanded and resumed. All setters use LiveData.setValue and must run on
 * the main thread.
 */
package com.ralriren.player.exo.model;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.media3.common.MediaItem;

import com.ralriren.dao.entity.YTMusicDownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.LogUtils;
import app.util.OneShotHolder;

public class RelatedSearchViewModel extends AndroidViewModel {
    public String ytLastSearchKey = "";

    //界面是否展开和在前台
    public AtomicBoolean expanded = new AtomicBoolean(false);
    public AtomicBoolean resumed = new AtomicBoolean(false);

    //加载相关歌曲事件源
    public final MediatorLiveData<OneShotHolder<Boolean>> loadingRelatedLiveData = new MediatorLiveData<>();

    public MediatorLiveData<List<YTMusicDownloadInfo>> ytSearchResultLiveData = new MediatorLiveData<>();

    //相关推荐歌曲的下载状态
    public MediatorLiveData<Map<String, Integer>> downloadStateLiveData;
    /**
     * Starts as an empty set in the constructor. The merge adds indexes to it and never clears
     * them.
     */
    public MediatorLiveData<Set<Integer>> updateLiveData;

    //切换播放歌曲
    public MediatorLiveData<MediaItem> currentPlayMusicLiveData;

    public RelatedSearchViewModel(@NonNull Application application) {
        super(application);
        updateLiveData = new MediatorLiveData<>();
        updateLiveData.setValue(new HashSet<>());
        currentPlayMusicLiveData = new MediatorLiveData<>();
    }

    public LiveData<MediaItem> getCurrentPlayMusic() {
        return currentPlayMusicLiveData;
    }

    public void setCurrentPlayMusic(MediaItem mediaItem) {
        this.currentPlayMusicLiveData.setValue(mediaItem);
    }

    public String getYtLastSearchKey() {
        return ytLastSearchKey;
    }

    public void setYtLastSearchKey(String ytLastSearchKey) {
        this.ytLastSearchKey = ytLastSearchKey;
    }

    /**
     * 加载相关歌曲事件源
     */
    public LiveData<OneShotHolder<Boolean>> getLoadingRelatedLiveData() {
        return loadingRelatedLiveData;
    }

    public MediatorLiveData<Set<Integer>> getUpdateLiveData() {
        return updateLiveData;
    }

    public MediatorLiveData<List<YTMusicDownloadInfo>> getYtSearchResultLiveData() {
        return ytSearchResultLiveData;
    }

    /**
     * Only the first call binds a source; later calls return early, so the source is added to
     * ytSearchResultLiveData at most once.
     */
    public void setDownloadStateLiveData(MediatorLiveData<Map<String, Integer>> downloadStateLiveData) {
        if (this.downloadStateLiveData != null) {
            return;
        }
        this.downloadStateLiveData = downloadStateLiveData;
        // MediatorLiveData watches its sources only while it has an active observer, so state
        // changes merge only while the result list is being observed.
        ytSearchResultLiveData.addSource(this.downloadStateLiveData, states -> {
            if (LogUtils.debugEnabled) {
                Log.e("OnlineSearchViewModel", "downloadStateLiveData changed states=" + states);
            }
            if (states != null && !states.isEmpty()) {
                mergeDataWithDownloadState(ytSearchResultLiveData.getValue(), states);
            }
        });
    }

    /**
     * Copying the list creates a new ArrayList that holds the same item objects, so
     * setDownload_state changes the items inside the current result list without setting a new
     * value.
     */
    private void mergeDataWithDownloadState(List<YTMusicDownloadInfo> cache, Map<String, Integer> states) {
        if (cache == null || states == null || states.isEmpty()) {
            return;
        }
        Set<String> keys = states.keySet();
        List<YTMusicDownloadInfo> localCache = new ArrayList<>(cache);
        for (YTMusicDownloadInfo downloadInfo : localCache) {
            for (String key : keys) {
                Integer state = states.get(key);
                // Each item is checked against every key, so the cost grows with items times keys.
                if (TextUtils.equals(downloadInfo.getFile_id(), key)
                        && state != null
                        && downloadInfo.getDownload_state() != state) {
                    downloadInfo.setDownload_state(state);
                    Set<Integer> positions = updateLiveData.getValue();
                    if (positions == null) {
                        positions = new HashSet<>();
                    }
                    // indexOf returns the first element equal to this item, so that position is
                    // the one recorded.
                    positions.add(localCache.indexOf(downloadInfo));
                    // The same set instance is set again, so observers get the total list of
                    // positions changed so far.
                    updateLiveData.setValue(positions);
                }
            }
        }
    }

    /**
     * This does nothing until setDownloadStateLiveData has run. For example,
     * changeDownloadState("a", 2) puts a=2 into the shared map and sets it again. The merge above
     * then changes the item with file id "a" to state 2 and records its index.
     */
    public void changeDownloadState(String fileId, int state) {
        if (downloadStateLiveData == null) {
            return;
        }
        Map<String, Integer> map = downloadStateLiveData.getValue();
        if (map == null) {
            map = new HashMap<>();
        }
        // The existing map is changed in place and then set again, so other holders of the same
        // map see the new entry.
        map.put(fileId, state);
        downloadStateLiveData.setValue(map);
    }

    public void setResumed(boolean resumed) {
        if (this.resumed.getAndSet(resumed) != resumed) {
            ensureLoadPendingRelated();
        }
    }

    public void setExpended(boolean expended) {
        if (this.expanded.getAndSet(expended) != expended) {
            ensureLoadPendingRelated();
        }
    }

    /**
     * As with the playlist model, this sends an event on every change into the expanded and
     * resumed state, with no check for a repeated item.
     */
    private void ensureLoadPendingRelated() {
        if(!expanded.get() || !resumed.get()) {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(
                        "RecommendFragment",
                        "ui not expended or not resumed, not load, expended =" + expanded.get() + ",resumed =" + resumed.get());
            }
            return;
        }
        loadingRelatedLiveData.setValue(new OneShotHolder<>(true));
    }

    public boolean showLoadRelated() {
        return expanded.get() && resumed.get();
    }
}
