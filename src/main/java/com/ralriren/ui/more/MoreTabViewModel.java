/*
 * Picks one "more" ad from the repository on a background executor and hands it to the main thread
 * through a MediatorLiveData. An atomic flag lets one load run at a time; requests arriving
 * meanwhile only set reloadPending. Loading starts in the constructor and repeats when the
 * installed package matches the current ad.
 */
package com.ralriren.ui.more;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.ad.dao.AdRepository;
import app.ad.dao.AdSelector;
import app.util.AppExecutors;
import app.util.LogUtils;

import com.ralriren.ad.AdEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MoreTabViewModel extends AndroidViewModel {

  /**
   * compareAndSet from false to true lets only one caller start a load; the result callback resets
   * it.
   */
  public final AtomicBoolean chooseInProgress = new AtomicBoolean(false);
  public boolean reloadPending = false;
  /**
   * Holds the latest chosen ad, or null when none was found.
   */
  public MediatorLiveData<AdEntity> adLiveData;

  public MoreTabViewModel(@NonNull Application application) {
    super(application);
    adLiveData = new MediatorLiveData<>();
    chooseNextAd();
  }

  private void chooseNextAd() {
    if (chooseInProgress.compareAndSet(false, true)) {
      reloadPending = false;
      LiveData<AdEntity> source = chooseNextAdInternal();
      adLiveData.addSource(source, entity -> {
        // Each source emits once, so it is detached on its first value to avoid keeping every past
        // load attached.
        adLiveData.removeSource(source);
        adLiveData.setValue(entity);
        chooseInProgress.set(false);
        // a request came in while loading: retry only if nothing was found
        if (reloadPending) {
          reloadPending = false;
          if (entity == null) {
            chooseNextAd();
          }
        }
      });
    } else {
      if (LogUtils.debugEnabled) {
        LogUtils.d("more_ad", "loading, skip");
      }
      // Remembered so that, if the running load finds nothing, one more attempt starts when it
      // ends.
      reloadPending = true;
    }
  }

  private LiveData<AdEntity> chooseNextAdInternal() {
    MutableLiveData<AdEntity> data = new MutableLiveData<>();
    AppExecutors.getInstance().localScanIo().execute(() -> {
      List<AdEntity> list = AdRepository.getInstance().getAllMoreAdSync();
      AdEntity entity = AdSelector.chooseOneAdFromAdList(list, "more ad");
      if (LogUtils.debugEnabled) {
        LogUtils.d("more_ad", "load more ad, result:" + entity);
      }
      // LiveData.setValue must run on the main thread, so the result is posted there with zero
      // delay.
      AppExecutors.getInstance().mainThreadPostDelay(() -> data.setValue(entity), 0L);
    });
    return data;
  }

  public LiveData<AdEntity> getAdLiveData() {
    return adLiveData;
  }

  public void pkgInstalled(String pn) {
    AdEntity adEntity = adLiveData.getValue();
    // TextUtils.equals is null-safe; with no current ad or a different package, nothing reloads.
    if (adEntity != null && TextUtils.equals(pn, adEntity.getPn())) {
      chooseNextAd();
    }
  }
}
