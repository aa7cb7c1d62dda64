/*
 * Sets up the process it runs in and serves as a shared access point for app-wide objects.
 * onCreate checks the current process name against a fixed name. The main process gets theme,
 * language, lifecycle tracking and a batch of background initialization. Other processes only set
 * a WebView data directory suffix. Activity lifecycle callbacks keep a count plus references to
 * the main, splash and current activity that other code reads through the getters. The service
 * managers are created lazily and released by the stop methods. Repositories are obtained as
 * singletons over the app databases, and WorkManager is configured with the app's executors.
 */
package com.ralriren;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;

import com.bugsnag.android.Bugsnag;
import com.ralriren.dao.entity.WiperAppEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.db.NetApiDatabase;
import com.ralriren.extractor.potoken.PoTokenProvider;
import com.ralriren.extractor.services.ytb.extractors.YoutubeExtractor;
import com.ralriren.extractor.utils.ExtractorUtils;
import com.ralriren.manager.SolvoNexServiceManager;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.SplashActivity;
import com.ralriren.utils.AppLifecycleObserver;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.utils.icon.GlideHelper;
import com.ralriren.views.SleepSelectDialog;
import com.xx.videoplayer.exo.ExoVideoPlayerActivity;

import saver.DownloaderInitializer;
import app.saver.OProSaverServiceManager;

import app.netdata.NetApiRepository;
import app.netdata.MainDataRepository;

import app.page.ActivityProvider;

import java.util.AbstractMap;

import app.core.ProcessUtils;
import app.core.CrashHandler2;
import app.core.AppInitializer;
import core.SystemHooks;

import app.search2.DownloadRepository;
import app.dao2.PlaylistRepository;
import app.ads.TradPlusInitializer;
import network.NetworkObserver;
import app.network.MobileDataType;
import app.prefs.PreferenceManager;

import app.util.AmplitudeTracker;
import app.util.AppExecutors;
import app.util.DeviceInfo3;
import app.util.DeviceUtils;
import app.util.LogUtils;
import app.util.MutableLiveData2;
import app.util.OneShotHolder;
import app.util.StorageHelper;
import app.util.WebViewDataDirUtils;
import app.solvonex.BriraRio;

public class MusiXApp extends MultiDexApplication implements DownloaderInitializer, androidx.work.Configuration.Provider, ActivityProvider, BriraRio {

    public final String tag = MusiXApp.class.getSimpleName();

    public OProSaverServiceManager oProSaverServerManager;

    public SolvoNexServiceManager solvoNexManager;

    public MainActivity mainActivity;
    public SplashActivity splashActivity;
    public Activity currentActivity;
    public MediatorLiveData<Boolean> unitShowLiveData = new MediatorLiveData<>();
    public MediatorLiveData<OneShotHolder<AbstractMap.SimpleEntry<String, String>>> languageLiveData = new MediatorLiveData<>();

    public int activityCount = 0;

    /**
     * Class.forName loads and initializes AsyncTask on the calling thread, which is the main
     * thread when called from onCreate. Any failure is ignored so startup continues.
     */
    private void classLoad(){
        try{
            Class.forName("android.os.AsyncTask");
        }catch (Throwable e){
            //do nothing
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();
        boolean isMain = isMainProcess(this);
        // Storage context and crash handler are set up before anything else, in every process, and
        // they are told whether this is the main process.
        StorageHelper.initContext(this,isMain);
        CrashHandler2.init();
        classLoad();
        if (isMain){
            initStrictMode();
            SleepSelectDialog.putSelectPosition(0);
            initInMainProcess();
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            //init WebView
            new Thread(() -> WebViewDataDirUtils.setWebViewDataDirectorySuffix(MusiXApp.this,
                    WebViewDataDirUtils
                            .getDataSuffix(MusiXApp.this))).start();
        }
    }

    private void initInMainProcess() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());

