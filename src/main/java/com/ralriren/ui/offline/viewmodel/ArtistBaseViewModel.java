/*
 * Holds a LiveData map of layout flags for the artist screens; gotoSearchFragment sets the
 * "search_ui" flag in it.
 */
package com.ralriren.ui.offline.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.HashMap;
import java.util.Map;

public class ArtistBaseViewModel extends AndroidViewModel {
    public MediatorLiveData<Map<String, Boolean>> layoutShowController = new MediatorLiveData<>();

    public ArtistBaseViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Map<String, Boolean>> getLayoutShowController() {
        return layoutShowController;
    }

    /**
     * Reuses the current map so other keys are kept, creating a map only when none is set, then
     * sets it again so observers fire; setValue must run on the main thread.
     */
    public void gotoSearchFragment(boolean isSearch) {
        Map<String, Boolean> currentData = layoutShowController.getValue();
        if (currentData == null) {
            currentData = new HashMap<>();
        }
        currentData.put("search_ui", isSearch);
        layoutShowController.setValue(currentData);
    }
}
