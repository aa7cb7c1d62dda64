/*
 * Holds the state behind the country picker and exposes it to the UI through LiveData. The
 * constructor starts loading the saved country on a background executor, so
 * selectedCountryLiveData is filled shortly after creation. needShowCountryDialog fetches the
 * country list on a network executor, allowing only one fetch at a time. After the first
 * successful fetch, a preference flag stops later automatic dialogs unless the caller forces one.
 * Results are wrapped in ConsumableData, and a null payload means the fetch failed or there was no
 * connection.
 */
package com.ralriren.country;

import app.util.AppExecutors;
import com.xx.videoplayer.util.ConsumableData;
import com.ralriren.utils.exception.MxNoInternetException;
import com.ralriren.views.ForeShareDialog;
import com.xx.inspire.XInspireSdk;

import a9.TaskStateNotifier;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.prefs.PreferenceManager;

public class CountryDialogViewModel extends AndroidViewModel {

    /**
     * Stops fetches from overlapping: it is set true when a fetch starts and reset in the finally
     * block, so concurrent callers are skipped rather than queued.
     */
    public final AtomicBoolean isLoadingCountries = new AtomicBoolean(false);

    public final MutableLiveData<ConsumableData<List<CountryListItem>>> countryListLiveData = new MutableLiveData<>();
    public final MutableLiveData<ConsumableData<Boolean>> switchCountryLiveData = new MutableLiveData<>();
    public final MutableLiveData<CountryListItem> selectedCountryLiveData = new MutableLiveData<>();

    public CountryDialogViewModel(@NonNull final Application application) {
        super(application);
        loadSelectedCtCode();
    }

    /**
     * Returns true until hasFetchedCountryList writes false; the default of true makes a fresh
     * install count as a first visit.
     */
    private boolean firstComein() {
        return PreferenceManager.getBoolean("mx_first_comin_show_country", true);
    }

    private void hasFetchedCountryList() {
        PreferenceManager.putBoolean("mx_first_comin_show_country", false);
    }

    public LiveData<CountryListItem> getSelectedCtCodeLiveData() {
        return selectedCountryLiveData;
    }

    public LiveData<ConsumableData<List<CountryListItem>>> getShowDialogLiveData() {
        return countryListLiveData;
    }

    public LiveData<ConsumableData<Boolean>> getSwitchCountryHappenLiveData() {
        return switchCountryLiveData;
    }

    public void loadSelectedCtCode() {
        // Runs off the main thread, which is why it uses postValue; the task flag is stored and
        // broadcast before the item is published.
        AppExecutors.getInstance().localScanIo().execute(() -> {
            CountryListItem selectedItem = CountryHelper.generateOneItemByCtCode(CountryHelper.getSelectedCountryCode());
            PreferenceManager.setSelectCountryHasTask(selectedItem.isHasTask());
            TaskStateNotifier.getInstance().changeState(selectedItem.isHasTask());
            selectedCountryLiveData.postValue(selectedItem);
        });
    }

    public void needShowCountryDialog(boolean alwaysShow) {
        //check need show or not
        if (alwaysShow || firstComein()) {
            //check fetching or not
            if (isLoadingCountries.compareAndSet(false, true)) {
                AppExecutors.getInstance().networkIo().execute(() -> {
                    try {
                        boolean isSuccess = new CountryFetcher().fetchFromServerSync();
                        if (isSuccess) {
                            // The first-visit flag is cleared only after success, so a failed
                            // fetch lets the dialog appear again on the next non-forced call.
                            hasFetchedCountryList();
                            countryListLiveData.postValue(new ConsumableData<>(CountryHelper.generateConfig()));
                        } else {
                            countryListLiveData.postValue(new ConsumableData<>(null));
                        }
                    } catch (MxNoInternetException ignore) {
                        // A missing connection is reported the same way as a failed fetch, with a
                        // null list.
                        countryListLiveData.postValue(new ConsumableData<>(null));
                    } finally {
                        // Runs even if some other exception escapes, so the guard never stays
                        // stuck at true.
                        isLoadingCountries.set(false);
                    }
                });
            }
        }
    }

    public void switchCountryHappen() {
        //sdk data reset
        XInspireSdk.resetShareTaskValue();
        //share data reBind
        ForeShareDialog.resetDefault();
        // Unlike the postValue calls above, setValue must run on the main thread, so this method
        // has to be called from there.
        switchCountryLiveData.setValue(new ConsumableData<>(true));
    }

}
