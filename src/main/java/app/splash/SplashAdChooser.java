/*
 * Chooses which splash ad source to show and publishes the chosen SplashAdType through
 * adTypeLiveData. getByRate turns the stored version code, network state, a type drawn from splash
 * config and TradPlus availability into an ordered list of source names. chooseAdAndLoad builds a
 * SplashAdType for the head of that list, waits for its controller, and tries at most one more
 * name when that load fails and config allows it. Each SplashAdType races its loader against a
 * main-thread timeout and sets a controller once, a placeholder on timeout or null data.
 */
package app.splash;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.ad.AdEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ad.dao.AdConfigManager;
import app.ad.dao.TradPlusSplashLoader;
import app.ads.TradPlusInitializer;
import app.ads2.NativeAdWrapper;
import app.network.MobileDataType;
import app.prefs.PreferenceManager;
import app.splash2.SplashAdController;
import app.splash2.SplashPlaceholderController;
import app.splash2.SplashUiController;
import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;
import splash.MxSplashAdController;
import splash.SplashAdLoader;

public class SplashAdChooser {

    /**
     * Gets one SplashAdType per chooseAdAndLoad call once its sources emit, and MediatorLiveData
     * only listens to sources while it has an active observer.
     */
    public final MediatorLiveData<SplashAdType<?>> adTypeLiveData = new MediatorLiveData<>();

    /**
     * Only a real ad controller counts as success: non-null, not the placeholder used for timeouts
     * and null data, and carrying an ad entity.
     */
    private boolean adLoadSuccess(SplashUiController<?> splashUiController) {
        return splashUiController != null && !(splashUiController instanceof SplashPlaceholderController) && splashUiController.getAdEntity() != null;
    }

    /**
     * On the first run a NoAdType is published at once; otherwise the head of the rate list is
     * loaded, with at most one fallback from the same list. For example, with [mx, tradplus] and
     * mx timing out, the mx placeholder is dropped and a TradPlusAdType built as second priority
     * is published whatever its result.
     */
    public void chooseAdAndLoad(boolean theFirstTime, boolean splashIgnoreMobileNet) {
        List<String> adTypeList = SplashAdTypeFactory.getByRate(splashIgnoreMobileNet);
        if (theFirstTime || adTypeList.isEmpty()) {
            adTypeLiveData.setValue(new NoAdType(theFirstTime));
            return;
        }

        // remove(0) changes the list captured by the callbacks below, so the fallback sees only
        // the names that remain; the first attempt is never second priority.
        SplashAdType<?> splashAdType = SplashAdTypeFactory.getByType(adTypeList.remove(0), theFirstTime, false);
        if (LogUtils.debugEnabled) Log.e("SplashAdChooser", "load first adType="+splashAdType);
        adTypeLiveData.addSource(splashAdType.uiControllerLiveData(), aBoolean -> {
            // Detaching on the first emission makes this callback run once, so a later controller
            // value from the same type cannot publish twice.
            adTypeLiveData.removeSource(splashAdType.uiControllerLiveData());
            if (adLoadSuccess(aBoolean)) {
                if (LogUtils.debugEnabled) LogUtils.logError("SplashAdChooser", "chose adType="+splashAdType);
                adTypeLiveData.setValue(splashAdType);
            } else if (adTypeList.isEmpty() || !AdConfigManager.SplashAdConfig.canLoadAdditionalAd()) {
                adTypeLiveData.setValue(splashAdType);
            } else {
                SplashAdType<?> nextAdtype = SplashAdTypeFactory.getByType(adTypeList.remove(0), theFirstTime, true);
                if (LogUtils.debugEnabled) Log.e("SplashAdChooser", "load adType2="+nextAdtype);
                // The fallback is published on its first controller, success or placeholder; there
                // is no third attempt.
                adTypeLiveData.addSource(nextAdtype.uiControllerLiveData(), aBoolean2 -> {
                    adTypeLiveData.removeSource(nextAdtype.uiControllerLiveData());
                    if (LogUtils.debugEnabled) Log.e("SplashAdChooser", "chose adType2="+nextAdtype);
                    adTypeLiveData.setValue(nextAdtype);
                });
            }
        });
    }

    public MediatorLiveData<SplashAdType<?>> getAdTypeLiveData() {
        return adTypeLiveData;
    }

