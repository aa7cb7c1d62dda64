/*
 * Turns a scene name into native ad data for the ad loader framework. load routes the scene to one
 * TradPlus native manager and observes the LiveData that manager returns. It republishes each
 * emission as a wrapped AppInfo, or as null when nothing usable arrived. Force-loading ignores the
 * scene and the context and always preloads through the exit-scene manager.
 */
package app.ads;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.tradplus.ads.open.nativead.TPNative;

import ads.AdLoader;

import app.ads.nativead.TpNativeManager;
import app.ads.nativead.TradPlusInterstitialCleaner;
import app.ads.nativead.CacheManager;
import app.ads.nativead.NotificationNativeManager;
import app.ads.nativead.OfflineListNativeManager;
import app.ads.nativead.PlayNativeManager;
import app.ads.nativead.SearchNativeManager;
import app.ads.nativead.AlbumsNativeManager;

import app.ads2.NotificationScene;
import app.ads2.NativeAdWrapper;

import app.appinfo.AppInfo;

import app.util.OneShotHolder;

public class TradPlusNativeLoader extends AdLoader<String> {
    @Override
    public LiveData<AppInfo> load(String scene, Context context) {
        MediatorLiveData<AppInfo> mediatorLiveData = new MediatorLiveData<>();
        LiveData<OneShotHolder<TPNative>> tpNativeLiveData = null;
        // An unknown scene throws in the lookup; the catch returns a MediatorLiveData with no
        // source, which never emits a value.
        try {
            tpNativeLiveData = getTradPlusNativeAdManager(scene).loadAd(scene);
        } catch (Exception e) {
            return mediatorLiveData;
        }
        mediatorLiveData.addSource(tpNativeLiveData, tpNativeHolder -> {
            TPNative tpNative = null;
            AppInfo nativeAd = null;
            // A null holder, a holder that isGeted marks as taken, or a null ad all lead to null
            // being published, so observers still see each emission. Example: a fresh holder
            // carrying a TPNative for b_play yields a NativeAdWrapper tagged with scene b_play.
            if (tpNativeHolder != null && !tpNativeHolder.isGeted()) {
                tpNative = tpNativeHolder.getData();
                if (tpNative != null) {
                    nativeAd = new NativeAdWrapper(tpNative);
                    nativeAd.setRcmdScene(scene);
                }
            }
            mediatorLiveData.setValue(nativeAd);
        });
        return mediatorLiveData;
    }

    @Override
    public void forceLoadAndCache(String scene, Context context) {
        TradPlusInterstitialCleaner.getInstance().preLoad();
    }

    /**
     * Exact string matches are checked first, then the notification scene test; any other scene
     * throws IllegalArgumentException, which load catches.
     */
    private static TpNativeManager getTradPlusNativeAdManager(String scene) {
        if ("b_offline_list".equals(scene)) {
            return OfflineListNativeManager.getInstance();
        } else if ("b_play".equals(scene)) {
            return PlayNativeManager.getInstance();
        } else if ("b_search".equals(scene)) {
            return SearchNativeManager.getInstance();
        } else if ("b_home".equals(scene)) {
            return CacheManager.getInstance();
        } else if ("b_albums".equals(scene)) {
            return AlbumsNativeManager.getInstance();
        } else if ("b_exit".equals(scene)) {
            return TradPlusInterstitialCleaner.getInstance();
        } else if (NotificationScene.isInternalNotificationScene(scene)) {
            return NotificationNativeManager.getInstance();
        } else {
            throw new IllegalArgumentException("no this scene");
        }
    }
}
