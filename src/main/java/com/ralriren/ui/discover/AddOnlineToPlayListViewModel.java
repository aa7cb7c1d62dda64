package com.ralriren.ui.discover;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.dao.PlayListDao;

import com.ralriren.dao.entity.DownloadHistoryEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.YTMusicDownloadInfo;
import com.ralriren.db.AppDatabase;
import com.ralriren.discover.dao.entity.NewEntity;
import com.ralriren.manager.WebDownloadStarter;

import app.dao2.InsertMusicTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.NotificationDialogs;

import app.util.AppExecutors;
import app.util.CollectionUtils;
import app.util.LogUtils;
import app.util.Pair2;
import app.util.StorageHelper;

/**
 * Keeps the candidate list and a (checked, total) count for the add-to-playlist sheet. Checks are
 * stored on the items themselves.
 */
public class AddOnlineToPlayListViewModel extends AndroidViewModel {

  public String TAG = AddOnlineToPlayListViewModel.class.getSimpleName();
  public MutableLiveData<Pair2<Integer, Integer>> selectedMusicLiveData = new MutableLiveData<>();
  public MutableLiveData<List<MusixEntity>> allMusicLiveData = new MutableLiveData<>();

  public AddOnlineToPlayListViewModel(@NonNull Application application) {
    super(application);
  }

  public void newState(List<MusixEntity> allMusic) {
    allMusicLiveData.setValue(allMusic);
  }

  public LiveData<Pair2<Integer, Integer>> getSelectedMusicLiveData() {
    return selectedMusicLiveData;
  }

  public MutableLiveData<List<MusixEntity>> getAllMusicLiveData() {
    return allMusicLiveData;
  }

  public List<MusixEntity> getSelectedMusicList() {
    // Filters a copy, so the published list is never changed here. Returns an empty list when
    // nothing has been published.
    List<MusixEntity> musicList = allMusicLiveData.getValue();
    if (musicList == null) {
      return new ArrayList<>();
    }
    musicList = new ArrayList<>(musicList);
    musicList = CollectionUtils.sublistFilterCompat(musicList, MusixEntity::isChecked);
    return musicList;
  }

  public void removeAllSelected() {
    List<MusixEntity> list = allMusicLiveData.getValue();
    int totalCount = 0;
    if (list != null) {
      totalCount = list.size();
      for (MusixEntity item : list) {
        item.setChecked(false);
      }
    }
    // Total is 0 when no list is set.
    selectedMusicLiveData.setValue(new Pair2<>(0, totalCount));
  }

  public void setAllSelected() {
    List<MusixEntity> list = allMusicLiveData.getValue();
    int checkCount = 0, totalCount = 0;
    if (list != null) {
      for (MusixEntity item : list) {
        item.setChecked(true);
      }
      checkCount = list.size();
      totalCount = list.size();
    }
    selectedMusicLiveData.setValue(new Pair2<>(checkCount, totalCount));
  }

  public void selected(MusixEntity filePathEntity, boolean isSelected) {
    filePathEntity.setChecked(isSelected);
    List<MusixEntity> list = allMusicLiveData.getValue();
    int checkCount = 0, totalCount = 0;
    if (list != null) {
      // Recounts the whole list on every tap.
      checkCount = CollectionUtils.elementFilterCountCompat(list, MusixEntity::isChecked);
      totalCount = list.size();
    }
    selectedMusicLiveData.setValue(new Pair2<>(checkCount, totalCount));
  }

  public void executeDownload(Activity activity, long playlistID, String from,
      ChangeListener changeListener) {
    // When notification access is needed, nothing is queued and the selection is kept.
    if (NotificationDialogs.needNotification(activity)) {
      NotificationDialogs.showOpenNotificationDialog(activity);
      return;
    }
    // Snapshot is taken on the caller's thread, before any later clearing of the checks.
    List<MusixEntity> list = getSelectedMusicList();
    AppExecutors.getInstance().localScanIo().execute(() -> {
      try {
        checkDownloadedAndStartDownload(list, playlistID, from, changeListener);
        // setValue must run on the main thread, so the reset is posted there. Errors are swallowed
        // and logged only in debug builds, and the selection then stays as it was.
        AppExecutors.getInstance().mainThread().execute(this::removeAllSelected);
      } catch (Exception e) {
        if (LogUtils.debugEnabled) {
          Log.e(TAG, "executeDownload error", e);
        }
      }
    });
  }

