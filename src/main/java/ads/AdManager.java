/*
 * Chooses an ad for a scene and hands it back as a single-use LiveData holder. loadAdByMyRule
 * first asks the OfferRule whether any ad may be shown, then tries myRuleLoader, and when that
 * yields null it falls back to the TradPlus native loader in loadFbAd. cacheExitAd preloads an
 * exit ad and raises pendingExitCount, which loadFbAd reads and clears for the "b_exit" scene.
 * Each result that reaches the caller is first reported to offerRule.offerHappened.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.concurrent.atomic.AtomicInteger;

import app.appinfo.AppInfo;
import app.offer.OfferRule;

import app.ads.TradPlusInitializer;
import app.ads.TradPlusNativeLoader;

import app.util.LogUtils;
import app.util.OneShotHolder;

public class AdManager {

    /**
     * Set to 1 by cacheExitAd and reset to 0 when a "b_exit" request consumes the preloaded ad; no
     * other value is written here.
     */
    public AtomicInteger pendingExitCount = new AtomicInteger(0);

    public EmptyAdLoader myRuleLoader = new EmptyAdLoader();
    public TradPlusNativeLoader fbLoader = new TradPlusNativeLoader();


    public AdManager() {
    }
    

    private void loadFbAd(final OfferRule offerRule, final String scene, final MediatorLiveData<OneShotHolder<AppInfo>> liveData, final Context context) {
        final int hasCachedAd = pendingExitCount.get();
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("offer_rcmd", "scene=" + scene + "，isTradPlusSdkEnable :" + TradPlusInitializer.isTradPlusSdkEnable() + ",hasCachedAd=" + hasCachedAd);
        }

        final LiveData<AppInfo> fbAdLiveData;
        // A preloaded exit ad is used even if the SDK now reports disabled. The empty
        // MediatorLiveData in the last branch never emits, so the caller's LiveData then receives
        // no value at all.
        if (TextUtils.equals(scene, "b_exit") && hasCachedAd == 1) {
            fbAdLiveData = fbLoader.load(scene, context);
            pendingExitCount.set(0);
        } else {
            if (TradPlusInitializer.isTradPlusSdkEnable()) {
                fbAdLiveData = fbLoader.load(scene, context);
            } else {
                fbAdLiveData = new MediatorLiveData<>();
            }
        }
        // Removing the source before publishing makes delivery one-shot. offerHappened is called
        // even when appInfo is null.
        liveData.addSource(fbAdLiveData, appInfo -> {
            liveData.removeSource(fbAdLiveData);
            offerRule.offerHappened(appInfo);
            liveData.setValue(new OneShotHolder<>(appInfo));
        });

    }

    public void cacheExitAd(String scene, Context context) {
        if (TradPlusInitializer.isTradPlusSdkEnable()) {
            fbLoader.load(scene, context);
            pendingExitCount.set(1);
        }
    }

    public LiveData<OneShotHolder<AppInfo>> loadAdByMyRule(final OfferRule offerRule, final String scene, final String subScene, final Context context) {
        final MediatorLiveData<OneShotHolder<AppInfo>> liveData = new MediatorLiveData<>();
        if (offerRule.canLoad(scene, subScene)) {
            final LiveData<AppInfo> ruleLiveData = myRuleLoader.load(scene, context);
            liveData.addSource(ruleLiveData, appInfo -> {
                liveData.removeSource(ruleLiveData);
                if (appInfo != null) {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("offer_rcmd", "rcmd :" + appInfo.getAppName());
                    }
                    offerRule.offerHappened(appInfo);
                    liveData.setValue(new OneShotHolder<>(appInfo));
                } else {
                    loadFbAd(offerRule, scene, liveData, context);
                }
            });
        } else {
            // The rule forbids loading, so a null holder is published at once and observers are
            // not left waiting.
            liveData.setValue(new OneShotHolder<>(null));
        }
        return liveData;
    }
}
