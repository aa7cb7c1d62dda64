/*
 * Splash screen showing a native ad with a five-second countdown that ticks every second.
 * loadSplashView first runs the base setup (target intent and timer), then inflates the ad layout
 * and loads the ad into its container, returning the inflated root. The skip button shows the
 * countdown text and, when clicked, cancels the timer and jumps. Leaving through jumpToIntent also
 * destroys the native ad and empties the ad container.
 */
package app.splash2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.MutableLiveData;

import app.ads2.NativeAdWrapper;
import app.appinfo.AppInfo;
import app.res2.Layout;
import app.res2.ResourceIds;

import com.ralriren.ad.views.MxBannerAdLayout;

public class SplashAdController extends SplashUiController<NativeAdWrapper> {

    /**
     * Created by loadSplashAd and null before then, which setSkipText and jumpToIntent check for.
     */
    public SplashAdView adView;

    public SplashAdController(NativeAdWrapper adData, boolean isReady, MutableLiveData<Intent> jumpLiveData) {
        super(adData,isReady,jumpLiveData);
    }

    @Override
    public View loadSplashView(final Context context) {
        // The base call builds the intent and starts the timer; its ticks reach setSkipText later,
        // after adView is set below.
        super.loadSplashView(context);

        return loadSplashAd(context);
    }

    @Override
    public long getCountTime() {
        return 5 * 1000;
    }

    @Override
    public long getCountTimeInterval() {
        return 1000;
    }


    private View loadSplashAd(Context context) {
        adView = new SplashAdView(context);
        SplashAdView.startTrAd(adView);
        return adView.getParent();
    }

    @Override
    public void setSkipText(CharSequence skipText) {
        if (adView != null) {
            // A hidden skip button is shown on the first tick; with a 5000 ms count the
            // getCountTime test is true.
            if (adView.skipButton.getVisibility() == View.GONE && getCountTime()>1000) {
                adView.skipButton.setVisibility(View.VISIBLE);
            }
            adView.skipButton.setText(skipText);
        }
    }

    @Override
    public void adClick() {
        super.adClick();
    }

    @Override
    public void jumpToIntent() {
        super.jumpToIntent();
        NativeAdWrapper adEntity = getAdEntity();
        if (adEntity != null) {
            adEntity.getNativeAd().onDestroy();
            // Clearing adData makes later getAdEntity calls return null, so a second jump does not
            // destroy the ad again.
            adData = null;
        }
        if (adView != null && adView.adLayout != null) {
            adView.adLayout.removeAllViews();
            adView.adLayout = null;
        }
    }

    /**
     * Inner class, so the skip click and the ad lookup use the owning controller's clickADSkip and
     * getAdEntity.
     */
    public class SplashAdView {
        public Context context;
        public AppCompatTextView skipButton;
        public MxBannerAdLayout adLayout;
        public View rootView;

        @SuppressLint("InflateParams")
        public SplashAdView(Context context) {
            this.context = context;
            // Inflated with no parent; the caller attaches the root returned by getParent.
            rootView = LayoutInflater.from(context).inflate(Layout.splash_ad_layout,null);
            adLayout = rootView.findViewById(ResourceIds.mx_splash_ad_container);
            skipButton = rootView.findViewById(ResourceIds.splash_skip_btn);
            skipButton.setOnClickListener(v -> clickADSkip());
        }

        public static void startTrAd(SplashAdView adView) {
            adView.loadTrSplashAd();
        }

        private void loadTrSplashAd() {
            Object adEntity = getAdEntity();
            if (adEntity != null) {
                adLayout.loadAd((AppInfo) adEntity);
            }
        }

        public View getParent() {
            return rootView;
        }
    }
}
