/*
 * Loads and shows a TradPlus interstitial, handing the TPInterstitial itself to callers as
 * LiveData. loadAd returns a ready ad at once or queues the caller in waiting. The isLoading flag
 * lets only the first queued caller start init and a load. InitCallback and its two inner
 * listeners route every outcome into deliver, which posts the ad or null to all waiting callers
 * and clears the flag. showTpInterstitial installs a playback listener; when the ad closes it
 * starts a new load, then runs the single action stored by setCallbackAfterTPInterstitialShow.
 */
package app.interstitial;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.InitListener;
import app.ads.TradPlusInitializer;

import app.util.LogUtils;
import app.util.StorageHelper;

public class TpInterstitialManager extends TradPlusInitializer<TPInterstitial> {
    /**
     * Action to run after the shown ad closes or fails to play. It holds at most one action, and a
     * later set replaces an earlier one.
     */
    private final AtomicReference<Runnable> pendingCallback = new AtomicReference<>();
    /**
     * True while a load started by loadAd is outstanding. Inside loadAd's queueing step and in
     * deliver it changes only under waiting's lock.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean(false);
    private final List<MutableLiveData<TPInterstitial>> waiting = new ArrayList<>();
    private final TPInterstitial tpInterstitial =
            new TPInterstitial(StorageHelper.getInstance(), "YOUR_TRADPLUS_INTERSTITIAL_UNIT_ID");

    public static TpInterstitialManager getInstance() {
        return InstanceHolder.instance();
    }

    public static class InstanceHolder {
        public static final TpInterstitialManager INSTANCE = new TpInterstitialManager();

        private InstanceHolder() {
        }

        public static TpInterstitialManager instance() {
            return INSTANCE;
        }
    }

    public void clean() {
        if (tpInterstitial != null) {
            tpInterstitial.onDestroy();
        }
    }

    /**
     * Used by InitCallback and its listeners to reach the shared ad.
     */
    public TPInterstitial getTpInterstitial() {
        return tpInterstitial;
    }

    /**
     * Null-safe readiness check: returns false for null or for an ad that is not loaded yet.
     */
    public boolean interstitialAdCanShow(TPInterstitial interstitial) {
        return interstitial != null && interstitial.isReady();
    }

    /**
     * Example: three calls arrive while no ad is ready. The first adds its LiveData, flips
     * isLoading from false to true and calls init. The second and third add theirs, see true and
     * return. When onAdLoaded fires, deliver posts the same TPInterstitial to all three and resets
     * the flag.
     */
    @Override
    public LiveData<TPInterstitial> loadAd(String scene) {
        MutableLiveData<TPInterstitial> liveData = new MutableLiveData<>();
        if (LogUtils.debugEnabled) {
            LogUtils.d("trad_plus_interstitial", "加载插屏-------scene=" + scene);
        }
        if (tpInterstitial.isReady()) {
            if (LogUtils.debugEnabled) {
                LogUtils.d("trad_plus_interstitial", "使用TPInterstitial 缓存");
            }
            // postValue works from any thread and observers receive the value later on the main
            // thread. This path leaves waiting alone, so callers queued behind a running load stay
            // queued.
            liveData.postValue(tpInterstitial);
            isLoading.set(false);
            return liveData;
        }
        synchronized (waiting) {
            waiting.add(liveData);
            // The caller is added and the flag tested under the same lock deliver uses. So a
            // caller either joins the batch before it is flushed, or finds the flag cleared and
            // starts a fresh load.
            if (isLoading.getAndSet(true)) {
                return liveData;
            }
        }
        init(new InitCallback(this, liveData));
        return liveData;
    }

    /**
     * Clears the flag and the list together under the lock, so no caller is added in the middle of
     * a flush. A null result stands for any failure: init, SDK load, or an exception from the load
     * call.
     */
    private void deliver(TPInterstitial result) {
        synchronized (waiting) {
            isLoading.set(false);
            for (MutableLiveData<TPInterstitial> d : waiting) {
                d.postValue(result);
            }
            waiting.clear();
        }
    }

    /**
     * Bridges init's outcome to the SDK load. On success it installs listeners on the manager's
     * shared TPInterstitial and calls loadAd; every failure route ends in manager.deliver(null).
     */
    private static class InitCallback implements InitListener {
        private final MutableLiveData<TPInterstitial> data;
        private final TpInterstitialManager manager;

        public InitCallback(TpInterstitialManager manager, MutableLiveData<TPInterstitial> data) {
            this.manager = manager;
            this.data = data;
        }

        @Override
        public void onInitSuccess() {
            if (LogUtils.debugEnabled) {
                LogUtils.d("trad_plus_interstitial", "真正去加载tpInterstitial");
            }
            // showTpInterstitial replaces this listener when this same instance is shown. The next
            // loadAd installs a fresh one once init reports success.
            manager.getTpInterstitial().setAdListener(new InterstitialLoadListener(this));
            if (LogUtils.debugEnabled) {
                manager.getTpInterstitial().setAllAdLoadListener(new LayerLoadListener(this));
            }
            try {
                manager.getTpInterstitial().loadAd();
            } catch (Throwable ignored) {
                // Turning the exception into deliver(null) releases the waiting callers and resets
                // isLoading, so a later loadAd can start again.
                manager.deliver(null);
            }
        }

        @Override
        public void onInitFailed() {
            if (LogUtils.debugEnabled) {
                LogUtils.d("trad_plus_interstitial", "SDK 初始化失败");
            }
            manager.deliver(null);
        }

