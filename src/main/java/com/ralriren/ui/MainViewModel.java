/*
 * Holds the main screen's shared state. It forwards app-wide and event LiveData into its own
 * MediatorLiveData fields, decides on each ad-count update whether an announcement should be
 * offered, loads interstitial ads on request, and deletes local media files together with their
 * database records. The constructor starts FileManager's database listening and onCleared stops
 * it, so the two calls bracket the model's lifetime. Deletion removes files first through
 * deleteRealFile, then records through mainRepository. Instances come from the nested Factory,
 * which needs the Application to be a MusiXApp.
 */
package com.ralriren.ui;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ralriren.MusiXApp;
import com.ralriren.ad.AdEntity;
import com.ralriren.dao.entity.DownloadingEntity;
import com.ralriren.dao.entity.MediaEntity;
import com.ralriren.dao.entity.MusicEntity;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import storage.StorageAccess;

import app.netdata.MainDataRepository;

import app.dao2.PlaylistRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ad.dao.AdRepository;
import app.ad.dao.AdSelector;

import app.model.InterstitialAdHolder;

import app.ads.TradPlusInitializer;

import app.interstitial.TpInterstitialLoader;
import app.interstitial.TpInterstitialManager;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.ViewOutsideMediaEvents;

import app.localfile.FileManager;

import app.file.CommonFileUtil;

import app.prefs.PreferenceManager;

public class MainViewModel extends AndroidViewModel {


    public MusiXApp app;
    public MainDataRepository mainRepository;
    public PlaylistRepository cloudRepository;

    /**
     * Mirrors app.unitShowLiveData; each value is copied through unchanged.
     */
    public MediatorLiveData<Boolean> onlineAuditLiveData;
    /**
     * Mirrors the shared ViewOutsideMediaEvents stream, passing the OneShotHolder wrapper through
     * as is.
     */
    public MediatorLiveData<OneShotHolder<MusicEntity>> needGotoViewOutSideMediaFile;


    /**
     * Receives the first result of each loadInterstitialAd call; setDefaultAdValue resets it to
     * null.
     */
    public MediatorLiveData<InterstitialAdHolder> adMediatorLiveData;

    // Interstitial ad used for downloads
    public MediatorLiveData<TPInterstitial> adDownloadLiveData;

    /**
     * Assigned once in the constructor from mainRepository and returned as is, not wrapped in a
     * mediator.
     */
    public LiveData<List<DownloadingEntity>> downloadingLiveData;

    /**
     * Plain fields rather than LiveData, so a change is not broadcast and readers have to call the
     * getters.
     */
    public int offerLineTabPosition = 0;
    public int discoverLineTabPosition = 0;

    public boolean clickWaShare = false;

    /**
     * No source is added to it here, so it only changes when some caller sets a value on it.
     */
    public MediatorLiveData<OneShotHolder<Integer>> volumeLiveData = new MediatorLiveData<>();;

    /**
     * Null means no announcement should be shown; otherwise it holds the chosen AdEntity.
     */
    public MediatorLiveData<AdEntity> needShowAnnouncementLiveData;

