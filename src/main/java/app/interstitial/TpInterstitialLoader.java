/*
 * Loads one TradPlus interstitial unit and hands it to callers as LiveData wrapped in
 * InterstitialAdHolder. A single shared loader owns one TPInterstitial. loadAd either wraps an ad
 * that is already ready, or queues the caller's LiveData in pending, calls the inherited init and
 * starts an SDK load. Every load outcome, including init failure and an exception from the load
 * call, funnels into deliver. deliver empties the queue and sets each queued LiveData on the main
 * thread: a holder on success, null on failure. clean destroys the shared TPInterstitial.
 */
package app.interstitial;

import android.util.Log;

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

import app.ads.InitListener;
import app.ads.TradPlusInitializer;

import app.model.InterstitialAdHolder;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;

public class TpInterstitialLoader extends TradPlusInitializer<InterstitialAdHolder> {
    private final AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * LiveData objects of callers still waiting for a load result. Both loadAd and deliver lock
     * this list's own monitor before touching it.
     */
    private final List<MutableLiveData<InterstitialAdHolder>> pending = new ArrayList<>();
    private final TPInterstitial tpInterstitial =
            new TPInterstitial(StorageHelper.getInstance(), "YOUR_TRADPLUS_INTERSTITIAL_UNIT_ID_2");

    public static TpInterstitialLoader getInstance() {
        return InstanceHolder.instance();
    }

    /**
     * Holder idiom: the JVM builds INSTANCE on first access to this class, so the loader is
     * created the first time getInstance runs.
     */
    public static class InstanceHolder {
        public static final TpInterstitialLoader INSTANCE = new TpInterstitialLoader();

        private InstanceHolder() {
        }

        public static TpInterstitialLoader instance() {
            return INSTANCE;
        }
    }

    /**
     * Copies and clears pending under the lock, then sets values outside it through the
     * main-thread executor, because LiveData.setValue must run on the main thread. Each target
     * gets its own InterstitialAdHolder around the same shared TPInterstitial.
     */
    private void deliver(boolean loaded) {
        final List<MutableLiveData<InterstitialAdHolder>> targets;
        synchronized (pending) {
            // Taking a snapshot before clearing means a loadAd call arriving after this point
            // lands in the emptied list and waits for a later deliver instead of receiving this
            // result.
            targets = new ArrayList<>(pending);
            pending.clear();
        }
        AppExecutors.getInstance().mainThread().execute(() -> {
            for (MutableLiveData<InterstitialAdHolder> target : targets) {
                target.setValue(loaded ? new InterstitialAdHolder(tpInterstitial) : null);
            }
        });
    }

    public void clean() {
        if (tpInterstitial != null) {
            tpInterstitial.onDestroy();
        }
    }

    @Override
    public LiveData<InterstitialAdHolder> loadAd(String scene) {
        MutableLiveData<InterstitialAdHolder> liveData = new MutableLiveData<>();
        if (LogUtils.debugEnabled) {
            Log.d("trad_plus_interstitial", "scene=" + scene + ",loadAd tpInterstitial=" + tpInterstitial);
        }
        if (tpInterstitial == null) {
            return liveData;
        }
        // Ready path: the value is set through the main-thread executor, so the caller receives it
        // asynchronously even though the LiveData is returned at once. pending is left untouched.
        if (tpInterstitial.isReady()) {
            if (LogUtils.debugEnabled) {
                Log.d("trad_plus_interstitial", "scene=" + scene + ",使用TPInterstitial 缓存");
            }
            AppExecutors.getInstance().mainThread().execute(() -> liveData.setValue(new InterstitialAdHolder(tpInterstitial)));
            isLoading.set(false);
            return liveData;
        }
        // Queued before init is called, so a failure reported from init still reaches this caller
        // through deliver.
        synchronized (pending) {
            pending.add(liveData);
        }
        init(new InitListener() {
            @Override
            public void onInitSuccess() {
                if (LogUtils.debugEnabled) {
                    Log.d("trad_plus_interstitial", "scene=" + scene + ",真正去加载tpInterstitial");
                }
                // This replaces the listener installed by any earlier call. Because both outcomes
                // call deliver, which drains the whole queue, earlier callers still receive the
                // result.
                tpInterstitial.setAdListener(new AdListenerAdapter() {
                    @Override
                    public void onAdLoaded(TPAdInfo adInfo) {
                        if (LogUtils.debugEnabled) {
                            Log.d("trad_plus_interstitial", "onAdLoaded scene=" + scene + ",tpInterstitial 加载成功" + adInfo.adSourceName
                                    + ",tpInterstitial=" + tpInterstitial);
                        }
                        deliver(true);
                        isLoading.set(false);
                    }

                    @Override
                    public void onAdFailed(TPAdError adError) {
                        if (LogUtils.debugEnabled) {
                            Log.e("trad_plus_interstitial", "scene=" + scene + ",tpInterstitial 加载失败了" + adError.getErrorMsg());
                        }
                        deliver(false);
                        isLoading.set(false);
                    }
                });
                // The per-layer listener is attached only when debug logging is on and does
                // nothing but log.
                if (LogUtils.debugEnabled) {
                    tpInterstitial.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                        @Override
                        public void onAdStartLoad(String s) {

                        }

                        @Override
                        public void onAdIsLoading(String s) {

                        }

                        @Override
                        public void onAdAllLoaded(boolean b) {
                            if (LogUtils.debugEnabled) {
                                Log.d("trad_plus_interstitial", "onAdAllLoaded b=" + b);
                            }
                        }

                        @Override
                        public void onBiddingStart(TPAdInfo tpAdInfo) {

                        }

                        @Override
                        public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                            if (LogUtils.debugEnabled) {
                                Log.e("trad_plus_interstitial", "scene=" + scene + ",tpNative onBiddingEnd: " + tpAdError.getErrorMsg() + " code " + tpAdError.getErrorCode());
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
                    });
                }
                // An exception from the SDK load becomes a failed delivery, so queued callers
                // receive null.
                try {
                    tpInterstitial.loadAd();
                } catch (Throwable ignored) {
                    deliver(false);
                    isLoading.set(false);
                }
            }

            @Override
            public void onInitFailed() {
                if (LogUtils.debugEnabled) {
                    Log.d("trad_plus_interstitial", "scene=" + scene + ",SDK 初始化失败");
                }
                deliver(false);
                isLoading.set(false);
            }
        });
        return liveData;
    }

    /**
     * No-op defaults for playback, impression, click and close events, so the anonymous listener
     * in loadAd only has to implement onAdLoaded and onAdFailed.
     */
    public static abstract class AdListenerAdapter implements InterstitialAdListener {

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
    private TpInterstitialLoader() {
    }
}
