/*
 * Exercises YFragment, the in-app YouTube browser, and YParseFragment, the parse page, inside
 * MainActivity. Tests that need a working web player call webViewDevice, which sets a system web
 * view package and binds WebViewVideoPlayerService. openBrowser joins that to the Search tab path,
 * and watch simulates moving to a page by loading its URL and reporting its title by hand. The
 * native bridge is driven by passing JSON strings to handleMessage and reading the last evaluated
 * JavaScript. tearDown resets the web view package, the player singleton and the background-play
 * setting, all of which are global and shared across tests.
 */
package com.ralriren.ui.downloader;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralriren.extractor.exceptions.ContentNotAvailableException;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ReCaptchaActivity;
import com.ralriren.ui.ScreenTestSupport;
import com.ralriren.views.LoadingDialog;
import com.xx.videoplayer.webview.BackgroundPlayWebView;
import com.xx.videoplayer.webview.VideoPlayerManager;
import com.xx.videoplayer.webview.WebViewVideoPlayerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.res.StringResources;
import app.res2.ResourceIds;
import app.util.SettingsHelper;
import video.PlayerSettings;

/**
 * The YouTube web screens: the Search tab opens the mobile site in the in-app browser, whose
 * native bridge hears the page's play state and whose download button shows on a watch page, and
 * which with background play on keeps a video playing off screen (on a phone without a system web
 * view it offers to install one); a 429 there asks the user to sign in; a captcha or sign-in check
 * met by the parser opens the captcha or sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class YScreensTest {
    /**
     * openBrowser starts an activity only if none exists yet. A test can therefore start it,
     * change a setting, and then open the browser.
     */
    private ActivityController<MainActivity> activity;
    /**
     * Stays null unless webViewDevice ran; tearDown uses that to decide whether there is a service
     * and a singleton to reset.
     */
    private ServiceController<WebViewVideoPlayerService> webPlayer;

    @After
    public void tearDown() throws Exception {
        activity.pause().stop().destroy();
        if (webPlayer != null) {
            webPlayer.destroy();
            // VideoPlayerManager keeps a static field named instance; nulling it lets the next
            // test build a fresh manager.
            Field instance = VideoPlayerManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            ShadowWebView.setCurrentWebViewPackage(null);
        }
        // Always turned back off, because one test enables it and the setting would otherwise
        // carry into later tests.
        PlayerSettings.setPlayerContinuePlayWhenLockScreen(false);
    }

    /** A device with a system web view, whose web player service binds. */
    private void webViewDevice(MainActivity main) {
        PackageInfo webViewPackage = new PackageInfo();
        // The package name is what marks the device as having a system web view. Leaving it unset
        // is what gives the install offer in the last test.
        webViewPackage.packageName = "com.google.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        webPlayer = Robolectric.buildService(WebViewVideoPlayerService.class).create();
        // Binding to this ComponentName returns the built service's binder, so the browser's
        // player talks to that instance.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(main, WebViewVideoPlayerService.class),
                webPlayer.get().onBind(new Intent(main, WebViewVideoPlayerService.class)));
    }

    /** The browser as the Search tab opens it. */
    private YFragment openBrowser() throws InterruptedException {
        if (activity == null) {
            activity = ScreenTestSupport.startMain();
        }
        webViewDevice(activity.get());
        YFragment browser = openFromTheSearchTab();
        // bridgeWebView is assigned only after the fragment's view is created, so callers wait for
        // it before touching the page.
        waitFor(() -> browser.bridgeWebView != null);
        return browser;
    }

    private YFragment openFromTheSearchTab() throws InterruptedException {
        MainActivity main = activity.get();
        // Lets a second of posted startup work run before the tab is switched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navSearchTab);
        waitFor(() -> find(main.getSupportFragmentManager(), BaseSearchFragment.class) != null);
        find(main.getSupportFragmentManager(), BaseSearchFragment.class).requireView().findViewById(ResourceIds.goto_ytb_layout).performClick();
        waitFor(() -> find(main.getSupportFragmentManager(), YFragment.class) != null);
        return (YFragment) find(main.getSupportFragmentManager(), YFragment.class);
    }

    /** The page moves to a video: the web view's address changes and the page reports its title. */
    private static void watch(YFragment browser, String url, String title) {
        browser.bridgeWebView.loadUrl(url);
        // Calls the chrome client the fragment registered, the same callback a real page uses to
        // report its title.
        shadowOf(browser.bridgeWebView).getWebChromeClient().onReceivedTitle(browser.bridgeWebView, title);
        // Runs what the fragment posted in reaction to the new page before the test checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBrowserOpensTheSiteHearsThePlayStateAndOffersTheWatchedVideo() throws Exception {
        YFragment browser = openBrowser();
        WebView page = browser.bridgeWebView;
        // The browser starts on the mobile home page with the light theme query.
        assertEquals("https://m.youtube.com/?theme=light", shadowOf(page).getLastLoadedUrl());
        // On a non-watch page the download button stays hidden.
        assertFalse(browser.downloadFab.isShown());

        watch(browser, "https://m.youtube.com/watch?v=kT3nq8sWpA1&pp=x", "Morning Light - YouTube");
        assertTrue(browser.downloadFab.isShown());
        // The page title "Morning Light - YouTube" yields "Morning Light" as the watch title,
        // while the toolbar keeps the full title.
        assertEquals("Morning Light", browser.currentWatchTitle);
        assertEquals("Morning Light - YouTube", browser.toolbar.getTitle().toString());
        assertTrue(browser.isPlaying());

        // The page's player script reports a pause through the bridge and gets its answer.
        browser.bridgeWebView.handleMessage("{\"handlerName\":\"sendMsg\",\"data\":\"{\\\"params\\\":\\\"pause\\\"}\",\"callbackId\":\"cb_1\"}");
        assertFalse(browser.isPlaying());
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"responseId\":\"cb_1\"") && answer.contains("Success"));

        // Leaving the watch page for a feed page hides the download button again.
        watch(browser, "https://m.youtube.com/feed/trending", "YouTube");
        assertFalse(browser.downloadFab.isShown());
    }

    @Test
    public void theDownloadCheckAnsweringWhileTheAppIsAwayStillHidesTheLoading() throws Exception {
        YFragment browser = openBrowser();
        watch(browser, "https://m.youtube.com/watch?v=kT3nq8sWpA1", "Morning Light - YouTube");
        browser.downloadFab.performClick();
        LoadingDialog loading = activity.get().loadingDialog;
        // The activity is paused and stopped while the download check is still running; its answer
        // must still close the loading dialog.
        activity.pause().stop();
        waitFor(() -> !loading.isShowing());
        // The activity is resumed again so tearDown's pause, stop and destroy start from a resumed
        // activity.
        activity.start().resume();
    }

    @Test
    public void theSearchCheckAnsweringWhileTheAppIsAwayStillHidesTheLoading() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        // webViewDevice is not called here, so webPlayer stays null and tearDown skips the player
        // reset.
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navSearchTab);
        waitFor(() -> find(main.getSupportFragmentManager(), BaseSearchFragment.class) != null);
        find(main.getSupportFragmentManager(), BaseSearchFragment.class).requireView().findViewById(ResourceIds.goto_ytb_layout).performClick();
        LoadingDialog loading = main.loadingDialog;
        // The check started by the tap answers while the activity is stopped; the loading dialog
        // must still end up hidden.
        activity.pause().stop();
        waitFor(() -> !loading.isShowing());
        activity.start().resume();
    }

    @Test
    public void tooManyRequestsOnAWatchPageAsksToSignIn() throws Exception {
        YFragment browser = openBrowser();
        watch(browser, "https://m.youtube.com/watch?v=kT3nq8sWpA1", "Morning Light - YouTube");
        // Only the methods WebResourceRequest declares are implemented. The request is the main
        // frame's GET to the watch page, which is what the 429 must concern.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://m.youtube.com/watch?v=kT3nq8sWpA1"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // A 429 status delivered through the fragment's web view client is what shows the sign-in
        // tip.
        shadowOf(browser.bridgeWebView).getWebViewClient().onReceivedHttpError(browser.bridgeWebView, request,
                new WebResourceResponse("text/html", "utf-8", 429, "Too Many Requests", Map.of(), new ByteArrayInputStream(new byte[0])));

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(browser.getString(StringResources.yt_login_title), ((TextView) tip.findViewById(ResourceIds.dialog_title)).getText().toString());
        tip.findViewById(ResourceIds.dialog_ok).performClick();
        // next carries the watch path percent-encoded, with %2F for "/", %3F for "?" and %3D for
        // "=", so /watch?v=kT3nq8sWpA1 becomes %2Fwatch%3Fv%3DkT3nq8sWpA1.
        assertEquals("https://m.youtube.com/signin?next=%2Fwatch%3Fv%3DkT3nq8sWpA1&disable_polymer=true", shadowOf(browser.bridgeWebView).getLastLoadedUrl());
        assertFalse(tip.isShowing());
        // Accepting the tip also clears the fragment's too-many-requests flag.
        assertFalse(browser.tooManyRequest);
    }

    @Test
    public void aCaptchaMetByTheParserOpensTheCaptchaScreen() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        // A parse error whose message names a reCaptcha challenge leads to the too-many-requests
        // tip; idling lets the posted dialog show.
        SettingsHelper.parseErrorNeedLogin(new ContentNotAvailableException("reCaptcha Challenge requested"), "kT3nq8sWpA1");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(StringResources.yt_too_many_title), ((TextView) tip.findViewById(ResourceIds.dialog_title)).getText().toString());
        tip.findViewById(ResourceIds.dialog_ok).performClick();
        Intent captcha = shadowOf(main).getNextStartedActivity();
        assertEquals(ReCaptchaActivity.class.getName(), captcha.getComponent().getClassName());
        // The captcha screen receives the watch page built from the video id passed with the
        // error.
        assertEquals("https://m.youtube.com/watch?v=kT3nq8sWpA1", captcha.getStringExtra("recaptcha_url_extra"));
        assertFalse(tip.isShowing());
    }

    @Test
    public void aSearchWithoutResultsOffersTheSiteSearchedForTheKey() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        webViewDevice(main);
        Bundle key = new Bundle();
        // The key travels in the bundle under "search_key", which the search screen opens with.
        key.putString("search_key", "zzqx");
        main.gotoBrowseClassification(ResourceIds.navSearch, key);
        waitFor(() -> find(main.getSupportFragmentManager(), OnlineSearchFragment.class) != null);
        OnlineSearchFragment search = (OnlineSearchFragment) find(main.getSupportFragmentManager(), OnlineSearchFragment.class);
        View offer = search.requireView().findViewById(ResourceIds.goto_ytb_layout);
        // With no results for the key, the offer to search on the site shows and the result list
        // stays hidden.
        waitFor(offer::isShown);
        assertFalse(search.recyclerView.isShown());

        offer.performClick();
        waitFor(() -> find(main.getSupportFragmentManager(), YFragment.class) != null);
        YFragment browser = (YFragment) find(main.getSupportFragmentManager(), YFragment.class);
        waitFor(() -> browser.bridgeWebView != null);
        // The offer opens the site's search page for the same key, with the light theme query
        // added.
        assertEquals("https://m.youtube.com/search?q=zzqx&theme=light", shadowOf(browser.bridgeWebView).getLastLoadedUrl());
    }

    @Test
    public void aSignInCheckMetByTheParserOpensTheSignInPageWithItsBridge() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        // A sign-in check message leads to the sign-in tip, and its OK opens the parse page on the
        // video.
        SettingsHelper.parseErrorNeedLogin(new ContentNotAvailableException("Sign in to confirm that you're not a bot"), "kT3nq8sWpA1");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(StringResources.sign_in_title), ((TextView) tip.findViewById(ResourceIds.dialog_title)).getText().toString());
        tip.findViewById(ResourceIds.dialog_ok).performClick();

        YParseFragment signIn = (YParseFragment) main.getSupportFragmentManager().findFragmentByTag("parse_web");
        assertEquals("https://m.youtube.com/watch?v=kT3nq8sWpA1", shadowOf(signIn.webView).getLastLoadedUrl());
        // Even a sendMsg with empty data gets a Success answer carrying its callbackId cb_7.
        signIn.webView.handleMessage("{\"handlerName\":\"sendMsg\",\"data\":\"{}\",\"callbackId\":\"cb_7\"}");
        String answer = shadowOf(signIn.webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"responseId\":\"cb_7\"") && answer.contains("Success"));
        // The page script found no file it may offer: the user is told so.
        signIn.webView.handleMessage("{\"handlerName\":\"socialDownload\",\"data\":\"{\\\"param\\\":{\\\"files\\\":[],"
                + "\\\"reason\\\":\\\"\\\",\\\"isCrawlable\\\":false,\\\"isLive\\\":false}}\"}");
        waitFor(() -> main.getString(StringResources.not_find_result).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aParsedVideoMissingItsTitleClosesTheLoadingDialogAndSaysNothingWasFound() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        // safeShow adds YParseFragment under the "parse_web" tag on the given watch page.
        YParseFragment.safeShow(main, "https://m.youtube.com/watch?v=kT3nq8sWpA1");
        YParseFragment parse = (YParseFragment) main.getSupportFragmentManager().findFragmentByTag("parse_web");
        // The page script found a file but sent no title.
        parse.webView.handleMessage("{\"handlerName\":\"socialDownload\",\"data\":\"{\\\"param\\\":{\\\"files\\\":[{}],"
                + "\\\"author\\\":\\\"A\\\",\\\"videoId\\\":\\\"kT3nq8sWpA1\\\",\\\"type\\\":\\\"web\\\"}}\"}");
        waitFor(() -> main.getString(StringResources.not_find_result).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The latest dialog is still the loading dialog, now closed, so no other dialog replaced
        // it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withBackgroundPlayOnAWatchedVideoKeepsPlayingOffScreen() throws Exception {
        activity = ScreenTestSupport.startMain();
        // The setting "keep playing videos in the background" is on.
        PlayerSettings.setPlayerContinuePlayWhenLockScreen(true);
        YFragment browser = openBrowser();
        assertTrue(browser.bridgeWebView instanceof BackgroundPlayWebView);
        watch(browser, "https://m.youtube.com/watch?v=kT3nq8sWpA1", "Morning Light - YouTube");
        NotificationManager notifications = activity.get().getSystemService(NotificationManager.class);

        // Stopping the activity posts the background-play notification on the videoPlayer channel
        // under the id the test looks up.
        activity.pause().stop();
        assertEquals("videoPlayer", shadowOf(notifications).getNotification(1655).getChannelId());
        activity.start().resume();
        // Returning to the foreground removes that notification.
        assertNull(shadowOf(notifications).getNotification(1655));
    }

    @Test
    public void withoutASystemWebViewTheBrowserOffersToInstallIt() throws Exception {
        activity = ScreenTestSupport.startMain();
        // webViewDevice is skipped, so no system web view package is set and the browser cannot
        // load its page.
        YFragment browser = openFromTheSearchTab();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.webLayout.isShown());
        assertEquals(browser.getString(StringResources.web_not_installed), browser.subTitleView.getText().toString());
        // The setting button starts the store details page for the system web view package.
        browser.settingButton.performClick();
        Intent store = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.webview", store.getDataString());
    }
}
