/*
 * Builds a paged list of local songs, filtered by a debounced search key, for choosing which songs
 * belong to one playlist. Each song is marked checked when its sysId is in a selection set that is
 * seeded from the playlist's existing song ids. The constructor feeds two sources into
 * audiosLiveData: the playlist's song ids and the paged query. Whichever emits calls mergeData
 * together with the latest value of the other. onItemClicked keeps selectedSysIds, pendingAddSongs
 * and pendingRemoveSongs in step and flips dataChangedLiveData when "anything pending" changes.
 * clickDone writes the pending changes, and each write's callback posts false to
 * dataChangedLiveData.
 */
package com.ralriren.ui.more;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.paging.PagingDataTransforms;
import androidx.paging.PagingLiveData;

import app.res.StringResources;

import app.dao2.AddSongsToPlaylistTask;
import app.dao2.ResultCallback;

import app.netdata.MainDataRepository;

import app.util.AppExecutors;
import app.util.FilterChangeNotifier;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ToastUtils;

import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.ui.offline.viewmodel.OfflineBaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表编辑ViewModel
 */
public class PlaylistAddSongViewModel extends OfflineBaseViewModel {

    /**
     * Bound to the main looper so that searchRunnable's setValue runs on the main thread, which
     * LiveData.setValue requires.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ids of the songs already in the playlist. onItemClicked reads it to decide whether a toggle
     * is a pending add or a pending remove.
     */
    public LiveData<List<Long>> playlistSongIdsLiveData;

    public LiveData<PagingData<MusicEntity>> pagingLiveData;

    /**
     * Emits the paged list after mergeData has set every item's checked flag; getAudios exposes it
     * to the UI.
     */
    public MediatorLiveData<PagingData<MusicEntity>> audiosLiveData;

    /**
     * Starts as "" so the first query runs with no filter, because an empty key becomes a null
     * pattern in dbSource.
     */
    public MutableLiveData<String> searchKeyLiveData;

    /**
     * True while any add or removal is pending; the clickDone callbacks reset it to false.
     */
    public MediatorLiveData<Boolean> dataChangedLiveData;

    //播放列表ID
    public String playlistId;

    //待添加的歌曲
    public List<MusicEntity> pendingAddSongs = new ArrayList<>();

    //待删除的歌曲
    public List<MusicEntity> pendingRemoveSongs = new ArrayList<>();

    /**
     * SysIds currently shown as checked. mergeData reads it to mark items, and onItemClicked adds
     * or removes ids.
     */
    public List<Long> selectedSysIds = new ArrayList<>();

    /**
     * Latest typed key; searchRunnable reads it only when it finally runs.
     */
    public String searchKey;

    public PlaylistAddSongViewModel(@NonNull Application application, String playlistId) {
        super(application);
        this.playlistId = playlistId;
        // dao must be set before the two queries below are built, since both use it.
        dao = MainDataRepository.getInstance(AppDatabase.getInstance(application));
        audiosLiveData = new MediatorLiveData<>();
        searchKeyLiveData = new MutableLiveData<>("");
        dataChangedLiveData = new MediatorLiveData<>();
        //查询该播放列表已经存在的歌曲
        playlistSongIdsLiveData = dao.loadSongsIdByPlaylistIdSortBySt(playlistId);
        // The paged query is rebuilt whenever the filter-change LiveData or the search key emits.
        pagingLiveData = dbSource(FilterChangeNotifier.getInstance().getFilterChange());
        // Until the other source has emitted, getValue returns null. Null ids only skip the
        // seeding, and null paging data makes mergeData return right after seeding.
        audiosLiveData.addSource(playlistSongIdsLiveData,
                songIds -> mergeData(pagingLiveData.getValue(), songIds));
        audiosLiveData.addSource(pagingLiveData, pagingData -> mergeData(pagingData,
                playlistSongIdsLiveData.getValue()));
    }