    /**
     * Turns configuration into source names and names into SplashAdType instances; constructing an
     * instance starts its load and timeout at once.
     */
    public static class SplashAdTypeFactory {
        // 广告被配置为什么类型则调用什么类型的广告类
        public static SplashAdType<?> getByType(String type, boolean theFirstTime, boolean isSecondPriority) {
            // Any other name, including noad or null, yields NoAdType, which ignores
            // isSecondPriority.
            if (TextUtils.equals(type, "mx")) {
                return new MxAdType(theFirstTime, isSecondPriority);
            } else if (TextUtils.equals(type, "tradplus")) {
                return new TradPlusAdType(theFirstTime, isSecondPriority);
            } else {
                return new NoAdType(theFirstTime);
            }
        }

        /**
         * Returns source names in the order to try; the list is never empty because noad is added
         * whenever nothing else was.
         */
        public static List<String> getByRate(boolean splashIgnoreMobileNet) {
            List<String> typeList = new ArrayList<>();
            if (LogUtils.debugEnabled) {
                Log.d("SplashAdChooser", "net getVersionCode="+PreferenceManager.getVersionCode()+",VERSION_CODE=1315,hasActive="+splashIgnoreMobileNet);
            }
            // Any stored version code other than 1315 returns noad without consulting network or
            // config.
            if (PreferenceManager.getVersionCode() == 0 || PreferenceManager.getVersionCode() != 1315) {
                typeList.add("noad");
                return typeList;
            }
            // When splashIgnoreMobileNet is true this whole selection is skipped and the list
            // falls through to noad.
            if (!splashIgnoreMobileNet) {
                boolean currentNetFree = MobileDataType.isNetWorkNotAvailable();
                if (LogUtils.debugEnabled) {
                    Log.d("SplashAdChooser", "net getMobileType="+MobileDataType.getMobileType());
                }

                int firstType = AdConfigManager.SplashAdConfig.randomShotOneAdType();
                // 类型为 1 或无网络时先 mx，类型为 257 时先 tradplus
                if (firstType != 1 && !currentNetFree) {
                    // A drawn type that is neither 1 nor 257 while the network check is false adds
                    // nothing and ends as noad. With 257 and TradPlus enabled the order is
                    // [tradplus, mx], otherwise just [mx].
                    if (firstType == 257) {
                        if (TradPlusInitializer.isTradPlusSdkEnable()) {
                            typeList.add("tradplus");
                        }
                        typeList.add("mx");
                    }
                } else {
                    typeList.add("mx");
                    if (TradPlusInitializer.isTradPlusSdkEnable()) {
                        typeList.add("tradplus");
                    }
                }
            }
            if (typeList.isEmpty()) {
                typeList.add("noad");
            }

            return typeList;
        }
    }

    /**
     * One load attempt for one ad source, in which the loader's LiveData races a main-thread
     * timeout and controllerLiveData gets a single controller from whichever finishes first.
     */
    public static abstract class SplashAdType<T> {
        /**
         * Kept so this same instance can be removed from the main-thread queue when the load
         * result arrives first.
         */
        public Runnable timeoutRunnable;
        /**
         * Only the first of the timeout and the load callback wins compareAndSet and may set a
         * controller.
         */
        public AtomicBoolean loaded = new AtomicBoolean(false);
        public MediatorLiveData<SplashUiController<?>> controllerLiveData = new MediatorLiveData<>();
        public MutableLiveData<Intent> gotoIntent = new MutableLiveData<>();

        public SplashAdType(boolean theFirstTime, boolean isSecondPriority) {
            // The timeout is posted before loadData, so a loader that never emits still ends in a
            // placeholder after getDefaultTimeOutTime milliseconds. Both are overridable methods
            // called during superclass construction, so subclasses must not rely on their own
            // fields in them.
            loadAdTimeOut(theFirstTime);
            LiveData<T> liveData = loadData(isSecondPriority);
            controllerLiveData.addSource(liveData, aBoolean -> {
                if (LogUtils.debugEnabled) Log.d("SplashAdChooser", "splashUiControllerLiveData loadAd="+aBoolean+",loaded="+ loaded.get());
                controllerLiveData.removeSource(liveData);
                // 移除其广告后，移除其广告的倒计时追杀
                cancelAdTimeOutHandler();
                // 只允许执行一次
                if (loaded.compareAndSet(false, true)) {
                    // A null payload counts as a failed load and gets the same placeholder as a
                    // timeout.
                    if (aBoolean != null) {
                        controllerLiveData.setValue(createController(aBoolean, theFirstTime, gotoIntent));
                    } else {
                        controllerLiveData.setValue(new SplashPlaceholderController(theFirstTime, gotoIntent));
                    }
                }

            });
        }

