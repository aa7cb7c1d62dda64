/*
 * Pages video search results for the key the user types, with the key changes debounced on the
 * main-thread handler. setSearchKey pushes every key onto searchHistory and reschedules
 * searchRunnable. When the runnable fires it takes only the newest key, drops the rest, sets
 * searching and writes searchKey. searchKey sits inside the filter-change switchMap, so either a
 * new key or a filter change re-queries the DAO. Each emitted result clears searching and
 * schedules the runnable again, so a key typed while a query runs is applied after the results
 * arrive.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.PagingData;
import androidx.paging.PagingDataTransforms;
import androidx.paging.PagingLiveData;

import com.ralriren.dao.entity.MusixEntity;
import com.ralriren.dao.entity.VideoEntity;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.AppExecutors;
import app.util.FilterChangeNotifier;

import kotlin.jvm.functions.Function1;

public class VideosSortSearchViewModel extends OfflineBaseViewModel {
    /**
     * Keys queued since the last search was applied; only the top one is ever used.
     */
    public final Stack<String> searchHistory = new Stack<>();
    /**
     * True from the moment a key is applied until the next PagingData is mapped; while it is true
     * the runnable leaves queued keys waiting.
     */
    public final AtomicBoolean searching = new AtomicBoolean(false);
    public Handler handler = new Handler(Looper.getMainLooper());
    // Applies only the latest pending key, and only while no search is running
    public Runnable searchRunnable = () -> {
        if (!searchHistory.isEmpty() && searching.compareAndSet(false, true)) {
            String key = searchHistory.pop();
            // Older keys are discarded. For example, typing "a", "ab" and "abc" within 800 ms
            // leaves only "abc" applied.
            searchHistory.clear();
            this.searchKey.setValue(key);
        }
    };
    public MediatorLiveData<PagingData<MusixEntity>> allData;
    /**
     * Starts as "", so the first query runs with a null pattern.
     */
    public MutableLiveData<String> searchKey = new MutableLiveData<>("");

    public VideosSortSearchViewModel(@NonNull Application application) {
        super(application);
        allData = new MediatorLiveData<>();
        allData.addSource(dbSource(FilterChangeNotifier.getInstance().getFilterChange()), data -> allData.setValue(data));
    }


    private LiveData<PagingData<MusixEntity>> dbSource(LiveData<Boolean> data) {
        return PagingLiveData.cachedIn(
                Transformations.map(
                        Transformations.switchMap(data,
                                (Function1<Boolean, LiveData<PagingData<VideoEntity>>>) b ->
                                        Transformations.switchMap(searchKey,
                                                (Function1<String, LiveData<PagingData<VideoEntity>>>) s ->
                                                        dao.loadVideoSearchPlaylistPage(TextUtils.isEmpty(s) ? null : "%" + s + "%")
                                        )),

                        (Function1<PagingData<VideoEntity>, PagingData<MusixEntity>>) data1 -> {
                            // Marks the running search as finished for each PagingData that
                            // reaches this map.
                            searching.set(false);
                            // Re-posting the runnable picks up any key queued while the query was
                            // running.
                            searchNext();
                            return mapData(data1);
                        }), this);
    }

    private PagingData<MusixEntity> mapData(PagingData<VideoEntity> list) {
        return PagingDataTransforms.map(list, AppExecutors.getInstance().localScanIo(), entity -> entity);
    }

    private void searchNext() {
        // A zero delay still goes through the message queue, so the runnable runs after the
        // current map call returns.
        handler.postDelayed(searchRunnable, 0);
    }

    public void setSearchKey(String key) {
        searchHistory.add(key);
        // Removing the pending runnable restarts the debounce window on each keystroke.
        handler.removeCallbacks(searchRunnable);
        // An empty key is applied at once, any other key after a short debounce
        if (TextUtils.isEmpty(key)) {
            handler.postDelayed(searchRunnable, 0);
        } else {
            handler.postDelayed(searchRunnable, 800);
        }
    }

    public LiveData<PagingData<MusixEntity>> getAllLiveData() {
        return allData;
    }

    public boolean isSameKey(String key) {
        // TextUtils.equals treats two nulls as equal, and a null key as different from the initial
        // "".
        return TextUtils.equals(key, searchKey.getValue());
    }
}
