/*
 * Keeps the received files in memory in one shared instance: add puts the newest item first and
 * posts a copy of the list to received, and the load methods derive filtered lists and counts from
 * that LiveData. Nothing is stored, so the list starts empty in each process.
 */
package repository;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The files received from connected devices while the app runs, newest first.
 */
public class ResRepository {
    private static final ResRepository instance = new ResRepository();

    public final MutableLiveData<List<ResItem>> received = new MutableLiveData<>(Collections.emptyList());
    public final List<ResItem> items = new ArrayList<>();
    public long nextId = 1;

    public static ResRepository getInstance() {
        return instance;
    }

    public synchronized ResItem add(String name, String savedPath, String fileFormat, long size) {
        // Ids count up from 1 under the object's lock, so two adds never share an id.
        ResItem item = new ResItem(nextId++, name, savedPath, fileFormat, size, System.currentTimeMillis());
        items.add(0, item);
        // Posting a fresh copy lets add run off the main thread and keeps observers from seeing
        // later inserts into items.
        received.postValue(new ArrayList<>(items));
        return item;
    }

    public LiveData<Integer> loadMusicCount(long fromTimeMillis) {
        return Transformations.map(loadRes("audio", fromTimeMillis), List::size);
    }

    public LiveData<Integer> loadMvCount(long fromTimeMillis) {
        return Transformations.map(loadRes("video", fromTimeMillis), List::size);
    }

    /**
     * Items of one format ("audio" or "video") received since fromTimeMillis.
     */
    public LiveData<List<ResItem>> loadRes(String fileFormat, long fromTimeMillis) {
        // The filter runs again for each posted list while the result is observed; e.g. with
        // fromTimeMillis 0, every item of the format passes.
        return Transformations.map(received, list -> {
            List<ResItem> result = new ArrayList<>();
            for (ResItem item : list) {
                if (TextUtils.equals(fileFormat, item.fileFormat) && item.receivedTime >= fromTimeMillis) {
                    result.add(item);
                }
            }
            return result;
        });
    }
}
