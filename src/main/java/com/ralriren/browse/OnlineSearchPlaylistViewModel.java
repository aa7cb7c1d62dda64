/*
 * Loads the tracks of an online playlist into resultLiveData and keeps each track's download state
 * in step with a shared map of file id to state that is handed in from outside. fetchSongs builds
 * the list on a network thread. setDownloadStateLiveData then makes every change to the shared map
 * update the matching items in place and add their positions to updateLiveData. executeDownload
 * checks the playlist table and the download history and marks tracks found there as done. It
 * starts downloads for the rest and posts all new states back into the shared map, which loops
 * round through the same merge.
 */
package com.ralriren.browse;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import app.dao.PlayListDao;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.ThirdMusicEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.db.AppDatabase;
import com.ralriren.manager.WebDownloadStarter;
import com.ralriren.ui.downloader.YFragment;
import com.ralriren.utils.download.WebDownloadInfo;

import app.dao2.InsertMusicTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dialog.NotificationDialogs;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

import app.importer.ExternalMusicImporter;

public class OnlineSearchPlaylistViewModel extends AndroidViewModel {
    /**
     * Holds the fetched tracks; download-state merges change the items inside this list in place
     * and do not publish a new list.
     */
    public MediatorLiveData<List<YTMusicDownloadInfo>> resultLiveData = new MediatorLiveData<>();
    /**
     * Positions in the result list whose download state changed; the same set is added to and set
     * again, so it keeps earlier positions too.
     */
    public MediatorLiveData<Set<Integer>> updateLiveData;
    /**
     * Map of file id to download state shared with other screens; stays null until
     * setDownloadStateLiveData is called and is null again after onCleared.
     */
    public MediatorLiveData<Map<String, Integer>> downloadStateLiveData;


    public OnlineSearchPlaylistViewModel(@NonNull Application application) {
        super(application);
        updateLiveData = new MediatorLiveData<>();
        updateLiveData.setValue(new HashSet<>());
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Posted runnables from changeDownloadState check this field for null, so any that run
        // after clearing do nothing.
        this.downloadStateLiveData = null;//需要解除引用
    }

    public void setDownloadStateLiveData(MediatorLiveData<Map<String, Integer>> downloadStateLiveData) {
        if (this.downloadStateLiveData != null) {
            // Besides keeping the first map, this stops a second addSource call with a new lambda,
            // which MediatorLiveData rejects with an exception when the source is already
            // attached.
            return;//避免重复设置
        }
        this.downloadStateLiveData = downloadStateLiveData;
        resultLiveData.addSource(downloadStateLiveData, downloadStateMap -> {
            if (LogUtils.logEnabled) {
                LogUtils.logError("download_state", "downloadStateLiveData changed");
            }
            if (downloadStateMap == null || downloadStateMap.isEmpty()){
                return;
            }

            // MediatorLiveData calls this on the main thread, which the setValue calls in the
            // merge need; before fetchSongs has delivered, getValue is null and the merge returns
            // at once.
            mergeDataWithDownloadState(resultLiveData.getValue(), downloadStateMap);
        });
    }
    public void fetchSongs(String playlistId){
        // Runs on the network executor, so the result is handed back with postValue rather than
        // setValue.
        AppExecutors.getInstance().networkIo().execute(() -> {
            ArrayList<YTMusicDownloadInfo> searchItemEntityList = new ArrayList<>();
            List<ThirdMusicEntity> ytMusics = ExternalMusicImporter.getYMusicPlaylistInfo(playlistId, false).getMusicEntityList();
            for (ThirdMusicEntity ytMusic : ytMusics) {
                YTMusicDownloadInfo searchItemEntity = new YTMusicDownloadInfo();
                searchItemEntity.setDurationStr(ytMusic.getDurationStr());
                searchItemEntity.setTitle(ytMusic.getTitle());
                searchItemEntity.setFile_id(ytMusic.getTh_id());
                searchItemEntity.setSite("ytb");
                searchItemEntity.setArtist(ytMusic.getArtist());
                searchItemEntity.setCoverUrl(ytMusic.getCover());
                // For a track id "abc" the URL is mobileHomeUrl followed by "watch?v=abc"; file_id
                // keeps the bare id, which is the key used in the download-state map.
                String url = YFragment.mobileHomeUrl+"watch?v=" + ytMusic.getTh_id();
                searchItemEntity.setDownloadUrl(url);
                searchItemEntityList.add(searchItemEntity);
            }
            // Replaces the whole list; earlier state merges are not carried over to the new items
            // until the state map changes again.
            this.resultLiveData.postValue(searchItemEntityList);
        });
    }
    public MediatorLiveData<List<YTMusicDownloadInfo>> getResultLiveData() {
        return resultLiveData;
    }