    public MainViewModel(@NonNull MusiXApp application) {
        super(application);
        app = application;
        mainRepository = app.getMainDataRepository();
        cloudRepository = app.getCloudDataRepository();
        FileManager.getInstance().startListenDatabase();

        onlineAuditLiveData = new MediatorLiveData<>();
        onlineAuditLiveData.addSource(app.unitShowLiveData, isShow -> onlineAuditLiveData.setValue(isShow));


        needGotoViewOutSideMediaFile = new MediatorLiveData<>();
        needGotoViewOutSideMediaFile.addSource(ViewOutsideMediaEvents.getInstance().getNeedViewOutSideMediaFile(),
                data -> needGotoViewOutSideMediaFile.setValue(data));

        adMediatorLiveData = new MediatorLiveData<>();
        adDownloadLiveData = new MediatorLiveData<>();

        downloadingLiveData = mainRepository.loadVideoDownloadingTask();

        needShowAnnouncementLiveData = new MediatorLiveData<>();
        // The count value itself is never read; each update of it only triggers the time check
        // below.
        LiveData<Integer> adCountLiveData = AdRepository.getInstance().loadCountAsync();
        needShowAnnouncementLiveData.addSource(adCountLiveData, count -> {
            long showTime = PreferenceManager.getLongV2("show_announcement_time", 0L);
            // 已经展示过，限制 x 小时以后才可以重新展示。
            int hoursLimit = PreferenceManager.getIntV2("open_screen_hours_limit", 24);
            // With the default of 24 hours the window is 24 * 3600 * 1000 = 86,400,000 ms, and the
            // 1000L makes the product a long. If the announcement was shown 10 hours ago, the
            // difference is below that, so null is set and nothing is loaded.
            if (System.currentTimeMillis() - showTime < hoursLimit * 3600 * 1000L) {
                if (LogUtils.debugEnabled)
                    Log.d("AnnouncementDialog", hoursLimit + "小时内只展示1次，已经展示过，不再加载新的。");
                needShowAnnouncementLiveData.setValue(null);
                return;
            }
            if (LogUtils.debugEnabled)
                Log.d("AnnouncementDialog", hoursLimit + "小时内只展示1次，未展示过，加载新的。");
            // The announcement list is read on a background executor, which is why the result is
            // delivered with postValue rather than setValue.
            AppExecutors.getInstance().localScanIo().execute(() -> {
                List<AdEntity> entities = AdRepository.getInstance().getAllAnnouncements();
                AdEntity entity = chooseOneEntity(entities);
                needShowAnnouncementLiveData.postValue(entity);
            });
        });


    }

    public LiveData<AdEntity> getNeedShowAnnouncementLiveData() {
        return needShowAnnouncementLiveData;
    }

    /**
     * Delegates to AdSelector with the fixed scene "open screen".
     */
    private AdEntity chooseOneEntity(List<AdEntity> list) {
        String scene = "open screen";
        AdEntity entity = AdSelector.chooseOneAdFromAdList(list, scene);
        return entity;
    }


    /**
     * Both lists must be non-null. In the first list, each non-empty path is deleted from storage.
     * All paths and URIs, empty ones included, then go to the database delete in a single call.
     * The second list is handled by deleteLocalMusics.
     */
    public void deleteLocalFiles(List<MediaEntity> videoFilestList, List<MediaEntity> musicList) {

        if (!videoFilestList.isEmpty()) {
            List<String> pathList = new ArrayList<>();
            List<String> uriList = new ArrayList<>();
            for (MediaEntity item : videoFilestList) {
                String filePath = item.getFilePath();
                if (!TextUtils.isEmpty(filePath)) {
                    deleteRealFile(filePath);
                }
                pathList.add(filePath);
                uriList.add(item.getUri());

            }
            deleteLocalDbMusicRecord(pathList, uriList);
        }

        if (!musicList.isEmpty()) {
            deleteLocalMusics(musicList);
        }
    }

    public void deleteLocalMusics(List<MediaEntity> musicPairList) {
        // Iterates over a copy of the caller's list and passes that copy on, rather than the list
        // itself.
        List<MediaEntity> list = new ArrayList<>(musicPairList);

        // 先删除文件  然后删除数据库记录
        for (MediaEntity item : list) {
            deleteRealFile(item.getFilePath());
        }
        deleteMusic(list);
    }

    public void deleteMusic(List<MediaEntity> musicPairList) {
        mainRepository.deleteMusic(musicPairList);
    }

    /**
     * Paths under the external cache directory are removed with File.delete and any other path
     * goes through StorageAccess. The result of either call is ignored, and filePath must not be
     * null because startsWith is called on it.
     */
    public void deleteRealFile(String filePath) {
        // Files in the external cache dir are deleted directly
        if (filePath.startsWith(CommonFileUtil.getExternalCacheDir().getAbsolutePath())) {
            File file = new File(filePath);
            file.delete();
            return;
        }
        StorageAccess.getInstance().delete(filePath);
    }

