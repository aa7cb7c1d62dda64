package com.ralriren.ui;

import static com.ralriren.db.DataTestSupport.off;
import static com.ralriren.db.DataTestSupport.value;
import static com.ralriren.db.DataTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralriren.ad.AdEntity;
import com.ralriren.ad.ExitAppDialog;
import com.ralriren.browse.PageMoreFragment;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.ralriren.webview.DymicIconWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ad.dao.AdRepository;
import app.appinfo.AppInfo;
import app.net.OnlineTestSupport;
import app.network.MobileDataType;
import app.player2.VideoPlayerTestSupport;
import app.prefs.PreferenceManager;
import app.res2.Drawable2;
import app.res2.ResourceIds;
import app.util.OneShotHolder;
import task.UnionAdTask;

/**
 * The own ("mx") ads of the main screen, fetched from the ad server stand-in: the
 * announcement popup, the dynamic toolbar icon opening its promo page (in the app's web view, with its
 * download badge), the floating pendant and the More tab's ad row, each opening the ad's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAdsTest {

    /** The video player's singletons and service outlive the test (see VideoPlayerTestSupport.reset). */
    @After
    public void tearDown() throws Exception {
        VideoPlayerTestSupport.reset();
    }

    @Test
    public void theOwnAdsShowOnTheMainScreenAndOpenTheirPages() throws Exception {
        Application context = OnlineTestSupport.start();
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
        AdRepository ads = AdRepository.getInstance();
        off(() -> {
            UnionAdTask.fetchUnionAdInfoAndCacheIt();
            // one dynamic icon ad (401, a web-view page), so that the icon shown is known
            List<AdEntity> kept = new ArrayList<>(ads.getAllWidgets());
            kept.addAll(ads.getAllAnnouncements());
            kept.add(ads.getDynamicById(401));
            kept.addAll(ads.getAllMoreAdSync());
            ads.deleteAllAndInsertAllAndWait(kept);
            return null;
        });

        ActivityController<MainActivity> controller = startMain(context);
        MainActivity main = controller.get();

        // the announcement (301) pops up once; its button opens its page in the app's web view
        waitFor("the announcement", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog announcement = ShadowDialog.getLatestDialog();
        assertEquals("Playlists now sync between your devices",
                ((TextView) announcement.findViewById(ResourceIds.announce_content)).getText().toString());
        announcement.findViewById(ResourceIds.announce_bt).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(DymicIconWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/promo/news?s_id=301"));

        // the dynamic toolbar icon (401) opens its promo page
        MenuItem icon = main.toolbar.getMenu().findItem(ResourceIds.action_dync_icon);
        // the icon shows a second after its pick
        long deadline = System.currentTimeMillis() + 10_000;
        while (!icon.isVisible()) {
            assertTrue("timed out waiting for the dynamic icon", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        icon.getActionView().findViewById(ResourceIds.menu_icon_layout).performClick();
        Intent[] opened = new Intent[1];
        waitFor("the icon's page", () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(DymicIconWebViewActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(401, opened[0].getIntExtra("ad_id", 0));
        // the promo page shows in its web view; a file it downloads shows the badge, done: the done art
        ActivityController<DymicIconWebViewActivity> pageScreen = Robolectric.buildActivity(DymicIconWebViewActivity.class, opened[0]).setup();
        DymicIconWebViewActivity promo = pageScreen.get();
        WebView web = promo.findViewById(ResourceIds.bridge_web_view);
        waitFor("the promo page", () -> opened[0].getStringExtra("url").equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(web.isShown());
        promo.currentDownloadUrl = "https://cdn.example/promo.apk";
        context.sendBroadcast(new Intent("com.pelnotra.mena.download.STATE_START"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(promo.findViewById(ResourceIds.download_layout).isShown());
        context.sendBroadcast(new Intent("com.pelnotra.mena.download.STATE_SUCCESS").putExtra("url", "https://cdn.example/promo.apk"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Drawable2.x_h5_ok, shadowOf(((ImageView) promo.findViewById(ResourceIds.download_iv)).getDrawable()).getCreatedFromResId());
        pageScreen.pause().stop().destroy();

        // the floating pendant (201) opens its page in a browser
        FrameLayout pendantArea = main.findViewById(ResourceIds.pendant_area);
        waitFor("the pendant", () -> main.pendantViewHolder.pendantLayout != null
                && pendantArea.indexOfChild(main.pendantViewHolder.pendantLayout) >= 0);
        main.pendantViewHolder.pendantLayout.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/promo/saver?s_id=201"));

        // the More tab's ad row (501)
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navShare);
        waitFor("the More tab's ad", () -> {
            View row = main.findViewById(ResourceIds.more_ad_layout);
            return row != null && row.getVisibility() == View.VISIBLE;
        });
        assertEquals("Ringtone Maker", ((TextView) main.findViewById(ResourceIds.ad_title_tv)).getText().toString());
        main.findViewById(ResourceIds.more_ad_layout).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/promo/ringtone?s_id=501"));
        assertNull(shadowOf(main).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    private static ActivityController<MainActivity> startMain(Application context) {
        // As on a device, the shown window gets the focus (the main screen finishes its set-up then).
        return Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class))
                .setup().windowFocusChanged(true);
    }

    /**
     * The TradPlus ad places (interstitials, search native ad, exit-dialog ad): the
     * stand-in SDK fills nothing, so each place takes its no-ad branch and the screen goes on.
     */
    @Test
    public void tradPlusFillsNoAdPlaceSoEachGoesOnWithoutAnAd() throws Exception {
        Application context = OnlineTestSupport.start();
        shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS);
        PreferenceManager.putIntV2("download_count", 0);
        ActivityController<MainActivity> controller = startMain(context);
        MainActivity main = controller.get();

        // the download interstitial is asked for on the 6th download, and none comes
        List<TPInterstitial> downloadAds = new ArrayList<>();
        main.mainViewModel.getAdDownloadLiveData().observeForever(downloadAds::add);
        for (int i = 0; i < 5; i++) {
            main.loadDownloadInterstitial();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(downloadAds.isEmpty());
        main.loadDownloadInterstitial();
        waitFor("the download interstitial's answer", () -> downloadAds.size() == 1);
        assertNull(downloadAds.get(0));

        // the video interstitial (asked for as videos are played) is empty; closing the player shows none
        List<Object> videoAds = new ArrayList<>();
        main.mainViewModel.getAdMediatorLiveData().observeForever(videoAds::add);
        main.mainViewModel.loadInterstitialAd("playMv");
        waitFor("the video interstitial's answer", () -> videoAds.size() == 1);
        assertNull(videoAds.get(0));
        shadowOf(main).clearNextStartedActivities();
        MobileDataType.setVideoDestroy(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, videoAds.size());

        // the native ad places (search, albums, offline list ...) get an empty answer
        OneShotHolder<AppInfo> searchAd = value(main.loadOtherSceneAdData("b_search"));
        assertNull(searchAd.getData());

        // back at the root asks to exit; the exit ad place stays empty and its spinner stops
        main.getOnBackPressedDispatcher().onBackPressed();
        waitFor("the exit dialog", () -> ShadowDialog.getLatestDialog() instanceof ExitAppDialog);
        ExitAppDialog exit = (ExitAppDialog) ShadowDialog.getLatestDialog();
        waitFor("the exit ad's answer", () -> exit.loadingProgressBar.getVisibility() == View.GONE);
        assertEquals(0, exit.adContainer.getChildCount());
        exit.cancelButton.performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * The albums place of the own ads: a Discover section's "more" page (PageMoreFragment) asks for the
     * "b_albums" native ad and puts a TradPlus banner under its list; neither fills, so the page shows
     * the section's albums alone and the banner stays empty.
     */
    @Test
    public void theAlbumsPageListsItsAlbumsWithEmptyAdPlaces() throws Exception {
        ActivityController<MainActivity> controller = ScreenTestSupport.startMain();
        MainActivity main = controller.get();
        Bundle section = new Bundle();
        section.putLong("id", 102);
        section.putString("title", "Playlists");
        section.putString("from", "home_charts");
        section.putString("page", "Home");
        main.gotoBrowseClassification(ResourceIds.navPageMore, section);
        ScreenTestSupport.until("the section's albums", () -> ScreenTestSupport.browseScreenTexts(main),
                List.of("Morning playlist", "Rainy evening"));
        PageMoreFragment page = (PageMoreFragment) ScreenTestSupport.find(main.getSupportFragmentManager(), PageMoreFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page.viewModel.getAllLiveData().getValue().size());
        FrameLayout banner = page.requireView().findViewById(ResourceIds.discover_ad_container);
        assertTrue(banner.getChildAt(0) instanceof TPBanner);
        assertEquals(0, ((TPBanner) banner.getChildAt(0)).getChildCount());
        controller.pause().stop().destroy();
    }
}
