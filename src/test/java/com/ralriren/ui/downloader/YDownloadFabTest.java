/*
 * Downloads the video being watched in the in-app YouTube browser through its download button. The
 * test sets a system web view package and binds WebViewVideoPlayerService so the browser can
 * start. It opens YFragment from the Search tab and simulates a watch page by loading a URL and
 * sending the page title by hand. It then picks the fast video quality and waits for the video in
 * the download history. tearDown undoes the global web view package and the VideoPlayerManager
 * singleton.
 */
package com.ralriren.ui.downloader;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.texts;
import static com.ralriren.ui.ScreenTestSupport.until;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static com.ralriren.views.DownloadDialogTestSupport.downloaded;
import static com.ralriren.views.DownloadDialogTestSupport.parsedDialog;
import static com.ralriren.views.DownloadDialogTestSupport.startDownloadService;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;

import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;
import com.ralriren.views.DownloadSelectDialog;
import com.xx.videoplayer.webview.VideoPlayerManager;
import com.xx.videoplayer.webview.WebViewVideoPlayerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.res2.ResourceIds;

/**
 * The video watched in the in-app YouTube browser is downloaded with its download button;
 * the format dialog parses the page's link straight away (a web source) and offers the video's
 * sound and two video qualities.
 */
@RunWith(RobolectricTestRunner.class)
public class YDownloadFabTest {
    /**
     * Assigned from ScreenTestSupport.startMain at the start of the test and shut down in
     * tearDown.
     */
    private ActivityController<MainActivity> activity;
    /**
     * The web player service built for the test; its binder is what the app receives when it
     * binds.
     */
    private ServiceController<WebViewVideoPlayerService> webPlayer;

    @After
    public void tearDown() throws Exception {
        activity.pause().stop().destroy();
        // Destroys the service before the singleton is cleared, so nothing stays bound to it.
        webPlayer.destroy();
        // VideoPlayerManager keeps a static field named instance. Setting it to null by reflection
        // makes the next test create a fresh one, instead of reusing one tied to this test's
        // destroyed service.
        Field instance = VideoPlayerManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The current web view package is global in Robolectric, so it is reset to null for the
        // tests that expect none.
        ShadowWebView.setCurrentWebViewPackage(null);
    }

    @Test
    public void theWatchedVideoIsDownloadedInThePickedQuality() throws Exception {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        // A device with a system web view, whose web player service binds.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        // With a web view package set, the browser treats the device as having a system web view.
        ShadowWebView.setCurrentWebViewPackage(webView);
        webPlayer = Robolectric.buildService(WebViewVideoPlayerService.class).create();
        // Maps this ComponentName to the binder from the built service's onBind, so the app's
        // bindService connects to that instance.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(main, WebViewVideoPlayerService.class),
                webPlayer.get().onBind(new Intent(main, WebViewVideoPlayerService.class)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navSearchTab);
        waitFor(() -> find(main.getSupportFragmentManager(), BaseSearchFragment.class) != null);
        find(main.getSupportFragmentManager(), BaseSearchFragment.class).requireView().findViewById(ResourceIds.goto_ytb_layout).performClick();
        waitFor(() -> find(main.getSupportFragmentManager(), YFragment.class) != null);
        YFragment browser = (YFragment) find(main.getSupportFragmentManager(), YFragment.class);
        waitFor(() -> browser.bridgeWebView != null);
        // loadUrl records the address. Because no real page loads, the title is delivered
        // separately through the chrome client the fragment registered.
        browser.bridgeWebView.loadUrl("https://m.youtube.com/watch?v=Pq7dLm2ZxC4&pp=x");
        shadowOf(browser.bridgeWebView).getWebChromeClient().onReceivedTitle(browser.bridgeWebView, "Morning Light (Official Video) - YouTube");
        // Runs the work the fragment posted in response to the title, before the download button
        // is used.
        shadowOf(Looper.getMainLooper()).idle();

        browser.downloadFab.performClick();
        DownloadSelectDialog dialog = parsedDialog(DownloadSelectDialog.class);
        // containsAll checks that these options are present and ignores their order and any other
        // text.
        assertTrue(texts(dialog.findViewById(ResourceIds.download_select_layout)).containsAll(
                List.of("Morning Light (Official Video)", "Music", "Standard (128K)", "MV", "Fast (360P)", "High (720P)")));
        // Picking the fast MV row must check the matching checkbox; that is what selects the 360P
        // video.
        dialog.findViewById(ResourceIds.dialog_mv_fast).performClick();
        assertTrue(((CheckBox) dialog.findViewById(ResourceIds.video_fast_check)).isChecked());
        dialog.findViewById(ResourceIds.download_select_btn).performClick();
        // The dialog closes once the download is accepted; the download service is started only
        // after that.
        waitFor(() -> !dialog.isShowing());
        startDownloadService();
        until("the video in the download history", () -> downloaded("video"), List.of("Morning Light (Official Video)"));
    }
}
