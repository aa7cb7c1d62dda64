/*
 * Chains asynchronous steps into two outputs using MediatorLiveData sources that remove themselves
 * after their first value. loadData computes on a background executor whether the saved version
 * code is lower than the running one, then doInitAndChooseAd starts SplashAdChooser and
 * AppInitializer. The chosen ad type's UI controller is published to splashUiControllerLiveData.
 * Its go-to intent reaches needGoToIntentLiveData only after the initializer has emitted. Both
 * outputs wrap their values in OneShotHolder so observers can skip values that were already
 * handled.
 */
package com.ralriren.ui.splash;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.core.AppInitializer;
import app.prefs.PreferenceManager;
import app.splash.SplashAdChooser;
import app.splash2.SplashUiController;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.OneShotHolder;

import com.ralriren.MusiXApp;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashFragmentViewModel extends AndroidViewModel {
    public  MediatorLiveData<OneShotHolder<SplashUiController<?>>> splashUiControllerLiveData = new MediatorLiveData<>();

    public LiveData<OneShotHolder<SplashUiController<?>>> getSplashUiControllerLiveData() {
        return splashUiControllerLiveData;
    }

    public LiveData<OneShotHolder<Intent>> getNeedGoToIntentLiveData() {
        return needGoToIntentLiveData;
    }

    public MediatorLiveData<OneShotHolder<Intent>> needGoToIntentLiveData = new MediatorLiveData<>();

    public SplashFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    private void doInitAndChooseAd(boolean needUpdate) {
        SplashAdChooser splashAdChooser = new SplashAdChooser();
        // The second argument tells the chooser whether more than one activity is running.
        splashAdChooser.chooseAdAndLoad(needUpdate, hasActivityActive());

        LiveData<SplashAdChooser.SplashAdType<?>> adTypeLiveData = splashAdChooser.getAdTypeLiveData();

        MediatorLiveData<Intent> toMusicIntentLiveData = new MediatorLiveData<>();

        // Each nested source removes itself on its first emission, so only the first ad type and
        // the first controller are used; later values are ignored.
        splashUiControllerLiveData.addSource(adTypeLiveData, adType -> {
            splashUiControllerLiveData.removeSource(adTypeLiveData);
            splashUiControllerLiveData.addSource(adType.uiControllerLiveData(), uiController -> {
                splashUiControllerLiveData.removeSource(adType.uiControllerLiveData());
                splashUiControllerLiveData.setValue(new OneShotHolder<>(uiController));
            });

            // The intent is collected into toMusicIntentLiveData, which observes its sources only
            // while it is active itself, that is, once it has been added as a source of
            // needGoToIntentLiveData below and that model is observed.
            toMusicIntentLiveData.addSource(adType.getGotoIntent(),intent -> {
                toMusicIntentLiveData.removeSource(adType.getGotoIntent());
                toMusicIntentLiveData.setValue(intent);
            });
        });
        AppInitializer appInitializer = new AppInitializer();
        LiveData<Boolean> initLivedata = appInitializer.asLiveData();
        // The Boolean from the initializer is not read; any emission, true or false, counts as
        // initialization having finished and opens the gate to the intent.
        needGoToIntentLiveData.addSource(initLivedata, v -> {
            needGoToIntentLiveData.removeSource(initLivedata);
            needGoToIntentLiveData.addSource(toMusicIntentLiveData, intent -> {
                needGoToIntentLiveData.removeSource(toMusicIntentLiveData);
                needGoToIntentLiveData.setValue(new OneShotHolder<Intent>(intent));
            });
        });
    }
    private boolean hasActivityActive() {
        // Counts as active only when the application is MusiXApp and reports more than one
        // activity.
        return getApplication() instanceof MusiXApp && ((MusiXApp) getApplication()).getActivityCount() > 1;
    }

    /**
     * Method called to load data on the Splash screen.
     */
    public void loadData() {
        LiveData<Boolean> updateNeeded = checkNeedUpdate();
        // The update flag is computed off the main thread. When it arrives, this source removes
        // itself and the ad and initialization flow starts.
        splashUiControllerLiveData.addSource(updateNeeded, needUpdate -> {
            splashUiControllerLiveData.removeSource(updateNeeded);
            doInitAndChooseAd(needUpdate);
        });
    }

    /**
     * Check if an update is needed
     */
    private LiveData<Boolean> checkNeedUpdate() {
        final MutableLiveData<Boolean> updateNeeded = new MutableLiveData<>();
        AppExecutors.getInstance().localScanIo().execute(() -> {
            AtomicBoolean needUpdateImpl = new AtomicBoolean(false);
            try {
                needUpdateImpl.set(isUpdateNeeded());
            } finally {
                AppExecutors.getInstance().mainThread().execute(() -> updateNeeded.setValue(needUpdateImpl.get()));
            }
        });

        return updateNeeded;
    }
    /**
     * @return true if an update is needed.
     */
    private boolean isUpdateNeeded() {
        try {
            // The running code is a fixed constant compared with the saved code: with a saved
            // value of 1300 the result is true, and with 1315 or higher it is false.
            int runningApkVersionCode = 1315;
            int savedVersionCode = PreferenceManager.getVersionCode();
            if (LogUtils.debugEnabled) {
                Log.d("SplashViewModel", "isUpdateNeeded  runningApkVersionCode=" + runningApkVersionCode + ",savedVersionCode=" + savedVersionCode);
            }
            return runningApkVersionCode > savedVersionCode;
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e("SplashViewModel", "Unable to determine running  version");
            }
        }
        return false;
    }
}
