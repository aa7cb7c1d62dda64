package app.ads.nativead;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ralriren.MusiXApp;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

import app.ads.InitListener;
import app.ads.TradPlusInitializer;
import app.util.LogUtils;
import app.util.OneShotHolder;
import app.util.StorageHelper;

/**
 * One TradPlus native ad unit (a singleton per subclass). loadAd initialises the SDK, then emits
 * the unit's TPNative in a holder once it is ready, or null when the SDK is off, fails or fills
 * nothing. Results arrive on the main thread.
 */
public abstract class TpNativeSourceBase {
    public TPNative tpNative;

    /** Creates the unit's TPNative on first use and returns the same one afterwards. */
    public abstract TPNative getTPNative();

    public Context getContext() {
        return StorageHelper.getInstance();
    }

    /** The splash screen while it is open, so the splash ad is built on it; else the app. */
    public Context getSplashContext() {
        Context app = StorageHelper.getInstance();
        Activity splash = app instanceof MusiXApp ? ((MusiXApp) app).getSplashActivity() : null;
        return splash != null && !splash.isFinishing() ? splash : app;
    }

    public LiveData<OneShotHolder<TPNative>> loadAd(String scene) {
        MutableLiveData<OneShotHolder<TPNative>> result = new MutableLiveData<>();
        TradPlusInitializer.init(new InitListener() {
            @Override
            public void onInitSuccess() {
                TPNative ad = getTPNative();
                if (ad.isReady()) {
                    result.setValue(new OneShotHolder<>(ad));
                    return;
                }
                ad.setAdListener(new NativeAdListener() {
                    @Override
                    public void onAdLoaded(TPAdInfo tpAdInfo) {
                        result.setValue(new OneShotHolder<>(ad));
                    }

                    @Override
                    public void onAdLoadFailed(TPAdError tpAdError) {
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("trad_plus_native", "scene=" + scene + " load failed " + tpAdError.getErrorMsg());
                        }
                        result.setValue(null);
                    }
                });
                ad.loadAd();
            }

            @Override
            public void onInitFailed() {
                result.setValue(null);
            }
        });
        return result;
    }

    /** Loads the unit ahead of time, so a later loadAd finds it ready. */
    public void preLoad() {
        loadAd("preload");
    }

    public void clean() {
        if (tpNative != null) {
            tpNative.onDestroy();
            tpNative = null;
        }
    }
}
