/*
 * Holds the screen's music list in a MediatorLiveData and a (selected, total) count pair in a
 * second LiveData. Each loader adds a repository LiveData as a source. Each emission is merged
 * into the current list by file path: existing objects and their checked flags are kept, and new
 * metadata is copied onto them. Selection is the checked flag on each entity, and every selection
 * change recounts and posts a new pair. All updates use setValue, so calls must come from the main
 * thread.
 */
package com.ralriren.ui.more;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;

import app.netdata.MainDataRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.CollectionUtils;
import app.util.LogUtils;
import app.util.Pair2;

public class OfflineMultiSelectViewModel extends AndroidViewModel {

    public MainDataRepository musicRepository;

    /**
     * Key is the selected count and value is the total count.
     */
    public MutableLiveData<Pair2<Integer, Integer>> selectedCountLiveData;

    public MediatorLiveData<List<MusicEntity>> allMusicLiveData;

    public OfflineMultiSelectViewModel(@NonNull Application application) {
        super(application);
        musicRepository = MainDataRepository.getInstance(AppDatabase.getInstance(application));
        selectedCountLiveData = new MutableLiveData<>();
        allMusicLiveData = new MediatorLiveData<>();
    }

    public LiveData<List<MusicEntity>> getAllMusicLiveData(){
        return allMusicLiveData;
    }

    public LiveData<Pair2<Integer, Integer>> getSelectedMusicLiveData(){
        return selectedCountLiveData;
    }

    /**
     * Changes the flag on the shared entity, then recounts over the whole current list.
     */
    public void selected(MusicEntity musicEntity, boolean selected){
        musicEntity.setChecked(selected);
        updateSelectCount(allMusicLiveData.getValue());
    }

    /**
     * Both counts equal the list size; a null list gives (0, 0), which the fragment does not treat
     * as all selected.
     */
    public void setAllSelected(){
        int selected = 0;
        int allSize = 0;
        List<MusicEntity> value = allMusicLiveData.getValue();
        if(value != null){
            for (MusicEntity entity : value) {
                entity.setChecked(true);
            }
            selected = value.size();
            allSize = value.size();
        }
        selectedCountLiveData.setValue(new Pair2<>(selected, allSize));
    }

    public void removeAllSelected(){
        int allSize = 0;
        List<MusicEntity> value = allMusicLiveData.getValue();
        if(value != null) {
            allSize = value.size();
            for (MusicEntity entity : value) {
                entity.setChecked(false);
            }
        }
        selectedCountLiveData.setValue(new Pair2<>(0, allSize));
    }

    /**
     * Builds a new list without the given entries and emits it, so observers see a new list;
     * removeAll matches entries by MusicEntity equality.
     */
    public void removeSelected(List<MusicEntity> list){
        List<MusicEntity> newAllData = allMusicLiveData.getValue();
        List<MusicEntity> useAllData;
        if(newAllData != null) {
            useAllData = new ArrayList<>(newAllData);
            useAllData.removeAll(list);
        } else {
            useAllData = new ArrayList<>();
        }
        allMusicLiveData.setValue(useAllData);
        updateSelectCount(useAllData);
    }

    /**
     * Returns a new filtered list or an empty one, never null.
     */
    public List<MusicEntity> getSelectedMusicList(){
        List<MusicEntity> value = allMusicLiveData.getValue();
        if (value == null) {
            return new ArrayList<>();
        } else {
            return CollectionUtils.sublistFilterCompat(value, musixEntity ->musixEntity.isChecked());
        }
    }

    public void loadAllSongs(){
        allMusicLiveData.addSource(musicRepository.getLocalOnlyMusicList(),
                this::changeMusicEntityList
        );
    }

    public void loadArtistsSongs(String artists){
        allMusicLiveData.addSource(musicRepository.getLocalSongsByArtists(artists),
                this::changeMusicEntityList);
    }

    public void loadFolderFiles(String musicEntities){
        if(LogUtils.debugEnabled){
            Log.d("MultiSelect","musicEntities="+musicEntities);
        }
        allMusicLiveData.addSource(musicRepository.loadChildrenByDir(musicEntities),
                this::changeMusicEntityList);
    }

    /**
     * Example: old [A checked, B], new [A', C] gives [A with A's metadata copied in and still
     * checked, C]; B drops out. A null or empty emission sets an empty list without recounting.
     */
    private void changeMusicEntityList(List<MusicEntity> newList) {
        if(newList!=null && !newList.isEmpty()) {
            List<MusicEntity> oldList = allMusicLiveData.getValue();
            List<MusicEntity> resultList = new ArrayList<>();
            if(LogUtils.debugEnabled){
                Log.d("MultiSelect","updateSelectCount newList="+newList.size()+",oldList=="+(oldList!=null?oldList.size():-1));
            }
            if (oldList != null && !oldList.isEmpty()) {
                // Keyed by file path; if the old list holds duplicate paths, the last entry wins.
                Map<String, MusicEntity> entityMap = new HashMap<>();
                for (MusicEntity musicEntity : oldList) {
                    entityMap.put(musicEntity.getFilePath(), musicEntity);
                }
                for (MusicEntity musixEntity : newList) {
                    if(entityMap.containsKey(musixEntity.getFilePath())) {
                        MusicEntity musicEntity = entityMap.get(musixEntity.getFilePath());
                        if (musicEntity != null) {
                            musicEntity.setDuration(musixEntity.getDuration());
                            musicEntity.setDurationStr(musixEntity.getDurationStr());
                            musicEntity.setArtist(musixEntity.getArtist());
                            musicEntity.setTitle(musixEntity.getTitle());
                            musicEntity.setCheckedDuration(musixEntity.isCheckedDuration());
                            resultList.add(musicEntity);
                        }
                    } else {
                        resultList.add(musixEntity);
                    }
                }
            } else {
                resultList.addAll(newList);
            }
            allMusicLiveData.setValue(resultList);
            updateSelectCount(resultList);
        } else {
            allMusicLiveData.setValue(new ArrayList<>());
        }
    }

    private void updateSelectCount(List<MusicEntity> newList){
        int selectSize = 0;
        int allSize = 0;
        if(newList!=null) {
            selectSize = CollectionUtils.elementFilterCountCompat(newList, musixEntity -> musixEntity.isChecked());
            allSize = newList.size();
        }
        if(LogUtils.debugEnabled){
            Log.d("MultiSelect","updateSelectCount selectCount="+selectSize+",allCount="+allSize);
        }
        selectedCountLiveData.setValue(new Pair2<>(selectSize, allSize));
    }

    /**
     * Sets both values to null; the fragment removes its observers before calling this.
     */
    public void clearAllData(){
        selectedCountLiveData.setValue(null);
        allMusicLiveData.setValue(null);
    }

}
