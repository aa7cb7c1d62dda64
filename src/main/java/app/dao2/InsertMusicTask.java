/*
 * Adds songs to an existing playlist, found by id, as new playlist rows placed after its current
 * highest sort value. run first clears data for missing local files, then resolves the playlist
 * title, trims the batch to the per-playlist song cap, and hands the rows to PlaylistRepository
 * for an asynchronous insert. run swallows every failure, including the exceptions the checks
 * throw, so callers get no result.
 */
package app.dao2;

import android.text.TextUtils;
import android.util.Log;

import app.res.StringResources;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.PlayListEntity;
import com.ralriren.db.AppDatabase;

import app.netdata.MainDataRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.prefs.PreferenceManager;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

public class InsertMusicTask implements Runnable {
    /**
     * Own copy of the caller's list; checkLimitCount removes overflow entries from it before
     * doInsert reads it.
     */
    public List<MusicEntity> entities = new ArrayList<>();
    public PlaylistRepository repository;
    public long playlistId;

    public InsertMusicTask(List<MusicEntity> entities,long playlistId) {
        this.entities.addAll(entities);
        this.playlistId = playlistId;
    }

    @Override
    public void run() {
        try{
        checkExist();
        repository = PlaylistRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()));

        String playListName = repository.getPlayListTitleById(playlistId);
        if (LogUtils.logEnabled){
            Log.e("insert_to_local", "playListName= " + playListName+",playlistId="+playlistId);
        }
        // An empty title means the id matched no playlist or the lookup failed, so nothing is
        // inserted.
        if (!TextUtils.isEmpty(playListName)){
            checkLimitCount(playListName);
            doInsert(playListName);
        }
        }catch (Throwable t){

        }
    }

    /**
     * Online songs are skipped; local songs whose file path no longer exists are collected and
     * their data deleted through MainDataRepository. Only a batch of exactly one song is stopped
     * here, with a RuntimeException that run swallows.
     */
    private void checkExist(){
        List<String> localNotExists=new ArrayList<>();
        for (MusicEntity musicEntity:this.entities){
            if(musicEntity.isOnline()){
                continue;
            }
            boolean isContentUriExists = new File(musicEntity.getFilePath()).exists();
            if (LogUtils.logEnabled){
                Log.e("insert_to_local", "playMusic get Uri= " + musicEntity.getUri() + ",getFilePath=" + musicEntity.getFilePath()+ ",isContentUriExists=" + isContentUriExists);
            }
            if (!isContentUriExists){
                localNotExists.add(musicEntity.getFilePath());
            }
        }

        if (!localNotExists.isEmpty()){
            MainDataRepository downloadRepository = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()));
            downloadRepository.deleteNotExistsData(localNotExists,new ArrayList<>());

            if (entities.size()==1){
                throw new RuntimeException(StorageHelper.getInstance().getString(StringResources.file_not_exists));
            }
        }

    }

    private void checkLimitCount(String playListName){
        int playListEntityList = AppDatabase.getInstance(StorageHelper.getInstance()).playListDao().getOnePlayListContainsCount(playListName);
        // Same floor as the playlist cap: the stored value or 500, whichever is larger.
        int limitCount = Math.max(PreferenceManager.getIntNeedReturn("max_songs_in_playlist_count", 500),500);
        int availableCount = limitCount - playListEntityList;
        if (LogUtils.logEnabled){
            Log.e("insert_to_local", "playMusic limitCount= " + limitCount+",playListEntityList="+playListEntityList+",availableCount="+availableCount);
        }
        // A full playlist aborts the insert with the localized over-limit message.
        if (availableCount <=0){
            String outOfLimit = String.format(Locale.US, StorageHelper.getInstance().getString(StringResources.over_playlist_songs_max_count),limitCount);
            throw new RuntimeException(outOfLimit);
        }

        List<MusicEntity> overLimitData = new ArrayList<>();
        // Keeps the first availableCount entries and drops the rest: with 498 songs stored and 5
        // requested, availableCount is 2, so the entries at indexes 2 to 4 are removed. removeAll
        // drops every element equal to one in the overflow list.
        if (entities.size()>availableCount){
            for (int i = 0; i < entities.size(); i++) {
                if (i<availableCount){
                    continue;
                }
                overLimitData.add(entities.get(i));
            }
        }

        if (!overLimitData.isEmpty()){
            entities.removeAll(overLimitData);
            // The toast is posted through the main-thread executor and shows the cap, telling the
            // user that some songs were left out.
            AppExecutors.getInstance().mainThread().execute(() -> ToastUtils.showShort(StorageHelper.getInstance(),String.format(Locale.US, StorageHelper.getInstance().getString(StringResources.over_playlist_songs_max_count_delte),limitCount)));
        }

    }

    private void doInsert(String playListName){
        List<PlayListEntity> out = new ArrayList<>();
        long playListMaxSort = repository.getPlayListMaxSort(playListName);
        // Sort values continue from the current maximum: with a maximum of 10, three songs get 11,
        // 12 and 13.
        int start = 1;
        for (MusicEntity music:entities){
            if (LogUtils.logEnabled){
                Log.e("insert_to_local", "getArtist= " + music.getArtist()+",playlistId="+playlistId);
            }
            PlayListEntity playListEntity = PlayListEntity.convert(music);
            playListEntity.setSort(playListMaxSort+start);
            start++;
            // Rows are tied to the playlist by its title, not by its id.
            playListEntity.setList_title(playListName);
            out.add(playListEntity);
        }
        repository.insertToPlayList(out);
    }
}