        /**
         * Called once from the constructor; the first value of the returned LiveData, possibly
         * null, decides the controller.
         */
        public abstract LiveData<T> loadData(boolean isSecondPriority);

        /**
         * Only called with a non-null payload.
         */
        public abstract SplashUiController<T> createController(T t, boolean theFirstTime, MutableLiveData<Intent> intentLiveData);

        /**
         * Three seconds unless overridden; NoAdType uses one.
         */
        public long getDefaultTimeOutTime() {
            return 3 * 1000L;
        }

        private void cancelAdTimeOutHandler() {
            if (LogUtils.debugEnabled) Log.d("SplashAdChooser", "cancelAdTimeOutHandler------durationTime=" + getDefaultTimeOutTime());
            // Removing by the stored reference does nothing if the timeout has already run.
            AppExecutors.getInstance().mainThreadRemoveCallbacks(timeoutRunnable);
        }

        private void loadAdTimeOut(boolean theFirstTime) {
            timeoutRunnable = () -> {
                if (LogUtils.debugEnabled) Log.d("SplashAdChooser", "timeout runnable run durationTime="+ getDefaultTimeOutTime());
                if (loaded.compareAndSet(false, true)) {
                    controllerLiveData.setValue(new SplashPlaceholderController(theFirstTime, gotoIntent));
                }
            };
            // Runs on the main thread, where LiveData.setValue is allowed, after the delay in
            // milliseconds.
            AppExecutors.getInstance().mainThreadPostDelay(timeoutRunnable, getDefaultTimeOutTime());
        }

        public MutableLiveData<Intent> getGotoIntent() {
            return gotoIntent;
        }

        public MediatorLiveData<SplashUiController<?>> uiControllerLiveData() {
            return controllerLiveData;
        }
    }

    /**
     * Source used when no ad should show; it never counts as a success because its controller is
     * always a placeholder.
     */
    public static class NoAdType extends SplashAdType<Boolean> {

        public NoAdType(boolean theFirstTime) {
            super(theFirstTime, false);
        }

        @Override
        public long getDefaultTimeOutTime() {
            return 1 * 1000L;
        }

        @Override
        public LiveData<Boolean> loadData(boolean isSecondPriority) {
            // Starting with a value means the mediator receives false as soon as it becomes
            // active, normally well before the one-second timeout.
            return new MutableLiveData<>(false);
        }

        @Override
        public SplashUiController<Boolean> createController(Boolean b, boolean theFirstTime, MutableLiveData<Intent> intentLiveData) {
            return new SplashPlaceholderController(theFirstTime, intentLiveData);
        }
    }

    public static class TradPlusAdType extends SplashAdType<NativeAdWrapper> {

        public TradPlusAdType(boolean theFirstTime, boolean isSecondPriority) {
            super(theFirstTime, isSecondPriority);
        }

        @Override
        public LiveData<NativeAdWrapper> loadData(boolean isSecondPriority) {
            // Ignores isSecondPriority; the loader reads through StorageHelper, and a non-null
            // NativeAdWrapper becomes a SplashAdController.
            return new TradPlusSplashLoader(StorageHelper.getInstance()).asLiveData();
        }

        @Override
        public SplashUiController<NativeAdWrapper> createController(NativeAdWrapper nativeAdWrapper, boolean theFirstTime, MutableLiveData<Intent> intentLiveData) {
            return new SplashAdController(nativeAdWrapper, theFirstTime, intentLiveData);
        }
    }

    public static class MxAdType extends SplashAdType<AdEntity> {

        public MxAdType(boolean theFirstTime, boolean isSecondPriority) {
            super(theFirstTime, isSecondPriority);
        }

        @Override
        public LiveData<AdEntity> loadData(boolean isSecondPriority) {
            // The only source that passes isSecondPriority on to its loader, so a fallback mx
            // attempt tells SplashAdLoader it is second priority.
            return new SplashAdLoader(isSecondPriority).asLiveData();
        }

        @Override
        public SplashUiController<AdEntity> createController(AdEntity adEntity, boolean theFirstTime, MutableLiveData<Intent> intentLiveData) {
            return new MxSplashAdController(adEntity, theFirstTime, intentLiveData);
        }
    }
}
