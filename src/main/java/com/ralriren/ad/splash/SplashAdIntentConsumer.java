package com.ralriren.ad.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.xx.videoplayer.util.ConsumableData;

/**
 * Carries a tapped splash ad from the splash screen to MainActivity: the splash puts the ad's page
 * and package into the intent that starts MainActivity, and MainActivity hands them on once to
 * whoever observes getSplashAdData.
 */
public class SplashAdIntentConsumer extends ViewModel {
    public static final String EXTRA_SPLASH_AD = "splash_ad_data";

    public final MutableLiveData<ConsumableData<Bundle>> splashAdData = new MutableLiveData<>();

    public static void putData(Intent intent, String pageUrl, String pageUrlType, String pkgName, int adId) {
        Bundle bundle = new Bundle();
        bundle.putString("page_url", pageUrl);
        bundle.putString("page_url_type", pageUrlType);
        bundle.putString("ad_pkg", pkgName);
        bundle.putInt("ad_id", adId);
        intent.putExtra(EXTRA_SPLASH_AD, bundle);
    }

    /** Takes the splash ad out of the intent, so that the same intent does not open it again. */
    public void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getBundleExtra(EXTRA_SPLASH_AD);
        if (bundle != null) {
            intent.removeExtra(EXTRA_SPLASH_AD);
            splashAdData.setValue(new ConsumableData<>(bundle));
        }
    }

    public LiveData<ConsumableData<Bundle>> getSplashAdData() {
        return splashAdData;
    }
}
