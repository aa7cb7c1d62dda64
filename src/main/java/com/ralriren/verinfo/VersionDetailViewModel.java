/*
 * Keeps a repository alive across configuration changes and publishes its one-shot version detail
 * as LiveData. Calling loadVersionDetailInfo asks the repository to load, and observers get the
 * result through versionDetail.
 */
package com.ralriren.verinfo;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.data.VersionDetailRepository;
import app.util.OneShotHolder;

public class VersionDetailViewModel extends AndroidViewModel {

    public final VersionDetailRepository repository = new VersionDetailRepository();
    /**
     * Declared after repository because field initializers run in order, so repository already
     * exists when this line asks it for its LiveData.
     */
    public final LiveData<OneShotHolder<String>> versionDetail = repository.asLiveData();

    public VersionDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * @return version detail
     */
    public LiveData<OneShotHolder<String>> getVersionDetail() {
        return versionDetail;
    }

    public void loadVersionDetailInfo() {
        repository.loadDetailInfo();
    }
}
