/*
 * Keeps the paged song list of one online playlist and merges it with a shared map of download
 * states keyed by th_id. fetchSongs runs a PageSongsFetchTask on the network executor for the
 * current pageIndex and appends each page to resultLiveData, while loadMore advances pageIndex.
 * Whenever results or the shared map change, rows with a different state are updated and their
 * indexes are collected in updateLiveData for the fragment. executeDownload sorts the songs into
 * those already present and those to download, starts the latter and posts their states back to
 * the shared map on the main thread.
 */
package com.ralriren.browse;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.dao.PlayListDao;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.discover.data.Song;
import com.ralriren.manager.WebDownloadStarter;
import com.ralriren.ui.discover.viewmodel.DiscoverBaseViewModel;

import app.discover.PageSongsFetchTask;

import app.dao2.InsertMusicTask;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OnlinePlaylistViewModel extends DiscoverBaseViewModel {
    public String logTag = "PlaylistViewModel";
    public MutableLiveData<Boolean> noNetworkLiveData = new MutableLiveData<>();
    /**
     * Also mediates the per-fetch live data and the shared download-state map, so both feed into
     * the same list.
     */
    public MediatorLiveData<List<NewEntity>> resultLiveData = new MediatorLiveData<>();
    /**
     * Starts as an empty set. The fragment clears it after refreshing the listed rows.
     */
    public MediatorLiveData<Set<Integer>> updateLiveData;
    /**
     * Null until setDownloadStateLiveData is called, and set back to null in onCleared.
     */
    public MediatorLiveData<Map<String,Integer>> downloadStateLiveData;


    public OnlinePlaylistViewModel(@NonNull Application application) {
        super(application);
        updateLiveData = new MediatorLiveData<>();
        updateLiveData.setValue(new HashSet<>());
    }



    public MutableLiveData<Boolean> getNoNetworkLiveData() {
        return noNetworkLiveData;
    }

    public MediatorLiveData<List<NewEntity>> getResultLiveData() {
        return resultLiveData;
    }

    public void fetchSongs(long id,String page) {
        if (LogUtils.debugEnabled) {
            Log.d(logTag,"fetchSongs id="+id+",page="+page+",pageNo="+pageIndex.get());
        }
        // Each call adds a new source. isLoading stays true until that fetch delivers its result.
        MediatorLiveData<Song.Result> liveData = new MediatorLiveData<>();
        isLoading.set(true);
        AppExecutors.getInstance().networkIo().execute(new PageSongsFetchTask(liveData, id,page,pageIndex.get()));
        resultLiveData.addSource(liveData, result -> {
            isLoading.set(false);
            // A null result replaces the list with an empty one, dropping the pages loaded
            // earlier.
            if(result == null){
                resultLiveData.setValue(new ArrayList<>());
            }else {
                List<NewEntity> list = resultLiveData.getValue();
                List<NewEntity> temp = result.getSongs();
                if (list != null && temp != null){
                    // Pages are appended to the same list object. For example, 20 loaded rows plus
                    // a page of 20 gives 40 rows.
                    list.addAll(temp);
                }else if (temp != null) {
                    list = new ArrayList<>(temp);
                }else {
                    list = new ArrayList<>();
                }
                if(LogUtils.debugEnabled){
                    Log.d(logTag,"fetchSongs id="+id+",page="+page+",pageNo="+pageIndex.get()+",getHasMore="+result.getHasMore());
                }
                // A getHasMore of 0 marks the last page, which stops loadMore.
                hasNoMore.set(result.getHasMore() == 0);
                resultLiveData.setValue(list);
            }
            // Merges whatever is now current, so the null-result case is merged as well.
            List<NewEntity> entities = resultLiveData.getValue();
            mergeDataWithDownloadState(entities, downloadStateLiveData == null ? null : downloadStateLiveData.getValue());
        });
    }

    public void loadMore(long id, String page) {
        if (LogUtils.debugEnabled) {
            Log.d(logTag,"loadMoreSongs id="+id+",page="+page+",isLoadingMore="+isLoading.get()+",hasNoMore="+hasNoMore.get());
        }
        // No new page is requested while a fetch is running or after the last page.
        if(isLoading.get() || hasNoMore.get()){
            return;
        }
        if(hasNoMore.get()){
            return;
        }
        // The index is advanced before fetching, and fetchSongs reads it for the task.
        pageIndex.incrementAndGet();
        fetchSongs(id,page);
    }

    /**
     * A null list is ignored, and a null or empty map only re-sets the list. Otherwise every
     * entity is checked against every key, and a differing state is written to the entity and its
     * list index added to updateLiveData. For example, the map {x: 11} and row 3 with th_id x in
     * state 0 give state 11 and index 3.
     */
    private void mergeDataWithDownloadState(List<NewEntity> list,@Nullable Map<String,Integer> downloadMap){
        if(list == null){
            return;
        }
        if(downloadMap == null || downloadMap.isEmpty()){
            resultLiveData.setValue(list);
            return;
        }
        Set<String> set = new HashSet<>(downloadMap.keySet());
        Integer status;
        for (NewEntity entity : list){
            for(String key : set){
                status = downloadMap.get(key);
                if(status != null && TextUtils.equals(entity.getTh_id(), key) && entity.getDownloadState() != status){
                    entity.setDownloadState(status);
                    Set<Integer> update = updateLiveData.getValue();
                    if (update == null) {
                        update = new HashSet<>();
                    }
                    update.add(list.indexOf(entity));
                    updateLiveData.setValue(update);
                }
            }
        }
    }

    /**
     * Does nothing until the shared map is attached. The map is changed in place and set again so
     * that its observers, including the merge source, run.
     */
    public void changeDownloadState(String thId, int downloadState) {
        if (downloadStateLiveData == null) {
            return;
        }
        Map<String, Integer> downloadMap = downloadStateLiveData.getValue();
        if (downloadMap == null) {
            downloadMap = new HashMap<>();
        }
        downloadMap.put(thId, downloadState);
        downloadStateLiveData.setValue(downloadMap);
    }

    public MediatorLiveData<Set<Integer>> getUpdateLiveData() {
        return updateLiveData;
    }

    public boolean hasData() {
        // True only when a non-empty result list is present.
        return resultLiveData.getValue() != null && !resultLiveData.getValue().isEmpty();
    }

    public void setDownloadStateLiveData(MediatorLiveData<Map<String, Integer>> downloadState) {
        // Only the first call takes effect, so a re-created fragment view does not add a second
        // source. Empty maps from this source are ignored.
        if(this.downloadStateLiveData != null){
            return;
        }
        this.downloadStateLiveData = downloadState;
        resultLiveData.addSource(this.downloadStateLiveData,map -> {
            if(LogUtils.logEnabled){
                LogUtils.logError("download_state","downloadStateLiveData changed");
            }
           if (map != null && !map.isEmpty()){
               List<NewEntity> list = resultLiveData.getValue();
               mergeDataWithDownloadState(list,map);
           }
        });
    }

    /**
     * Called from a background executor, so the shared map is updated on the main thread.
     */
    private void changeDownloadState(Map<String, Integer> downloadMap) {
        // The field is checked again inside the posted task, because onCleared may null it before
        // that task runs.
        if (downloadStateLiveData == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (downloadStateLiveData == null) {
                return;
            }
            Map<String, Integer> map = downloadStateLiveData.getValue();
            if (map == null) {
                map = new HashMap<>();
            }
            map.putAll(downloadMap);
            downloadStateLiveData.setValue(map);
        });
    }

    public void executeDownload(long playlistId,@Nullable String from) {
        // Runs off the main thread, and any exception discards the whole pass.
        AppExecutors.getInstance().localScanIo().execute(()-> {
            try{
                checkDownloadedAndStartDownload(getResultLiveData().getValue(),playlistId,from);
            }catch (Exception e){

            }

        });
    }

    /**
     * Songs are keyed by th_id, so a later duplicate replaces an earlier one. Songs already in
     * playlists titled like this one, then songs found in the download history, are removed and
     * marked 14; the downloaded ones are also inserted into the playlist. For example, 150 songs
     * with 30 in the playlist and 20 downloaded leave 100 to start.
     */
    private void checkDownloadedAndStartDownload(@Nullable List<NewEntity> list, long playlistId, String source) {
        if(list==null){
            return;
        }
        Map<String,NewEntity> needDownloadMap = new HashMap<>();
        for (NewEntity entity : list){
            needDownloadMap.put(entity.getTh_id(),entity);
        }
        PlayListDao playListDao = AppDatabase.getInstance(StorageHelper.getInstance()).playListDao();
        String name = playListDao.getMusicPlayListNameById(playlistId);
        List<String> hadExistPlaylistIds = new ArrayList<>();
        List<String> strings = playListDao.getPlaylistIdsByListTitle(name);
        if(LogUtils.debugEnabled){
            Log.d(logTag,"create playlist hadExistPlaylistIds="+strings);
        }
        for(String th_id : strings){
            needDownloadMap.remove(th_id);
            hadExistPlaylistIds.add(th_id);
        }
        List<DownloadHistoryEntity> hadDownload = AppDatabase.getInstance(StorageHelper.getInstance()).downloadHistoryDao().getDownloadedAudioByThId(needDownloadMap.keySet());
        if(!hadDownload.isEmpty()){
            List<MusicEntity> listFromDownloadHistory = new ArrayList<>();
            for(DownloadHistoryEntity entity : hadDownload){
                needDownloadMap.remove(entity.getTh_id());
                hadExistPlaylistIds.add(entity.getTh_id());
                listFromDownloadHistory.add(DownloadHistoryEntity.convertDownloadedToMusicEntity(entity));
            }
            AppExecutors.getInstance().localScanIo().execute(new InsertMusicTask(listFromDownloadHistory, playlistId));
        }
        Map<String,Integer> hadDownloadMap = new HashMap<>();
        if(!hadExistPlaylistIds.isEmpty()){
            for (String thId : hadExistPlaylistIds){
                hadDownloadMap.put(thId, 14);
            }
        }
        // Built from the map's values, so the order does not follow the list order.
        List<NewEntity> needDownloadList = new ArrayList<>(needDownloadMap.values());
        if(LogUtils.debugEnabled){
            Log.d(logTag,"create playlist hadDownload="+hadDownload.size()+",needDownloadList="+needDownloadList.size());
        }
        if(!needDownloadList.isEmpty()){
            // Only 100 songs are started and marked 11; any songs beyond that get no state here.
            if(needDownloadList.size() > 100){
                needDownloadList = needDownloadList.subList(0,100);
            }
            new WebDownloadStarter().startYTBDownloadList(needDownloadList, "audio/*", "audio", ".m4a.mxx", source, playlistId);
            for(NewEntity item : needDownloadList){
                hadDownloadMap.put(item.getTh_id(),11);
            }
        }
        // All states are sent together through the main-thread update.
        if(!hadDownloadMap.isEmpty()){
            changeDownloadState(hadDownloadMap);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Clearing the reference makes any still-posted state update return without touching the
        // map.
        downloadStateLiveData = null;
    }
}
