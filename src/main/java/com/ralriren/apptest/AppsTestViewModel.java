/*
 * Keeps the list for the engineering screen and a one-shot password result, both fed from an
 * EngineeringViewModel built with the screen's input string. The list is taken once from that
 * source and from then on changed only by checkChange, which inserts or removes a DetailEntity row
 * under a toggled entry and publishes a fresh list.
 */
package com.ralriren.apptest;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.appinfo.AppInfo;
import app.util.OneShotHolder;

import com.ralriren.dao.entity.MusixEntity;

import java.util.ArrayList;
import java.util.List;

public class AppsTestViewModel extends AndroidViewModel {
    public MediatorLiveData<List<MusixEntity>> offers = new MediatorLiveData<>();
    public MediatorLiveData<OneShotHolder<Boolean>> pwdResult = new MediatorLiveData<>();

    public AppsTestViewModel(@NonNull Application application, String adFrom, boolean fromJm) {
        super(application);

        EngineeringViewModel viewModel = new EngineeringViewModel(adFrom);
        LiveData<List<MusixEntity>> data = viewModel.asLiveData();
        // The source is removed on its first value, so later emissions from the
        // EngineeringViewModel never reach offers.
        offers.addSource(data, value -> {
            offers.removeSource(data);
            offers.setValue(value);
        });

        pwdResult.addSource(viewModel.getVerifyPwdLiveData(), value -> {
            // Parsed as (fromJm && value != null) ? value : false, so the holder carries true only
            // when fromJm is set and the result is true; with fromJm false every result becomes
            // false.
            pwdResult.setValue(new OneShotHolder<>(fromJm && value != null ? value : false));
        });
    }

    public void checkChange(MusixEntity item) {
        List<MusixEntity> list = this.offers.getValue();
        if (list == null || list.isEmpty()) {
            return;
        }

        // Works on a copy so setValue publishes a new list object instead of changing the one
        // observers already hold.
        list = new ArrayList<>(list);
        int index = list.indexOf(item);
        if (index < 0) {
            return;
        }
        // A checked item gets a detail row right below it; unchecking removes that row.
        if (item instanceof ApkEntity ? ((ApkEntity) item).isChecked()
                : item instanceof AppInfo && ((AppInfo) item).isChecked()) {
            // Example: [A, B] with A checked at index 0 becomes [A, Detail(A), B].
            list.add(index + 1, new DetailEntity(item));
        } else {
            MusixEntity next = index + 1 < list.size()
                    ? (MusixEntity) this.offers.getValue().get(index + 1) : null;
            // Only a DetailEntity directly after the item is removed; for the last item there is
            // no next row and nothing is removed.
            if (next instanceof DetailEntity) {
                list.remove(next);
            }
        }
        offers.setValue(list);
    }

    public LiveData<List<MusixEntity>> getAllOffers() {
        return offers;
    }

    public MediatorLiveData<OneShotHolder<Boolean>> getPwdResultLiveData() {
        return pwdResult;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public static class MyFactory implements ViewModelProvider.Factory {
        public Application application;
        public String input;
        public boolean log;

        public MyFactory(Application application, String input, boolean log) {
            this.application = application;
            this.input = input;
            this.log = log;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked; an AppsTestViewModel is returned whatever class is
            // requested.
            return (T) new AppsTestViewModel(application, input, log);
        }
    }
}
