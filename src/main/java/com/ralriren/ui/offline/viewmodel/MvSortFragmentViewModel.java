/*
 * Builds the list of local-only videos for a sort screen. The repository's local-only list goes
 * through a switchMap that either forwards it unchanged, when the date-sort preference is set, or
 * sorts it by title on a background executor. Each result reaches showData as a new list copy.
 * reloadData rebuilds this chain so the preference is read again.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.VideoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.prefs.PreferenceManager;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.TextHelper;

public class MvSortFragmentViewModel extends OfflineBaseViewModel {
    public MediatorLiveData<List<MusixEntity>> showData = new MediatorLiveData<>();
    public LiveData<List<VideoEntity>> localMvSource;

    public MvSortFragmentViewModel(@NonNull Application application) {
        super(application);
        loadDefaultData();
    }

    private void loadData() {
        mergeData(localMvSource.getValue());
    }

    private void loadDefaultData() {
        if (LogUtils.debugEnabled) {
            Log.d("mv_sort", "loadDefaultData---dbSource=" + localMvSource);
        }
        // Detaching the previous chain keeps showData from observing two sources after a reload,
        // which would deliver each change twice.
        if (localMvSource != null) {
            showData.removeSource(localMvSource);
        }
        // switchMap drops the previous inner LiveData when a new list arrives, so a background
        // sort for an older list that finishes late is never delivered.
        localMvSource = Transformations.switchMap(dao.getLocalOnlyMVList(), list -> {
            if (PreferenceManager.isSortByDate()) {
                MutableLiveData<List<VideoEntity>> liveData = new MutableLiveData<>();
                liveData.setValue(list);
                return liveData;
            }
            return sortByName(list);
        });
        showData.addSource(localMvSource, video -> loadData());
    }

    private void mergeData(List<VideoEntity> musicList) {
        // A null source value, such as before the first sort result, is shown as an empty list.
        // postValue allows calls from any thread.
        if (musicList == null) {
            showData.postValue(new ArrayList<>());
            return;
        }
        showData.postValue(new ArrayList<>(musicList));
    }

    private LiveData<List<VideoEntity>> sortByName(List<VideoEntity> list) {
        MutableLiveData<List<VideoEntity>> liveData = new MutableLiveData<>();
        // Empty or null input gets an empty list at once, without going through the executor.
        if (list == null || list.isEmpty()) {
            liveData.setValue(Collections.emptyList());
            return liveData;
        }
        AppExecutors.getInstance().localScanIo().execute(() -> liveData.postValue(sortByNameSync(list)));
        return liveData;
    }

    private List<VideoEntity> sortByNameSync(List<VideoEntity> list) {
        // Sorts the received list in place: empty or null titles come first, then the rest in
        // case-insensitive title order.
        Collections.sort(list, (o1, o2) -> {
            String title1 = o1.getTitle();
            String title2 = o2.getTitle();
            if (TextUtils.isEmpty(title1) && !TextUtils.isEmpty(title2)) {
                return -1;
            }
            if (TextUtils.isEmpty(title2) && !TextUtils.isEmpty(title1)) {
                return 1;
            }
            if (TextUtils.isEmpty(title1) && TextUtils.isEmpty(title2)) {
                return 0;
            }
            return title1.compareToIgnoreCase(title2);
        });
        List<VideoEntity> letterTitled = new ArrayList<>();
        List<VideoEntity> otherTitled = new ArrayList<>();
        List<VideoEntity> ordered = new ArrayList<>();
        // Stable split of the sorted list: titles whose first character TextHelper.is_alpha
        // accepts go first, and all others, including empty titles, go after, each group keeping
        // its sorted order. For example, if is_alpha accepts "A" and "b" but not "1", the sorted
        // "", "1x", "A", "b" becomes "A", "b", "", "1x".
        for (VideoEntity videoEntity : list) {
            if (!TextUtils.isEmpty(videoEntity.getTitle())
                    && TextHelper.is_alpha(String.valueOf(videoEntity.getTitle().charAt(0)))) {
                letterTitled.add(videoEntity);
            } else {
                otherTitled.add(videoEntity);
            }
        }
        ordered.addAll(letterTitled);
        ordered.addAll(otherTitled);
        return ordered;
    }

    public LiveData<List<MusixEntity>> getShowDataLiveData() {
        return showData;
    }

    public void reloadData() {
        if (LogUtils.debugEnabled) {
            Log.d("mv_sort", "reloadData------");
        }
        loadDefaultData();
    }
}
