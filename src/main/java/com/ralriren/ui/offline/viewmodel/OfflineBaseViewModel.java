/*
 * Base for the offline screens. It gives each subclass the shared repository built from the app
 * database, its own SearchKeyDebouncer, and sizeFilterChanged, which turns each
 * FilterChangeNotifier emission into a one-shot true flag.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import com.ralriren.db.AppDatabase;

import app.netdata.MainDataRepository;

import app.search2.SearchKeyDebouncer;

import app.util.FilterChangeNotifier;
import app.util.LogUtils;
import app.util.OneShotHolder;

public class OfflineBaseViewModel extends AndroidViewModel {
    public MainDataRepository dao;
    public SearchKeyDebouncer searchKeyHolder;
    public MediatorLiveData<OneShotHolder<Boolean>> sizeFilterChanged;

    public OfflineBaseViewModel(@NonNull Application application) {
        super(application);
        dao = MainDataRepository.getInstance(AppDatabase.getInstance(application));
        searchKeyHolder = new SearchKeyDebouncer();
        sizeFilterChanged = new MediatorLiveData<>();
        // Starts with a false holder so observers have a value before any filter change.
        sizeFilterChanged.setValue(new OneShotHolder<>(false));
        sizeFilterChanged.addSource(FilterChangeNotifier.getInstance().getFilterChange(), booleanTempData -> {
            if (LogUtils.debugEnabled) {
                Log.d("OfflineBaseViewModel", "getFilterChange booleanTempData" + booleanTempData);
            }
            // A new holder for each change, so each notification can be consumed once whatever
            // Boolean it carried.
            sizeFilterChanged.setValue(new OneShotHolder<>(true));
        });
    }

    public MediatorLiveData<OneShotHolder<Boolean>> getSizeFilterChanged() {
        return sizeFilterChanged;
    }
}
