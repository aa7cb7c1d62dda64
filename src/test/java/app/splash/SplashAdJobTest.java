/*
 * Drives the splash ad flow through the app's own classes. laterStart brings the app up online and
 * grants the media and notification permissions. It runs UnionAdTask's fetch through off, then
 * marks the guide dialog as shown and stores a version code before any screen is built. The first
 * test launches SplashActivity from the launcher intent with a high own-ad rate. It waits for the
 * ad image, checks the impression count rises by one, and expects the skip button to open
 * MainActivity. The second test uses SplashAdChooser directly with only the TradPlus rate set and
 * expects no choice until the TradPlus wait ends. It then follows the own ad's tap into
 * MainActivity and a browser intent. Last, it builds a TradPlus SplashAdController view on its own
 * to check its countdown skip.
 */
package app.splash;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.ralriren.ad.AdEntity;
import com.ralriren.ad.views.MxBannerAdLayout;
import com.ralriren.ad.splash.SplashAdIntentConsumer;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.SplashActivity;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.nativead.TPNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.ads.TradPlusInitializer;
import app.ads2.NativeAdWrapper;
import app.net.OnlineTestSupport;
import app.prefs.PreferenceManager;
import app.res2.ResourceIds;
import app.splash2.SplashAdController;
import app.splash2.SplashUiController;
import app.util.LogUtils;
import splash.MxSplashAdController;
import stubserver.endpoints.AdsEndpoint;
import task.UnionAdTask;

