package com.ralriren.ui;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import app.util.AppExecutors;

import java.util.HashMap;
import java.util.Map;

/**
 * The download state of each online item, by its unique key, shared by MainActivity's screens:
 * MainActivity writes the states its download broadcasts report (11 pause, 12 start, 13 failure,
 * 14 success, 15 cancel) and the lists that offer downloads observe them.
 */
public class DownloadStateViewModel extends ViewModel {
    public final MediatorLiveData<Map<String, Integer>> downloadStateLiveData = new MediatorLiveData<>(new HashMap<>());

    public MediatorLiveData<Map<String, Integer>> getDownloadStateLiveData() {
        return downloadStateLiveData;
    }

    /** Main thread only. */
    public void changeDownloadState(String uniqueKey, int state) {
        Map<String, Integer> states = new HashMap<>(downloadStateLiveData.getValue());
        states.put(uniqueKey, state);
        downloadStateLiveData.setValue(states);
    }

    /** Any thread: the states of several keys at once, applied on the main thread. */
    public void changeDownloadState(Map<String, Integer> changes) {
        AppExecutors.getInstance().mainThread().execute(() -> {
            Map<String, Integer> states = new HashMap<>(downloadStateLiveData.getValue());
            states.putAll(changes);
            downloadStateLiveData.setValue(states);
        });
    }
}