    public void deleteLocalDbMusicRecord(List<String> pathList, List<String> uriList) {
        mainRepository.deleteLocalDbMusicRecord(pathList, uriList);
    }

    public LiveData<List<DownloadingEntity>> getDownloadingLiveData() {
        return downloadingLiveData;
    }


    public MediatorLiveData<InterstitialAdHolder> getAdMediatorLiveData() {
        return adMediatorLiveData;
    }

    /**
     * Forwards only the first value of the loader's LiveData: the observer removes its own source
     * before setting the value, so later emissions from that loader are not seen. When the
     * TradPlus SDK is disabled, the source is a new, empty MediatorLiveData that never emits, so
     * adMediatorLiveData keeps its current value.
     */
    public void loadInterstitialAd(String scene) {
        LiveData<InterstitialAdHolder> lastLiveData;
        if (TradPlusInitializer.isTradPlusSdkEnable()) {
            lastLiveData = TpInterstitialLoader.getInstance().loadAd(scene);
        } else {
            lastLiveData = new MediatorLiveData<>();
        }
        adMediatorLiveData.addSource(lastLiveData, adObjs -> {
            adMediatorLiveData.removeSource(lastLiveData);
            adMediatorLiveData.setValue(adObjs);
        });
    }


    /**
     * Uses the same one-shot forwarding as loadInterstitialAd, but loads through
     * TpInterstitialManager and delivers into adDownloadLiveData.
     */
    public void loadDownloadInterstitialAd(String scene) {
        LiveData<TPInterstitial> lastLiveData;
        if (TradPlusInitializer.isTradPlusSdkEnable()) {
            lastLiveData = TpInterstitialManager.getInstance().loadAd(scene);
        } else {
            lastLiveData = new MediatorLiveData<>();
        }
        adDownloadLiveData.addSource(lastLiveData, adObjs -> {
            adDownloadLiveData.removeSource(lastLiveData);
            adDownloadLiveData.setValue(adObjs);
        });
    }


    /**
     * Resets only the general interstitial holder and leaves adDownloadLiveData untouched.
     */
    public void setDefaultAdValue() {
        adMediatorLiveData.setValue(null);
    }

    public MediatorLiveData<TPInterstitial> getAdDownloadLiveData() {
        return adDownloadLiveData;
    }

    public MediatorLiveData<Boolean> getOnlineAuditLiveData() {
        return onlineAuditLiveData;
    }


    public int getDiscoverLineTabPosition() {
        return discoverLineTabPosition;
    }

    public void setDiscoverLineTabPosition(int discoverLineTabPosition) {
        this.discoverLineTabPosition = discoverLineTabPosition;
    }


    public void setOfferLineTabPosition(int offerLineTabPosition) {
        if (this.offerLineTabPosition != offerLineTabPosition) {
            this.offerLineTabPosition = offerLineTabPosition;
        }
    }

    public int getOfferLineTabPosition() {
        return offerLineTabPosition;
    }

    public boolean isClickWaShare() {
        return clickWaShare;
    }

    public void setClickWaShare(boolean click) {
        if (click != clickWaShare) {
            clickWaShare = click;
        }
    }



    public MediatorLiveData<OneShotHolder<Integer>> getVolumeLiveData() {
        return volumeLiveData;
    }


    public MediatorLiveData<OneShotHolder<MusicEntity>> getNeedGotoViewOutSideMediaFile() {
        return needGotoViewOutSideMediaFile;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        FileManager.getInstance().stopListenDatabase();
    }

    /**
     * Ignores the requested class and always builds a MainViewModel. The constructor throws
     * ClassCastException if the Application is not a MusiXApp.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        public final MusiXApp app;


        public Factory(@NonNull Application application) {
            app = (MusiXApp) application;
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
            return (T) new MainViewModel(app);
        }

    }


}
