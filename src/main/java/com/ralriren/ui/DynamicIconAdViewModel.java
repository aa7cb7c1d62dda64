/*
 * Chooses one dynamic-icon ad and publishes it, wrapped in a OneShotHolder, through adResult. A
 * change in the repository's ad count, the install of the current ad's package, or an explicit
 * request each runs chooseNextAd. Selection runs on an IO executor and the result is posted to the
 * main thread one second later. The loading flag lets one selection run at a time. A request that
 * arrives meanwhile sets pendingReload, which starts another selection only if the finished one
 * found no ad.
 */
package com.ralriren.ui;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ralriren.ad.AdEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ad.dao.AdRepository;
import app.ad.dao.AdSelector;

import splash.ImpressionUrlTask;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.OneShotHolder;

public class DynamicIconAdViewModel extends AndroidViewModel {
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set when a selection is requested while one is running. It is read and written in
     * main-thread callbacks only.
     */
    public boolean pendingReload = false;
    public final MediatorLiveData<OneShotHolder<AdEntity>> adResult = new MediatorLiveData<>();

    public DynamicIconAdViewModel(@NonNull Application application) {
        super(application);
        // The count LiveData's first value and every later change each start a selection.
        adResult.addSource(AdRepository.getInstance().loadCountAsync(),
                integer -> chooseNextAd());
    }

    private void chooseNextAd() {
        if (loading.compareAndSet(false, true)) {
            pendingReload = false;
            LiveData<AdEntity> newAdLiveData = chooseNextAdInternal();
            // The per-request source is removed on its first value, so each selection publishes
            // exactly once.
            adResult.addSource(newAdLiveData,
                    adEntity -> {
                        adResult.removeSource(newAdLiveData);
                        adResult.setValue(new OneShotHolder<>(adEntity));
                        loading.set(false);
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("dynamic_ic", "adEntity=" + adEntity);
                        }
                        if (pendingReload) {
                            pendingReload = false;
                            // If a request arrived during loading and an ad was found, that
                            // request is dropped; only a null result triggers a retry.
                            if (adEntity == null) {
                                chooseNextAd();
                            }
                        }
                    });
        } else {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("dynamic_ic", "loading, skip");
            }
            pendingReload = true;
        }
    }

    private LiveData<AdEntity> chooseNextAdInternal() {
        final MutableLiveData<AdEntity> adEntityLiveData = new MutableLiveData<>();
        // Reading and choosing run off the main thread. setValue must run on the main thread, so
        // the result is posted there after a 1000 ms delay.
        AppExecutors.getInstance().localScanIo().execute(() -> {
            List<AdEntity> adEntities = AdRepository.getInstance().getAllDynamicSync();
            AdEntity finalAd = AdSelector.chooseOneAdFromAdList(adEntities, "dynamic icon");
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("dynamic_ic", "load dynamic ad, result:" + finalAd);
            }
            AppExecutors.getInstance().mainThreadPostDelay(() -> adEntityLiveData.setValue(finalAd), 1_000L);
        });
        return adEntityLiveData;
    }

    /**
     * Returns the instance scoped to the given owner, so callers sharing an owner share the ad
     * state.
     */
    public static DynamicIconAdViewModel create(ViewModelStoreOwner viewModelStoreOwner) {
        return new ViewModelProvider(viewModelStoreOwner).get(DynamicIconAdViewModel.class);
    }

    public LiveData<OneShotHolder<AdEntity>> getDynamicIconAdResultLiveData() {
        return adResult;
    }

    /**
     * Returns null when nothing has been published yet or when the last selection found no ad.
     */
    public AdEntity getDynamicIconAdValue() {
        OneShotHolder<AdEntity> oneShotHolder = adResult.getValue();
        return oneShotHolder != null ? oneShotHolder.getOriginalData() : null;
    }

    public void adShowStatistics(AdEntity adEntity) {
        if (adEntity != null) {
            ImpressionUrlTask.accessUrl(adEntity.getImpressionUrl());
        }
    }

    /**
     * Picks a new ad only when the installed package equals the current ad's package name.
     */
    public void pkgInstalled(String pkg) {
        AdEntity adEntity = getDynamicIconAdValue();
        if (adEntity != null && TextUtils.equals(pkg, adEntity.getPn())) {
            chooseNextAd();
        }
    }

    /**
     * Publishes the current ad again in a fresh holder, so observers receive a new one-shot event.
     */
    public void rePostData() {
        adResult.setValue(new OneShotHolder<>(getDynamicIconAdValue()));
    }

    public void showNextDynamicIconAd() {
        chooseNextAd();
    }
}
