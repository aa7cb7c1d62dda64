/*
 * Selects which widget ad to show and publishes each choice as a one-shot holder in a mediator
 * LiveData. A check is triggered by a change in the stored ad count, by an installed package
 * matching the current ad, or by an explicit request. Each check waits two seconds on a background
 * executor, picks one ad from the stored widgets and delivers it back on the main thread. An
 * atomic flag lets only one check run at a time, so requests made during a check are dropped
 * rather than queued.
 */
package com.ralriren.widget;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ralriren.ad.AdEntity;

import java.util.Objects;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ad.dao.AdSelector;
import app.ad.dao.AdRepository;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.ThreadUtils;

public class WidgetAdViewModel extends AndroidViewModel {
    public final MutableLiveData<OneShotHolder<String>> installedPkgLiveData = new MutableLiveData<>();
    /**
     * Set while a check is in flight and cleared only when its result arrives.
     */
    public final AtomicBoolean checking = new AtomicBoolean(false);

    public final MediatorLiveData<OneShotHolder<AdEntity>> adDataLiveData = new MediatorLiveData<>();

    public WidgetAdViewModel(@NonNull Application application) {
        super(application);
        //观察数据库数据变化
        adDataLiveData.addSource(AdRepository.getInstance().loadCountAsync(), count -> {
            if (LogUtils.debugEnabled) {
                Log.d("MainWidgetChecker", "ad config changed");
            }
            check();
        });

        //观察已安装应用数据变化
        adDataLiveData.addSource(installedPkgLiveData, oneShotHolder -> {
            // A null holder, or a package that differs from the current ad's, is ignored; with no
            // ad held, currentPkg is empty and never matches, because an empty pkg is rejected.
            if (oneShotHolder != null && !oneShotHolder.isGeted()) {
                String pkg = oneShotHolder.getData();
                String currentPkg = currentPkg();
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("MainWidgetChecker", "pkg installed:" + pkg + ",current:" + currentPkg);
                }
                if (!TextUtils.isEmpty(pkg) && TextUtils.equals(pkg, currentPkg)) {
                    check();
                }
            }
        });
    }

    private void check() {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("MainWidgetChecker", "check initRunning:" + checking.get());
        }
        // compareAndSet tests and sets the flag in one step, so two callers cannot both start a
        // load.
        if (checking.compareAndSet(false, true)) {
            LiveData<AdEntity> adDataLiveData2 = focusLoadNext();
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("MainWidgetChecker", "focusLoadNext result:" + adDataLiveData2);
            }
            adDataLiveData.addSource(adDataLiveData2, adData -> {
                // The temporary source is removed on its first value, so it fires once. The
                // result, null included, is then published and the flag released.
                adDataLiveData.removeSource(adDataLiveData2);
                adDataLiveData.setValue(new OneShotHolder<>(adData));
                checking.set(false);
            });
        }
    }

    /**
     * A null or empty list yields null, which observers such as the holder turn into removing the
     * pendant.
     */
    private AdEntity chooseNextAd(List<AdEntity> adList) {
        if (adList == null || adList.isEmpty()) {
            return null;
        } else {
            return AdSelector.chooseOneAdFromAdList(adList, "widget");
        }
    }

    public static WidgetAdViewModel create(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner).get(WidgetAdViewModel.class);
    }

    private String currentPkg() {
        try {
            // Reads pn from the last published ad; if nothing was published, or the ad inside is
            // null, the exception is caught and an empty string is returned.
            return Objects.requireNonNull(adDataLiveData.getValue()).getOriginalData().getPn();
        } catch (Throwable e) {
            // ignore
        }
        return "";
    }

    private LiveData<AdEntity> focusLoadNext() {
        MutableLiveData<AdEntity> adLiveData = new MutableLiveData<>();
        AppExecutors.getInstance().localScanIo().execute(() -> {
            // The fixed two-second pause delays every result, including the first ad requested
            // when a screen opens.
            ThreadUtils.safeSleep(2000L);
            List<AdEntity> allWidgets = AdRepository.getInstance().getAllWidgets();
            AdEntity adEntity = chooseNextAd(allWidgets);
            // Switches back to the main thread because setValue, unlike postValue, must be called
            // there.
            AppExecutors.getInstance().mainThread().execute(() -> {
                adLiveData.setValue(adEntity);
            });
        });

        return adLiveData;
    }

    public void clickCurrentAndShowNext() {
        check();
    }

    public LiveData<OneShotHolder<AdEntity>> getAdDataLiveData() {
        return adDataLiveData;
    }

    /**
     * Returns null when nothing has been published yet or the published result was null.
     */
    public AdEntity getCurrentAdData() {
        try {
            return Objects.requireNonNull(adDataLiveData.getValue()).getOriginalData();
        } catch (Throwable ignore) {
        }
        return null;
    }

    public void pkgInstalled(String pkg) {
        // postValue allows calls from any thread; the mediator source then handles the holder on
        // the main thread.
        installedPkgLiveData.postValue(new OneShotHolder<>(pkg));
    }
}