    /**
     * Nested switchMap: each filter emission (its Boolean is ignored) subscribes again to the
     * search key, and each key starts a new paging query. cachedIn with this ViewModel keeps the
     * loaded pages in the ViewModel's scope, and the map is an identity step.
     */
    private LiveData<PagingData<MusicEntity>> dbSource(LiveData<Boolean> isArtists) {
        return PagingLiveData.cachedIn(Transformations.map(
                Transformations.switchMap(isArtists, aBoolean ->
                        Transformations.switchMap(searchKeyLiveData,
                                key -> {
                                    // An empty or null key gives a null pattern; otherwise the key
                                    // is wrapped in % wildcards, so "abc" becomes "%abc%".
                                    return dao.loadPlaylistPage(TextUtils.isEmpty(key)? null :
                                            "%" + key + "%");
                                })), page -> page), this);
    }

    /**
     * 合并播放列表里所有歌曲的sysID和本地所有歌曲，刷新数据，选中播放列表已经存在的歌曲
     */
    private void mergeData(PagingData<MusicEntity> pagingData, List<Long> songIds) {
        boolean hasDBSongIds = songIds != null && !songIds.isEmpty();
        // Seeded from the database only while nothing is selected and nothing is pending removal,
        // so later database emissions do not overwrite the user's toggles, even after the user
        // unchecks every song.
        if (selectedSysIds.isEmpty() && pendingRemoveSongs.isEmpty() && hasDBSongIds) {
            selectedSysIds.addAll(songIds);
        }
        // Paging data may not have arrived yet; the seeding above has already run in that case.
        if (pagingData == null) {
            return;
        }
        // The map runs item by item on the localScanIo executor as pages load and mutates each
        // entity in place. The checked state is therefore recomputed from selectedSysIds on every
        // merge.
        PagingData<MusicEntity> result = PagingDataTransforms.map(pagingData,
                AppExecutors.getInstance().localScanIo(), v -> {
                    // With selectedSysIds = [5, 9], the item with sysId 9 becomes checked and the
                    // item with sysId 7 becomes unchecked.
                    boolean isChecked = selectedSysIds.contains(v.getSysId());
                    if (v.isChecked() != isChecked) {
                        v.setChecked(isChecked);
                    }
                    return v;
                });
        audiosLiveData.setValue(result);
    }

    /**
     * 选中数据以后点击done按钮
     */
    public void clickDone() {
        //之前没有歌曲，直接插入数据库
        if (!pendingAddSongs.isEmpty()) {
            // The insert runs on a background executor and receives the pendingAddSongs list
            // itself.
            AppExecutors.getInstance().localScanIo().execute(
                    new AddSongsToPlaylistTask(pendingAddSongs, playlistId,
                            (success, msg, playlistID) -> {
                                if (success) {
                                    ToastUtils.showShort(StorageHelper.getInstance(),
                                            StringResources.add_to_playlist_success);
                                } else {
                                    ToastUtils.showShort(StorageHelper.getInstance(), msg);
                                }
                                // postValue may be called from any thread; false clears the
                                // pending-changes state.
                                dataChangedLiveData.postValue(false);
                            }));
        }

        // Removals are sent to the repository as file paths, one per pending song.
        if (!pendingRemoveSongs.isEmpty()) {
            List<String> paths = new ArrayList<>();
            for (MusicEntity info : pendingRemoveSongs) {
                paths.add(info.getFilePath());
            }
            dao.deletePlayListByPaths(paths, playlistId,
                    (success, msg, code) -> dataChangedLiveData.postValue(false));
        }
    }

    public LiveData<PagingData<MusicEntity>> getAudios() {
        return audiosLiveData;
    }

    public MediatorLiveData<Boolean> getDataChangedLiveData() {
        return dataChangedLiveData;
    }

