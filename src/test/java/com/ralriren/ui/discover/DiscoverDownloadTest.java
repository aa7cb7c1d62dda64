/*
 * Downloads songs from the Discover tab's New page through the app's download dialogs and a
 * started download service. A shared helper opens the New page and taps a song's download button.
 * Each test then checks the dialog that appears, starts the download and waits for the title in
 * the audio download history. The second test hands the web view a bridge message built by
 * pageStreams, in the form the page's script sends, to reach the dialog offered after web parsing.
 */
package com.ralriren.ui.discover;

import static com.ralriren.ui.ScreenTestSupport.find;
import static com.ralriren.ui.ScreenTestSupport.texts;
import static com.ralriren.ui.ScreenTestSupport.until;
import static com.ralriren.ui.ScreenTestSupport.waitFor;
import static com.ralriren.views.DownloadDialogTestSupport.downloaded;
import static com.ralriren.views.DownloadDialogTestSupport.parsedDialog;
import static com.ralriren.views.DownloadDialogTestSupport.startDownloadService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ralriren.ui.DisCoverViewPagerAdapter;
import com.ralriren.ui.DownloadStateViewModel;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;
import com.ralriren.ui.downloader.YParseFragment;
import com.ralriren.views.DownloadSelectDialog;
import com.ralriren.views.WebParsedDownloadDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import app.res2.ResourceIds;

