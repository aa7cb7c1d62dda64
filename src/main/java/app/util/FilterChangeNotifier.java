/*
 * Holds one LiveData flag that starts as true and is set to true again on each settings change,
 * acting as a change signal. getInstance creates the singleton lazily without locking.
 */
package app.util;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class FilterChangeNotifier {

    public static FilterChangeNotifier instance;

    public final MutableLiveData<Boolean> filterChange = new MutableLiveData<>(true);

    private FilterChangeNotifier() {
    }

    public static FilterChangeNotifier getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    public static void initInstance() {
        instance = new FilterChangeNotifier();
    }

    public LiveData<Boolean> getFilterChange() {
        return filterChange;
    }

    public void settingsChanged() {
        if (LogUtils.debugEnabled) {
            Log.d("OfflineBaseViewModel", "getFilterChange settingsChanged");
        }
        // setValue must run on the main thread, and observers are notified even though the value
        // stays true.
        filterChange.setValue(true);
    }
}
