/*
 * Holds a LiveData list of the resources received for one session key since a given time, loaded
 * once from ResRepository in the constructor. The constructor needs those two values, so MyFactory
 * carries them and passes them in when the ViewModelProvider asks for an instance.
 */
package com.ralriren.multi_platform_connection.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import repository.ResRepository;
import repository.ResItem;

public class MPCFragmentTransferredResViewModel extends AndroidViewModel {

    public final LiveData<List<ResItem>> resLiveData;

    public MPCFragmentTransferredResViewModel(@NonNull Application application,
                                              String connectSessionKey, long formTimeMills) {
        super(application);
        ResRepository resRepository = ResRepository.getInstance();
        // The query is made once at construction, so looking at a different session or start time
        // needs a new instance.
        resLiveData = resRepository.loadRes(connectSessionKey, formTimeMills);

    }

    public LiveData<List<ResItem>> getReceivedResLiveData() {
        return resLiveData;
    }

    public static class MyFactory extends ViewModelProvider.NewInstanceFactory {
        public Application application;
        public String sessionKey;
        /**
         * The start time is handed to the constructor as formTimeMills.
         */
        public long sinceTime;

        public MyFactory(Application application, String sessionKey, long sinceTime) {
            this.application = application;
            this.sessionKey = sessionKey;
            this.sinceTime = sinceTime;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Whatever class is requested, this builds a MPCFragmentTransferredResViewModel. The
            // cast is unchecked, so the factory works for that class only.
            return (T) new MPCFragmentTransferredResViewModel(application, sessionKey, sinceTime);
        }
    }
}