    /**
     * Compares against the key already applied to the query, not the searchKey field, which may
     * hold a newer key still waiting out the delay.
     */
    public boolean isSameKey(String key) {
        String oldSearchKey = searchKeyLiveData.getValue();
        if (LogUtils.debugEnabled) {
            Log.d("BaseListFragment", "setSearchKey newKey=" + key
                    + ",oldSearchKey=" + oldSearchKey);
        }
        return TextUtils.equals(key, oldSearchKey);
    }

    /**
     * Reads the field at run time, so only the last key typed before the delay ends is applied.
     */
    public Runnable searchRunnable = () -> searchKeyLiveData.setValue(searchKey);


    /**
     * 列表项选中状态更新
     *
     * @param position 列表项的位置
     * @param data     列表项的数据
     * @param oldList  传入的列表项数据，不用关注
     * @param callBack 回调
     */
    public void onItemClicked(int position, MusicEntity data, List<MusicEntity> oldList,
                       ResultCallback callBack) {
        // Toggles the entity in place; the guard below skips writing back when position is past
        // the end of oldList.
        boolean isChecked = data.isChecked();
        data.setChecked(!isChecked);
        if (position < oldList.size()) {
            oldList.set(position, data);
        }

        //保存播放列表已经存在的歌曲
        List<Long> existedSongsId = new ArrayList<>();
        // Snapshot of the ids already in the playlist; null means none yet, so every check becomes
        // a pending add.
        if (playlistSongIdsLiveData.getValue() != null) {
            existedSongsId.addAll(playlistSongIdsLiveData.getValue());
        }
        if (data.isChecked()) {
            //选中的数据加入
            selectedSysIds.add(data.getSysId());
            //如果播放列表已经存在该歌曲，之前删除过该歌曲，这里从待删除里面去掉
            if (existedSongsId.contains(data.getSysId())) {
                // Re-checking a song already in the playlist cancels its pending removal instead
                // of adding it again.
                pendingRemoveSongs.remove(data);
            } else {
                //之前没有加入到播放列表里，这里加入待添加
                pendingAddSongs.add(data);
            }
        } else {
            //选中的数据删除
            selectedSysIds.remove(data.getSysId());
            //如果播放列表已经存在该歌曲，这里将歌曲加入待删除
            if (existedSongsId.contains(data.getSysId())) {
                // Only songs already in the playlist need a delete; unchecking a newly added song
                // just drops it from pendingAddSongs below.
                pendingRemoveSongs.add(data);
            }
            //待添加删除当前该歌曲
            pendingAddSongs.remove(data);
        }
        // Reports success with -1 as the third argument.
        callBack.callback(true, null, -1L);
        Boolean oldValue = dataChangedLiveData.getValue();
        //新选中的歌曲有变化则刷新页面
        boolean isChange = !pendingAddSongs.isEmpty() || !pendingRemoveSongs.isEmpty();
        // Emits only when the flag changes, and a null old value counts as false. On the first
        // pending add, null vs true sets true; after the last pending item is undone, true vs
        // false sets false.
        if (Boolean.TRUE.equals(oldValue) != isChange) {
            dataChangedLiveData.setValue(isChange);
        }
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        // Cancels the waiting run, so keys typed within 800 ms of each other collapse into one
        // query. An empty key is still posted with zero delay and runs after the current message.
        mainHandler.removeCallbacks(searchRunnable);
        if (TextUtils.isEmpty(searchKey)) {
            mainHandler.postDelayed(searchRunnable, 0);
        } else {
            mainHandler.postDelayed(searchRunnable, 800);
        }
    }

    /**
     * PlaylistAddSongViewModel的工厂方法
     */
    public static class MyFactory extends ViewModelProvider.NewInstanceFactory {
        public Application application;
        public String playlistId;

        public MyFactory(Application application, String playlistId) {
            this.application = application;
            this.playlistId = playlistId;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored; the unchecked cast assumes the caller asked for this
            // ViewModel type, and playlistId is passed through from the factory.
            return (T) new PlaylistAddSongViewModel(application, playlistId);
        }
    }
}