        // The stored theme mode defaults to MODE_NIGHT_NO when "x_theme_mode" was never saved.
        AppCompatDelegate.setDefaultNightMode(PreferenceManager.getInt("x_theme_mode", AppCompatDelegate.MODE_NIGHT_NO));
        // setValue is legal here only because onCreate runs on the main thread. Code on the
        // background executor below would need postValue.
        unitShowLiveData.setValue(PreferenceManager.getUnitShowConfig());

        LanguageUtil.updateToMyLanguage(this);
        // Everything in this block runs on the localScanIo executor, so it may finish after
        // onCreate returns and after the first activity starts. Nothing here may be assumed ready
        // at activity creation.
        AppExecutors.getInstance().localScanIo().execute(()->{
            DeviceInfo3.initIsLowRamDevice();
            AmplitudeTracker.init(MusiXApp.this);
            ApplicationReceiver.registerPackageReceiver(this, new ApplicationReceiver());
            NetworkObserver.get(MusiXApp.this).register(MobileDataType::postNetConnectEvents);

            //for extractor PoToken
            YoutubeExtractor.setPoTokenProvider(ExtractorUtils.usePToken() ? PoTokenProvider.instance : null);
            DeviceUtils.executeFetchPhoneVersion();

            try {
                // Errors from starting the crash reporter are swallowed so the rest of this block
                // still runs.
                Bugsnag.start(this);
            }catch (Throwable e){}

            TradPlusInitializer.init(new TradPlusInitializer.InitCallbackAdapter());
        });
        video.PlayerSettings.init(this);