  /**
   * Runs on a background thread, and changeListener is called on that same thread. Ids already in
   * the playlist or already downloaded get state 14. Ids queued here get state 11.
   */
  private void checkDownloadedAndStartDownload(List<MusixEntity> allEntities, long playlistId, String from,
      ChangeListener changeListener) {
    if (allEntities == null) {
      return;
    }
    if (LogUtils.debugEnabled) {
      Log.d(TAG, "allEntities=" + allEntities.size());
    }
    Map<String, NewEntity> allNewEntityMap = new HashMap<>();
    Map<String, YTMusicDownloadInfo> allInfoMap = new HashMap<>();
    // Keyed by id, so duplicate ids collapse to the last item seen.
    for (MusixEntity item : allEntities) {
      if (item instanceof NewEntity) {
        NewEntity newEntity = (NewEntity) item;
        allNewEntityMap.put(newEntity.getTh_id(), newEntity);
      } else if (item instanceof YTMusicDownloadInfo) {
        YTMusicDownloadInfo searchInfo = (YTMusicDownloadInfo) item;
        allInfoMap.put(searchInfo.getFile_id(), searchInfo);
      }
    }
    PlayListDao playListDao = AppDatabase.getInstance(StorageHelper.getInstance()).playListDao();
    List<String> filterThIds = new ArrayList<>();
    // Membership is looked up by playlist name, so any playlist with the same name counts. Every
    // id found there is marked 14, whether or not it was selected.
    String playListName = playListDao.getMusicPlayListNameById(playlistId);
    List<String> hadInPlaylist = playListDao.getPlaylistIdsByListTitle(playListName);
    for (String hadId : hadInPlaylist) {
      if (!allNewEntityMap.isEmpty()) {
        allNewEntityMap.remove(hadId);
      }
      if (!allInfoMap.isEmpty()) {
        allInfoMap.remove(hadId);
      }
      filterThIds.add(hadId);
    }
    List<DownloadHistoryEntity> hadDownloaded = AppDatabase.getInstance(StorageHelper.getInstance()).downloadHistoryDao().
            getDownloadedAudioByThId(allNewEntityMap.isEmpty()?allInfoMap.keySet():allNewEntityMap.keySet());
    if (!hadDownloaded.isEmpty()) {
      List<MusicEntity> needInsertDBMusic = new ArrayList<>();
      for (DownloadHistoryEntity has : hadDownloaded) {
        if (LogUtils.debugEnabled) {
          Log.d(TAG, "hadDownloaded=" + has.getTh_id() + ",needDownloadList="+has.getDisPlayName());
        }
        allNewEntityMap.remove(has.getTh_id());
        allInfoMap.remove(has.getTh_id());
        filterThIds.add(has.getTh_id());
        needInsertDBMusic.add(DownloadHistoryEntity.convertDownloadedToMusicEntity(has));
      }
      // Already downloaded songs are added to the playlist right away, on this thread.
      InsertMusicTask task = new InsertMusicTask(needInsertDBMusic, playlistId);
      task.run();
    }

    Map<String, Integer> changeStateMap = new HashMap<>();
    if (!filterThIds.isEmpty()) {
      for (String id : filterThIds) {
        // already in the playlist or already downloaded
        changeStateMap.put(id, 14);
      }
    }
    // Search results are started only when no NewEntity is left to download.
    List<NewEntity> needDownloadList = new ArrayList<>(allNewEntityMap.values());
    if (!needDownloadList.isEmpty()) {
      int sublist = 100;
      List<NewEntity> downloadList = needDownloadList;
      // At most 100 per call. For example, with 250 to download only 100 are queued and the other
      // 150 get no state. HashMap order decides which ones make the cut.
      if (needDownloadList.size() > sublist) {
        downloadList = needDownloadList.subList(0, sublist);
      }
      WebDownloadStarter starter = new WebDownloadStarter();
      starter.startYTBDownloadList(downloadList, "audio/*", "audio", ".m4a", from, playlistId);
      for (NewEntity entity : downloadList) {
        // queued for download
        changeStateMap.put(entity.getTh_id(), 11);
      }
    } else {
      List<YTMusicDownloadInfo> needDownloadSearchList = new ArrayList<>(allInfoMap.values());
      if(!needDownloadSearchList.isEmpty()) {
        int sublist = 100;
        List<YTMusicDownloadInfo> downloadList = needDownloadSearchList;
        if (needDownloadSearchList.size() > sublist) {
          downloadList = needDownloadSearchList.subList(0, sublist);
        }
        WebDownloadStarter starter = new WebDownloadStarter();
        starter.startSearchYTBDownloadList(downloadList, "audio/*", "audio", ".m4a", from, playlistId);
        for (YTMusicDownloadInfo searchInfo : downloadList) {
          changeStateMap.put(searchInfo.getFile_id(), 11);
        }
      }
    }
    if (LogUtils.debugEnabled) {
      Log.d(TAG, "hadDownloaded=" + hadDownloaded.size()+",had in playlist="+hadInPlaylist.size()+",needDownloadList=" + needDownloadList
          .size() + ",needDownloadSearchList=" + allInfoMap.size() + ",changeStateMap="+changeStateMap.size());
    }
    // The listener is not called when nothing changed.
    if (!changeStateMap.isEmpty()) {
      changeListener.change(changeStateMap);
    }
  }

  public interface ChangeListener {
    void change(Map<String, Integer> changeMap);
  }
}
