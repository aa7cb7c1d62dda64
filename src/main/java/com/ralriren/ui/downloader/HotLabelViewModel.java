/*
 * Exposes hot search labels read from NetApiRepository, but only when the "show_fetch_hot"
 * preference is true, and that preference defaults to false. When it is off, labelLiveData gets no
 * source and observers never receive a value, so the fragment's section stays as inflated. When it
 * is on, construction also schedules FetchHotLabelTask on the network executor if the last fetch
 * was at least two hours ago. That task's insert goes to the same repository the labels are read
 * from. saveFetchHotConfig writes the preference from a config map.
 */
package com.ralriren.ui.downloader;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.ralriren.db.NetApiDatabase;

import app.netdata.NetApiRepository;

import java.util.List;
import java.util.Map;

import app.prefs.PreferenceManager;

import app.util.StorageHelper;
import app.util.AppExecutors;

public class HotLabelViewModel extends AndroidViewModel {

    MediatorLiveData<List<String>> labelLiveData = new MediatorLiveData<>();

    public HotLabelViewModel(@NonNull Application application) {
        super(application);

        if (isShowAndFetchHot()) {
            LiveData<List<String>> labels = NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance())).getHotLabels();
            // postValue forwards each emission from whatever thread the repository uses.
            labelLiveData.addSource(labels, hotLabel -> labelLiveData.postValue(hotLabel));

            loadHotLabel();
        }
    }

    // Refetch hot labels at most every two hours
    private void loadHotLabel() {
        // With no stored time the default 0 makes the gap huge, so the first run fetches; a fetch
        // 3,600,000 ms ago gives 3,600,000 < 7,200,000 and is skipped.
        if (System.currentTimeMillis() - PreferenceManager.getLongV2("fetch_hot_label_time", 0L) >= 7200000L) {
            AppExecutors.getInstance().networkIo().execute(new FetchHotLabelTask());
        }
    }

    public static void saveFetchHotConfig(Map<String, Object> config) {
        try {
            if (config.containsKey("show_hot")) {
                // The value is turned into text and parsed, so Boolean true or "TRUE" gives true
                // and anything else, including null, gives false; any exception, such as a null
                // map, is swallowed and leaves the preference unchanged.
                PreferenceManager.putBooleanV2("show_fetch_hot", Boolean.valueOf(String.valueOf(config.get("show_hot"))));
            }
        } catch (Exception e) {

        }
    }

    public LiveData<List<String>> getLabelLiveData() {
        return labelLiveData;
    }

    public boolean isShowAndFetchHot() {
        return PreferenceManager.getBooleanV2("show_fetch_hot", false);
    }
}