        /**
         * Per-layer progress, installed only in debug mode. Only onBiddingEnd acts, logging the
         * error message and code.
         */
        private class LayerLoadListener implements LoadAdEveryLayerListener {
            private final InitCallback callback;

            public LayerLoadListener(InitCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onAdStartLoad(String s) {

            }

            @Override
            public void onAdIsLoading(String s) {

            }

            @Override
            public void onAdAllLoaded(boolean b) {

            }

            @Override
            public void onBiddingStart(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                if (LogUtils.debugEnabled) {
                    LogUtils.e("trad_plus_interstitial", "tpNative onBiddingEnd: " + tpAdError.getErrorMsg() + " code " + tpAdError.getErrorCode());
                }
            }

            @Override
            public void oneLayerLoadStart(TPAdInfo tpAdInfo) {

            }

            @Override
            public void oneLayerLoaded(TPAdInfo tpAdInfo) {

            }

            @Override
            public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {

            }
        }

        /**
         * Success delivers the manager's shared TPInterstitial, the same object that just loaded;
         * failure delivers null.
         */
        private class InterstitialLoadListener extends FullListenerAdapter {
            private final InitCallback callback;

            public InterstitialLoadListener(InitCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onAdLoaded(TPAdInfo adInfo) {
                if (LogUtils.debugEnabled) {
                    LogUtils.d("trad_plus_interstitial", "tpInterstitial 加载成功" + adInfo.adSourceName);
                }
                callback.manager.deliver(callback.manager.getTpInterstitial());
            }

            @Override
            public void onAdFailed(TPAdError adError) {
                if (LogUtils.debugEnabled) {
                    LogUtils.e("trad_plus_interstitial", "tpInterstitial 加载失败了" + adError.getErrorMsg());
                }
                callback.manager.deliver(null);
            }
        }
    }

    /**
     * Call before showTpInterstitial so consumeTask finds the action when the ad closes or fails
     * to play.
     */
    public void setCallbackAfterTPInterstitialShow(Runnable callbackAfterTPInterstitialShow) {
        if (LogUtils.debugEnabled) {
            LogUtils.d("trad_plus_interstitial", "插屏准备好了，设置一下插屏广告播放完后的动作");
        }
        pendingCallback.set(callbackAfterTPInterstitialShow);
    }

    /**
     * The given ad gets a listener whose load callbacks do nothing. On close, loadAd(scene) runs
     * before consumeTask, so the next ad starts loading before the follow-up action. A playback
     * error runs the action but starts no new load.
     */
    public void showTpInterstitial(Activity activity, TPInterstitial tpInterstitial, String scene) {
        if (LogUtils.debugEnabled) {
            LogUtils.d("trad_plus_interstitial", "show TPInterstitial  and scene " + scene);
        }
        tpInterstitial.setAdListener(new LoadListenerAdapter() {
            @Override
            public void onAdVideoError(TPAdInfo adInfo, TPAdError error) {
                if (LogUtils.debugEnabled) {
                    LogUtils.e("trad_plus_interstitial", "tpInterstitial play error" + error.getErrorMsg());
                }
                consumeTask();
            }

            @Override
            public void onAdVideoStart(TPAdInfo adInfo) {
                if (LogUtils.debugEnabled) {
                    LogUtils.d("trad_plus_interstitial", "tpInterstitial play start");
                }
            }

            @Override
            public void onAdVideoEnd(TPAdInfo adInfo) {
                if (LogUtils.debugEnabled) {
                    LogUtils.d("trad_plus_interstitial", "tpInterstitial play end");
                }
            }

            @Override
            public void onAdImpression(TPAdInfo adInfo) {
                if (LogUtils.debugEnabled) {
                    LogUtils.d("trad_plus_interstitial", "tpInterstitial impression");
                }
            }

            @Override
            public void onAdClicked(TPAdInfo adInfo) {
                if (LogUtils.debugEnabled) {
                    LogUtils.d("trad_plus_interstitial", "tpInterstitial clicked");
                }
            }

            @Override
            public void onAdClosed(TPAdInfo adInfo) {
                if (LogUtils.debugEnabled) {
                    LogUtils.d("trad_plus_interstitial", "tpInterstitial close");
                }
                loadAd(scene);
                consumeTask();
            }
        });
        // The listener is set before showAd so events raised by the show reach it.
        tpInterstitial.showAd(activity, scene);
    }

    // Runs the action queued for after the interstitial has finished, then clears it.
    private void consumeTask() {
        // The task is read, run, then cleared, so it runs once. If neither the close nor the error
        // callback fires, it stays stored for a later show.
        Runnable task = pendingCallback.get();
        if (LogUtils.debugEnabled) {
            LogUtils.d("trad_plus_interstitial", "插屏播放完了，消费后续动作");
        }
        if (task != null) {
            task.run();
            pendingCallback.set(null);
        } else {
            if (LogUtils.debugEnabled) {
                LogUtils.d("trad_plus_interstitial", "插屏播放完了，没有后续动作...");
            }
        }
    }

    /**
     * No-op load callbacks, so the show listener only has to handle playback events.
     */
    public static abstract class LoadListenerAdapter implements InterstitialAdListener {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {

        }
    }

    /**
     * No-op playback callbacks, so InterstitialLoadListener only has to handle load outcomes.
     */
    public static abstract class FullListenerAdapter implements InterstitialAdListener {

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {

        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {

        }
    }

    /**
     * Private, so InstanceHolder.INSTANCE is the only instance.
     */
    private TpInterstitialManager() {
    }

}
