/*
 * Keeps a map of named layout flags for a screen and publishes the whole map again after each
 * change. Views read it through getLayoutShowController, and gotoSearchFragment writes the
 * "search_ui" entry.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.HashMap;
import java.util.Map;

public class MvBaseViewModel extends AndroidViewModel {

    public MediatorLiveData<Map<String, Boolean>> layoutController = new MediatorLiveData<>();

    public MvBaseViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Map<String, Boolean>> getLayoutShowController() {
        return layoutController;
    }

    public void gotoSearchFragment(boolean show) {
        // The existing map is changed in place so other flags are kept. setValue must be called on
        // the main thread.
        Map<String, Boolean> value = layoutController.getValue();
        if (value == null) {
            value = new HashMap<>();
        }
        value.put("search_ui", show);
        layoutController.setValue(value);
    }
}