    public MediatorLiveData<Set<Integer>> getUpdateLiveData() {
        return updateLiveData;
    }

    public void executeDownload(Activity activity, long playlistId, String playlistTilte) {
        // When the dialog is shown nothing else happens, so the user has to trigger the download
        // again afterwards.
        if (NotificationDialogs.needNotification(activity)) {
            NotificationDialogs.showOpenNotificationDialog(activity);
        } else {
            AppExecutors.getInstance().localScanIo().execute(() -> {
                try {
                    // Reads the current list from a background thread; any exception from the
                    // database or the download start is swallowed and no state is changed.
                    checkDownloadedAndStartDownload(this.resultLiveData.getValue(), playlistId, playlistTilte);
                } catch (Exception ignored) {
                }
            });
        }
    }

    /**
     * Compares every item with every key in the map; on a match whose state differs it stores the
     * new state and records the item's position. Example: items with ids a, b, c and map {b: 11},
     * with b at state 0, set b to 11 and add 1 to the update set.
     */
    private void mergeDataWithDownloadState(List<YTMusicDownloadInfo> data, Map<String, Integer> downloadStateMap) {
        if (data == null) {
            return;
        }
        if (downloadStateMap == null || downloadStateMap.isEmpty()){
            // With an empty map the list is just published again unchanged.
            resultLiveData.setValue(data);
            return;
        }
        // Iterates over a copy of the keys, so changes to the shared map during the loop do not
        // disturb this iteration.
        Set<String> keys = new HashSet<>(downloadStateMap.keySet());
        for (WebDownloadInfo danceEntity : data) {
            for (String key : keys) {
                Integer newState = downloadStateMap.get(key);
                if (newState == null) {
                    continue;
                }
                // TextUtils.equals also treats two null ids as equal.
                if (TextUtils.equals(danceEntity.getFile_id(), key)) {
                    if (danceEntity.getDownload_state() != newState) {
                        danceEntity.setDownload_state(newState);
                        Set<Integer> indexSet = updateLiveData.getValue();
                        if (indexSet == null) {
                            indexSet = new HashSet<>();
                        }
                        // indexOf returns the first equal item, so a track listed twice only ever
                        // reports its first position.
                        indexSet.add(data.indexOf(danceEntity));
                        updateLiveData.setValue(indexSet);
                    }
                }
            }
        }

    }
    /**
     * Splits the tracks into three groups: already in the playlist, already in the download
     * history (these are added to the playlist), and new. It starts downloads for at most 100 of
     * the new ones. All resulting states are then merged into the shared map on the main thread.
     */
    private void checkDownloadedAndStartDownload(List<YTMusicDownloadInfo> searchItemEntities, long playlistId, String playlistTilte) {
        if (searchItemEntities == null) {
            return;
        }
        // Keyed by file id, so duplicate tracks collapse into one entry and the last one wins.
        Map<String, YTMusicDownloadInfo> waitDownloadMap = new HashMap<>();//待下载的id set
        for (YTMusicDownloadInfo searchItemEntity : searchItemEntities) {
            waitDownloadMap.put(searchItemEntity.getFile_id(), searchItemEntity);
        }
        Map<String, Integer> changeDownloadState = new HashMap<>();

        PlayListDao playListDao = AppDatabase.getInstance(StorageHelper.getInstance()).playListDao();
        // Playlist ids are matched through the playlist's title, looked up here from its numeric
        // id.
        String playListNameById = playListDao.getMusicPlayListNameById(playlistId);
        List<String> existMusicIds = playListDao.getPlaylistIdsByListTitle(playListNameById);// 点击下载时，去播放列表查已有文件
        List<String> downloadedIds = new ArrayList<>();// 将已有文件加入到 下载的ID
        for (String tdid : existMusicIds) {
            waitDownloadMap.remove(tdid);
            downloadedIds.add(tdid);
        }

        // Only ids not already found in the playlist are looked up in the history.
        List<DownloadHistoryEntity> downloadedAudioByThId = AppDatabase.getInstance(StorageHelper.getInstance()).downloadHistoryDao().getDownloadedAudioByThId(waitDownloadMap.keySet());// 点击下载时，去下载历史查已有文件
        List<MusicEntity> needInsertMusic = new ArrayList<>();
        if (!downloadedAudioByThId.isEmpty()) {
            for (DownloadHistoryEntity downloadHistoryEntity : downloadedAudioByThId) {
                waitDownloadMap.remove(downloadHistoryEntity.getTh_id());
                downloadedIds.add(downloadHistoryEntity.getTh_id());// 将已有文件加入到 下载的ID
                //如果下载历史 有已下载 而歌单不包含 则添加到歌单
                MusicEntity musicData = DownloadHistoryEntity.convertDownloadedToMusicEntity(downloadHistoryEntity);
                needInsertMusic.add(musicData);
            }
            // The playlist insert runs as a separate task and is not awaited, so the states below
            // may be published before the rows exist.
            AppExecutors.getInstance().localScanIo().execute(new InsertMusicTask(needInsertMusic, playlistId));// 已有文件插入歌单
        }
        if (!downloadedIds.isEmpty()) {
            for (String key : downloadedIds) {
                changeDownloadState.put(key, 14);// 把已有文件设置下载成功
            }
        }

        List<YTMusicDownloadInfo> searchItemEntityList = new ArrayList<>(waitDownloadMap.values());
        if (!searchItemEntityList.isEmpty()) {
            // HashMap values have no list order, so which 100 tracks are started follows hash
            // order. Example: 150 tracks, 20 in the playlist and 10 in history leave 120, of which
            // 100 are started and 20 stay untouched.
            if (searchItemEntityList.size() > 100) {
                searchItemEntityList = searchItemEntityList.subList(0, 100);//限制下載數量
            }
            WebDownloadStarter webDownloadStarter = new WebDownloadStarter();
            webDownloadStarter.startSearchYTBDownloadList(searchItemEntityList, "audio/*", "audio", ".m4a.mxx", playlistTilte, playlistId);// 开始下载
            for (YTMusicDownloadInfo searchItemEntity : searchItemEntityList) {
                changeDownloadState.put(searchItemEntity.getFile_id(), 11);// 正在下载
            }
        }
        if (!changeDownloadState.isEmpty()) {
            // Passes the changes to the main thread, where they reach the shared map and, through
            // the source set up earlier, the items in the list.
            changeDownloadState(changeDownloadState);//更新
        }
    }

    /**
     * Called from a background thread, so the work is handed to the main thread. The current map
     * is changed in place there and then set again.
     */
    private void changeDownloadState(Map<String, Integer> downloadStateMap) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Guards against the posted runnable arriving after onCleared has dropped the shared
            // map.
            if (downloadStateLiveData == null) {
                return;
            }
            Map m = downloadStateLiveData.getValue();
            if (m == null) {
                m = new HashMap<>();
            }
            // New states overwrite existing ones for the same file id; other entries are kept.
            m.putAll(downloadStateMap);
            downloadStateLiveData.setValue(m);
        });
    }

    /**
     * Must be called on the main thread because it uses setValue; the existing map object is
     * changed in place and set again so observers are notified.
     */
    public void changeDownloadState(String fileId, int newState) {
        if (downloadStateLiveData == null) {
            return;
        }
        Map m = downloadStateLiveData.getValue();
        if (m == null) {
            m = new HashMap<>();
        }
        m.put(fileId, newState);
        downloadStateLiveData.setValue(m);
    }

    public boolean hasData() {
        // True only when a list has been delivered and it has at least one track.
        return resultLiveData.getValue() != null && !resultLiveData.getValue().isEmpty();
    }
}