/**
 * A song of the Discover tab's New page is downloaded through the format dialog
 * (which parses it with the type the feed gives); a live one the extractor cannot take is parsed
 * on its web page (YParseFragment) and downloaded from the choices that page offers.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverDownloadTest {
    private ActivityController<MainActivity> activity;

    @After
    public void tearDown() {
        activity.pause().stop().destroy();
    }

    /** Taps the download button of this song of the New page. */
    private MainActivity downloadFromNewPage(String title) throws InterruptedException {
        activity = ScreenTestSupport.startMain();
        MainActivity main = activity.get();
        main.bottomNavigationView.setSelectedItemId(ResourceIds.navDiscover);
        until("the discover pages", () -> texts(main.getWindow().getDecorView()), List.of("New"));
        // Idles the main looper so the pager's pages are attached before the fragment and its
        // adapter are read.
        shadowOf(Looper.getMainLooper()).idle();
        DiscoverFragment discover = (DiscoverFragment) find(main.getSupportFragmentManager(), DiscoverFragment.class);
        DisCoverViewPagerAdapter pages = discover.pagerAdapter;
        // Jumps straight to the first page of the download-list kind without smooth scrolling;
        // findFirst().get() throws if the adapter has no such page.
        discover.viewPager.setCurrentItem(pages.getFragmentIndex(pages.fragments.stream()
                .filter(DiscoverListDownFragment.class::isInstance).findFirst().get()), false);
        // The page's fragment may not exist right after the jump, so the test waits for it before
        // taking its view.
        waitFor(() -> pages.getItem(discover.viewPager.getCurrentItem()) != null);
        View page = pages.getItem(discover.viewPager.getCurrentItem()).getView();
        // Once the title shows, its parent row's download button is tapped; the activity is
        // returned for the caller's dialog and ViewModel lookups.
        until("the new songs", () -> texts(page), List.of(title));
        ((View) find(page, title).getParent()).findViewById(ResourceIds.ivDownload).performClick();
        return main;
    }

    @Test
    public void aNewSongIsDownloadedFromTheDiscoverTab() throws Exception {
        MainActivity main = downloadFromNewPage("Blue Horizon");
        // parsedDialog waits for a dialog of this class; its texts list the title, artist, format
        // kind, quality, size and the button, in that order.
        DownloadSelectDialog dialog = parsedDialog(DownloadSelectDialog.class);
        assertEquals(List.of("Blue Horizon", "Ana Reyes", "Music", "Standard (128K)", "8.61 kB", "Download"),
                texts(dialog.findViewById(ResourceIds.download_select_layout)));

        dialog.findViewById(ResourceIds.download_select_btn).performClick();
        // Scoped to the activity, so this is the same DownloadStateViewModel instance the app's
        // screens use.
        DownloadStateViewModel states = new ViewModelProvider(main).get(DownloadStateViewModel.class);
        // Each map entry prints as key=value, so the list holds the song's id joined to its state
        // value.
        until("the song queued", () -> states.getDownloadStateLiveData().getValue().entrySet().stream()
                .map(String::valueOf).collect(Collectors.toList()), List.of("Ld8fGh3JkP6=11"));
        // The queued download runs only after the download service has been started.
        startDownloadService();
        until("the song in the download history", () -> downloaded("audio"), List.of("Blue Horizon"));
    }

    /** The streams of a catalogue entry as the page's script reports them through the socialDownload bridge. */
    private static String pageStreams(String id, String title, String author) throws Exception {
        // Seconds since the epoch plus 3600, so each stream URL carries an expiry one hour ahead.
        long expire = System.currentTimeMillis() / 1000 + 3600;
        // The audio stream; the choices dialog lists its 128000 average bitrate as "Standard
        // (128K)", as the assertion below expects.
        JSONObject sound = new JSONObject().put("mimeType", "audio/mp4; codecs=\"mp4a.40.2\"").put("averageBitrate", "128000")
                .put("url", "https://www.youtube.com/videoplayback?id=" + id + "&itag=140&expire=" + expire);
        // The combined video stream at 360p, which the choices dialog lists as "Fast (360P)".
        JSONObject video = new JSONObject().put("mimeType", "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"").put("qualityLabel", "360p")
                .put("url", "https://www.youtube.com/videoplayback?id=" + id + "&itag=18&expire=" + expire);
        JSONObject param = new JSONObject().put("files", new JSONArray().put(sound).put(video)).put("title", title)
                .put("author", author).put("videoId", id).put("type", "web");
        // The data field holds the param object serialized to a string inside the outer JSON, so
        // the payload is encoded twice.
        return new JSONObject().put("handlerName", "socialDownload").put("data", new JSONObject().put("param", param).toString()).toString();
    }

    @Test
    public void aSongTheExtractorCannotTakeIsDownloadedThroughItsWebPage() throws Exception {
        MainActivity main = downloadFromNewPage("City of Rain Live");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View tryOnWeb = dialog.findViewById(ResourceIds.browser_to_check);
        // The live song fails to parse, so the dialog shows its error together with the web-page
        // option, which the test waits to see.
        waitFor(tryOnWeb::isShown);
        assertEquals("Live streams cannot be downloaded\nOr try it on the web page",
                String.valueOf(((TextView) dialog.findViewById(ResourceIds.parsing_tv)).getText()));

        tryOnWeb.performClick();
        // Choosing the web page closes the parse dialog and opens YParseFragment under the tag
        // "parse_web".
        assertFalse(dialog.isShowing());
        YParseFragment page = (YParseFragment) main.getSupportFragmentManager().findFragmentByTag("parse_web");
        // The web view must have loaded the mobile watch page for the song's video id.
        assertEquals("https://m.youtube.com/watch?v=Zx1cVb7NmQ8", shadowOf(page.webView).getLastLoadedUrl());
        // Delivers the streams message as if it came from the page, which brings up the web-parsed
        // choices dialog with both the audio and the video stream.
        page.webView.handleMessage(pageStreams("Zx1cVb7NmQ8", "City of Rain Live", "The Lanterns"));
        WebParsedDownloadDialog choices = parsedDialog(WebParsedDownloadDialog.class);
        assertEquals(List.of("City of Rain Live", "The Lanterns", "Music", "Standard (128K)", "8.61 kB", "MV", "Fast (360P)", "4.13 kB", "Download"),
                texts(choices.findViewById(ResourceIds.web_parse_download_select_root)));

        choices.findViewById(ResourceIds.download_select_btn).performClick();
        // The dialog closes once the download is accepted, and only then is the service started.
        waitFor(() -> !choices.isShowing());
        startDownloadService();
        until("the song in the download history", () -> downloaded("audio"), List.of("City of Rain Live"));
    }
}
