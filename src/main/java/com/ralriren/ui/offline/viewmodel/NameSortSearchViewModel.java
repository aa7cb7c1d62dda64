/*
 * Supplies paged, name-filtered music for a search screen, with a footer added on newer platform
 * versions. setSearchKey queues typed keys, and searchRunnable applies them one at a time on the
 * main thread. Applying a key sets searchKey, which switchMap turns into a new repository page
 * query. When that query's paging data arrives, the searching flag is cleared and the runnable is
 * posted again to apply any key queued meanwhile. A filter change from FilterChangeNotifier
 * rebuilds the query chain.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.PagingData;
import androidx.paging.PagingDataTransforms;
import androidx.paging.PagingLiveData;

import com.ralriren.dao.entity.FooterEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.ralriren.dao.entity.MusixEntity;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.AppExecutors;
import app.util.FilterChangeNotifier;
import app.util.LogUtils;

public class NameSortSearchViewModel extends OfflineBaseViewModel {

    public final Stack<String> searchKeyStack = new Stack<>();
    /**
     * True from the moment a key is applied until paging data for it arrives. While it is set,
     * searchRunnable applies no other key.
     */
    public final AtomicBoolean searching = new AtomicBoolean(false);

    public Handler handler = new Handler(Looper.getMainLooper());
    // Applies only the latest pending key, and only when no search is running
    public Runnable searchRunnable = () -> {
        if (searchKeyStack.isEmpty()) {
            return;
        }
        // If a search is still running, the stack is left as it is, and searchNext retries once
        // results arrive.
        if (searching.compareAndSet(false, true)) {
            String newKey = searchKeyStack.pop();
            searchKeyStack.clear();
            this.searchKey.setValue(newKey);
        }
    };

    public MediatorLiveData<PagingData<MusixEntity>> allLiveData = new MediatorLiveData<>();
    public MediatorLiveData<PagingData<MusixEntity>> dbLiveData = new MediatorLiveData<>();
    public MutableLiveData<String> searchKey = new MutableLiveData<>("");

    public NameSortSearchViewModel(@NonNull Application application) {
        super(application);

        dbLiveData.addSource(dbSource(FilterChangeNotifier.getInstance().getFilterChange()), data -> {
            dbLiveData.setValue(data);
        });
        allLiveData.addSource(dbLiveData, data -> {
            mergeData(data);
        });
    }

    private LiveData<PagingData<MusixEntity>> dbSource(LiveData<Boolean> showPage) {
        // An empty key queries with null, and any other key is wrapped as a LIKE pattern, so "ab"
        // becomes "%ab%". cachedIn ties the paging cache to this ViewModel, so new observers reuse
        // pages already loaded.
        return PagingLiveData.cachedIn(Transformations.map(Transformations.switchMap(showPage, input ->
                Transformations.switchMap(searchKey, key -> dao.loadSearchPlaylistPage(
                        TextUtils.isEmpty(key) ? null : "%" + key + "%")
        )), data -> {
            searching.set(false);
            searchNext();
            return mapData(data);
        }), this);
    }

    private PagingData<MusixEntity> insertData(PagingData<MusixEntity> allData) {
        return PagingDataTransforms.insertSeparators(allData, AppExecutors.getInstance().localScanIo(), (before, after) -> {
            // after is null only past the last item, so one footer is added at the end, and only
            // on API 30 and above. If a footer is already last, no second one is added.
            if (!(before instanceof FooterEntity) && after == null) {
                if (Build.VERSION.SDK_INT >= 30) {
                    return new FooterEntity();
                }
                return null;
            }
            return null;
        });
    }

    private PagingData<MusixEntity> mapData(PagingData<MusicEntity> data) {
        return PagingDataTransforms.map(data, AppExecutors.getInstance().localScanIo(), musicEntity -> musicEntity);
    }

    private void mergeData(PagingData<MusixEntity> allArtists) {
        if (LogUtils.debugEnabled) {
            Log.d("NameSortSearch", "allArtists=" + allArtists);
        }
        if (allArtists == null) {
            return;
        }
        // Below API 30 the paging data is passed on unchanged, with no footer.
        if (Build.VERSION.SDK_INT < 30) {
            allLiveData.setValue(allArtists);
            return;
        }
        PagingData<MusixEntity> newPagingData = insertData(allArtists);
        allLiveData.setValue(newPagingData);
    }

    private void searchNext() {
        handler.postDelayed(searchRunnable, 0);
    }

    public LiveData<PagingData<MusixEntity>> getAllLiveData() {
        return allLiveData;
    }

    /**
     * Null-safe comparison with the key currently applied, not with keys still queued.
     */
    public boolean isSameKey(String newKey) {
        String oldKey = searchKey.getValue();
        if (LogUtils.debugEnabled) {
            Log.d("NameSortSearch", "setSearchKey newKey=" + newKey + ",oldSearchKey=" + oldKey);
        }
        return TextUtils.equals(newKey, oldKey);
    }

    /**
     * An empty key, such as a cleared field, is applied at once, and other keys wait 800 ms. Each
     * call cancels the previous wait, so fast typing applies only the last key.
     */
    public void setSearchKey(String key) {
        searchKeyStack.add(key);
        handler.removeCallbacks(searchRunnable);
        if (TextUtils.isEmpty(key)) {
            handler.postDelayed(searchRunnable, 0);
        } else {
            handler.postDelayed(searchRunnable, 800);
        }
    }
}
