/*
 * Holds the layout flag map for a screen. Views observe the map, and each gotoSearchFragment call
 * sets the "search_ui" entry and publishes the same map again.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.HashMap;
import java.util.Map;

public class NameBaseViewModel extends AndroidViewModel {

    public MediatorLiveData<Map<String, Boolean>> layoutController = new MediatorLiveData<>();

    public NameBaseViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Map<String, Boolean>> getLayoutShowController() {
        return layoutController;
    }

    public void gotoSearchFragment(boolean show) {
        // Other flags in the map are kept. A null value means nothing has been set yet.
        Map<String, Boolean> value = layoutController.getValue();
        if (value == null) {
            value = new HashMap<>();
        }
        value.put("search_ui", show);
        layoutController.setValue(value);
    }
}
