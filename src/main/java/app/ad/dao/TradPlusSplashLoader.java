/*
 * Splash loader for TradPlus native ads. The check step always answers true, so preloadSplashAd
 * always runs. It posts null when the network is unavailable. Otherwise it asks SplashNativeSource
 * for the "splash" ad and posts the TPNative wrapped in a NativeAdWrapper, provided the holder is
 * non-null and its ad has not already been taken.
 */
package app.ad.dao;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tradplus.ads.open.nativead.TPNative;

import app.ads.nativead.SplashNativeSource;
import app.ads2.NativeAdWrapper;
import app.network.MobileDataType;
import app.util.LogUtils;
import app.util.OneShotHolder;

public class TradPlusSplashLoader extends BaseSplashAdLoader<NativeAdWrapper> {
    public String tag = "SplashTrSdkResource";

    public TradPlusSplashLoader(Context context) {
        super(context);
    }

    @Override
    public LiveData<Boolean> checkCanLoadAd() {
        // The value is already set, so the base class receives true as soon as the mediator
        // becomes active.
        MutableLiveData<Boolean> aBooleanLiveData = new MutableLiveData<>();
        aBooleanLiveData.setValue(true);
        return aBooleanLiveData;
    }

    @Override
    public void preloadSplashAd(Context context) {
        if (LogUtils.logEnabled) {
            LogUtils.logDebug(tag, "preloadSplashAd isNetWorkNotAvailable: " + MobileDataType.isNetWorkNotAvailable());
        }
        if (MobileDataType.isNetWorkNotAvailable()) {
            resultLiveData.setValue(null);
            return;
        }

        LiveData<OneShotHolder<TPNative>> holderLiveData = SplashNativeSource.getInstance().loadAd("splash");

        resultLiveData.addSource(holderLiveData, oneShotHolder -> {
            // The source is removed after its first emission, so only one ad result is handled per
            // loader.
            resultLiveData.removeSource(holderLiveData);
            if (LogUtils.logEnabled) {
                LogUtils.logDebug(tag, "SplashNativeAdManager nativeAd: " + oneShotHolder);
            }
            // A null holder, or one whose ad was already taken, posts nothing, and observers keep
            // waiting.
            if (oneShotHolder != null && !oneShotHolder.isGeted()) {
                resultLiveData.setValue(new NativeAdWrapper((TPNative) oneShotHolder.getData()));
            }
        });

    }
}