/**
 * The splash ad: on a later start (the ads fetched, the version stored) SplashAdChooser picks
 * the own ("mx") ad or TradPlus by the server's rates; TradPlus (the stand-in) fills nothing, so its
 * wait times out and the own ad fills in; the ad shows with its skip countdown, skip or a tap opens
 * the main screen, which opens a tapped ad's page. A filled TradPlus splash would show in its own place
 * with the same countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdJobTest {

    private static Application laterStart() {
        Application context = OnlineTestSupport.start();
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        off(() -> {
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            return null;
        });
        PreferenceManager.putBooleanV2("guide_affirm_dlg_showed", true);
        PreferenceManager.setVersionCode(1315);
        return context;
    }

    @Test
    public void theOwnSplashAdShowsAndSkipOpensTheMainScreen() throws Exception {
        Application context = laterStart();
        // The count is read before launch, so the later check measures only this launch's report.
        // Id 101 is the ad the second test confirms as the own ad.
        int shownBefore = AdsEndpoint.impressions(101);
        // TradPlus is initialised as the app starts
        waitFor("TradPlus initialised", () -> TradPlusSdk.getIsInit() && TradPlusInitializer.initState.get() == 2);
        PreferenceManager.putIntV2("splash_mx_rate", 99);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = controller.get();
        // The ad view is added after setup returns, so its image is polled for.
        waitFor("the splash ad", () -> splash.findViewById(ResourceIds.splash_image) != null);
        ViewGroup adContainer = splash.findViewById(ResourceIds.splash_ad_container);
        // Exactly one child means one ad view was placed in the container.
        assertEquals(1, adContainer.getChildCount());
        // the shown ad is reported to its impression URL, with the app's logging off as it ships
        assertFalse(LogUtils.debugEnabled);
        waitFor("the impression", () -> AdsEndpoint.impressions(101) == shownBefore + 1);

        // the ad runs 3 s: the skip button counts down
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TextView skip = splash.findViewById(ResourceIds.splash_skip_btn);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("\\d Skip"));
        // Nothing has started yet, so the activity found after the click comes from the skip, not
        // from the countdown running out.
        assertNull(shadowOf(splash).getNextStartedActivity());
        skip.performClick();
        // A one-slot array lets the polling lambda hand back the intent it found, since captured
        // locals must be effectively final.
        Intent[] next = new Intent[1];
        waitFor("the main screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void tradPlusFillsNothingSoAfterItsTimeoutTheOwnAdIsShownAndItsTapCarriesTheAd() throws Exception {
        laterStart();
        // With the own rate at 0 and TradPlus at 99, TradPlus is tried and the own ad can only
        // come in as the fallback.
        PreferenceManager.putIntV2("splash_mx_rate", 0);
        PreferenceManager.putIntV2("splash_tradplus_rate", 99);

        SplashAdChooser chooser = new SplashAdChooser();
        chooser.chooseAdAndLoad(false, false);
        // The observer keeps the chooser's LiveData active, so its later value is delivered.
        chooser.getAdTypeLiveData().observeForever(type -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // At 2900 ms of looper time no source is chosen yet. The 200 ms below bring the clock to
        // 3100 ms, past the point where the TradPlus wait gives up.
        assertNull("nothing chosen while TradPlus may still fill", chooser.getAdTypeLiveData().getValue());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Polled because the fallback load can finish after the looper step.
        waitFor("the second source", () -> chooser.getAdTypeLiveData().getValue() != null);
        SplashAdChooser.SplashAdType<?> chosen = chooser.getAdTypeLiveData().getValue();
        assertTrue(chosen instanceof SplashAdChooser.MxAdType);
        SplashUiController<?> ui = chosen.uiControllerLiveData().getValue();
        assertTrue(ui instanceof MxSplashAdController);
        // The fallback controller carries ad 101, the same own ad whose impressions the first test
        // counts.
        assertEquals(101, ((AdEntity) ui.getAdEntity()).getAdId());

        Intent[] jump = new Intent[1];
        chosen.getGotoIntent().observeForever(intent -> jump[0] = intent);
        // Built without setup, the activity serves only as a context for the view the controller
        // inflates.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        View adView = ui.loadSplashView(splash);
        // jump is read right after the click, so the tap must set the goto intent before
        // performClick returns.
        adView.findViewById(ResourceIds.splash_image).performClick();
        Bundle ad = jump[0].getBundleExtra(SplashAdIntentConsumer.EXTRA_SPLASH_AD);
        assertEquals(101, ad.getInt("ad_id"));
        // The bundle carries the ad's id and page URL under "ad_id" and "page_url".
        assertTrue(ad.getString("page_url").endsWith("/promo/lyrics?s_id=101"));

        // the main screen opens the tapped ad (open type 1) in a browser (AdCheckDispatcher)
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, jump[0]).setup().windowFocusChanged(true);
        Intent[] browser = new Intent[1];
        waitFor("the ad's page", () -> (browser[0] = shadowOf(main.get()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // The page URL reaches the browser with a bsrc parameter appended after the ad's own
        // query.
        assertTrue(browser[0].getDataString(), browser[0].getDataString().contains("/promo/lyrics?s_id=101&bsrc=browser"));
        main.pause().stop().destroy();

        // had TradPlus filled, its splash (SplashAdController) shows the ad's place under the skip countdown
        MutableLiveData<Intent> tradPlusJump = new MutableLiveData<>();
        // The TradPlus controller writes its goto intent into tradPlusJump, which stands in for
        // the chooser's LiveData here.
        SplashAdController tradPlus = new SplashAdController(new NativeAdWrapper(new TPNative(splash, "splash")), false, tradPlusJump);
        View tradPlusView = tradPlus.loadSplashView(splash);
        assertTrue(tradPlusView.findViewById(ResourceIds.mx_splash_ad_container) instanceof MxBannerAdLayout);
        // Another 1100 ms of looper time lets this controller's countdown show its digit as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TextView tradPlusSkip = tradPlusView.findViewById(ResourceIds.splash_skip_btn);
        assertTrue(tradPlusSkip.getText().toString(), tradPlusSkip.getText().toString().matches("\\d Skip"));
        tradPlusSkip.performClick();
        // The skip sets tradPlusJump at once, so its value is read without idling the looper.
        assertEquals(MainActivity.class.getName(), tradPlusJump.getValue().getComponent().getClassName());
    }
}