        registerActivityLifecycleCallbacks();
    }

    private void initStrictMode() {
    }

    private boolean isMainProcess(Context context) {
        // Returns false for any other name, including a null process name.
        return TextUtils.equals(ProcessUtils.getCurProcessName(context), "com.pelnotra.mena");
    }

    public int getActivityCount() {
        return activityCount;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public SplashActivity getSplashActivity() {
        return splashActivity;
    }

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    private void mainActivityDestroy(Activity activity) {
        // Example: splash created (1), main created (2), main destroyed gives 1, and then the
        // count is forced to 0. The count and the init flag start over with the next MainActivity.
        activityCount--;
        if (activity instanceof MainActivity) {
            activityCount = 0;
            mainActivity = null;
            AppInitializer.initStarted.set(false);
        } else if (activity instanceof SplashActivity) {
            splashActivity = null;
        }
    }

    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onActivityCreated activity=" + activity + ",mActivityCount=" + activityCount);
                }
                activityCount++;
                if (activity instanceof MainActivity) {
                    mainActivity = (MainActivity) activity;
                } else if (activity instanceof SplashActivity) {
                    splashActivity = (SplashActivity) activity;
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onActivityStarted activity=" + activity);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onActivityResumed activity=" + activity);
                }
                // Set on resume rather than create, so it points to the activity most recently
                // brought to the foreground.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // The reference is cleared only when it is the destroyed activity itself. An older
                // activity being destroyed after a newer one resumed leaves the newer reference in
                // place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }

                // Runs before the video check below, so mainActivity is already null there when
                // MainActivity itself is the one being destroyed.
                mainActivityDestroy(activity);

                if (LogUtils.debugEnabled) {
                    Log.d(tag, "onActivityDestroyed activity=" + activity);
                }
                if (activity instanceof ExoVideoPlayerActivity){
                    MobileDataType.setVideoDestroy(true);
                    //restart
                    if (mainActivity == null){
                        ExoVideoPlayerActivity.startApplication(activity,getPackageName());
                    }

                }
            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        // Uses base, because this Application has no base context until super.attachBaseContext
        // returns. If the language wrap throws, the unmodified context is attached instead. Hook
        // errors are ignored.
        if(isMainProcess(base)){
            try{
                super.attachBaseContext(LanguageUtil.updateToMyLanguage(base));
            }catch (Exception ex){
                super.attachBaseContext(base);
            }
            try {
                SystemHooks.hook();
            } catch (Throwable ignore) {
            }
        }else {
            super.attachBaseContext(base);
        }
    }

    /**
     * A static field, so it can be set from code without an app instance. Each call wraps the
     * entity in a new OneShotHolder.
     */
    public static MutableLiveData2<OneShotHolder<WiperAppEntity>> wiperActivateLiveData = new MutableLiveData2<>();

    public static void setWiperActivateLiveData(WiperAppEntity pkg) {
        if (LogUtils.debugEnabled) {
            Log.d("WiperChecker", "setWiperActivateLiveData postValue pkg=" + pkg);
        }
        // postValue allows calls from any thread, and the value reaches observers later on the
        // main thread.
        wiperActivateLiveData.postValue(new OneShotHolder<>(pkg));
    }

    public static MutableLiveData2<OneShotHolder<WiperAppEntity>> getWiperActivateLiveData() {
        return wiperActivateLiveData;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (LogUtils.debugEnabled) {
            Log.d(tag, "onTrimMemory level=" + level);
        }
        // Complete trim drops Glide's whole memory cache, and moderate lets Glide trim by level.
        // All other levels do nothing here.
        if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {//80
            GlideHelper.get(this).clearMemory();
        } else if (level == ComponentCallbacks2.TRIM_MEMORY_MODERATE) {//60
            GlideHelper.with(this).onTrimMemory(level);
        }
    }

    @Override
    public void onTerminate() {
        // Only the main process created the parser manager through this path, so only it unbinds
        // here.
        if (isMainProcess(this)) {
            stopParser();
        }
        super.onTerminate();
    }

    public MainDataRepository getMainDataRepository() {
        return MainDataRepository.getInstance(getDatabase());
    }

    public PlaylistRepository getCloudDataRepository() {
        return PlaylistRepository.getInstance(getDatabase());
    }

    public DownloadRepository getHistoryDataRepository() {
        return DownloadRepository.getInstance(getDatabase());
    }

    public AppDatabase getDatabase() {
        return AppDatabase.getInstance(this);
    }

    public NetApiRepository getNetApiDataRepository() {
        return NetApiRepository.getInstance(getNetApiDatabase());
    }

    public NetApiDatabase getNetApiDatabase() {
        return NetApiDatabase.getInstance(this);
    }

    @Override
    public OProSaverServiceManager getOProSaverServerManager() {
        if (isMainProcess(this)) {
            // The saver manager must live outside the main process, and calling this there throws
            // instead of binding.
            throw new RuntimeException("can not use OProSaverServiceManager in main process");
        }
        // Created on first call and then reused. stopManage unbinds it and nulls the field, so the
        // next call binds a fresh one.
        if (oProSaverServerManager == null) {
            oProSaverServerManager = new OProSaverServiceManager(this);
        }
        return oProSaverServerManager;
    }

    @Override
    public void stopManage() {
        if (oProSaverServerManager != null) {
            oProSaverServerManager.unbind();
            oProSaverServerManager = null;
        }
    }

    @Override
    public SolvoNexServiceManager getSolvoNexManager() {
        // Lazily created and reused until stopParser unbinds and nulls it.
        if (solvoNexManager == null){
            solvoNexManager = new SolvoNexServiceManager(this);
        }
        return solvoNexManager;
    }

    @Override
    public void stopParser() {
        if (solvoNexManager != null) {
            solvoNexManager.unbind();
            solvoNexManager = null;
        }
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager internal tasks run on localScanIo and workers on networkIo. At most 50 jobs
        // go to the system scheduler at once, and logging below INFO is dropped.
        return new androidx.work.Configuration.Builder()
                .setTaskExecutor(AppExecutors.getInstance().localScanIo())
                .setExecutor(AppExecutors.getInstance().networkIo())
                .setMinimumLoggingLevel(Log.INFO)
                .setMaxSchedulerLimit(50)
                .build();
    }

}
