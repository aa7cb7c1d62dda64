package app.download.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.ui.MainActivity;
import com.ralriren.ui.ScreenTestSupport;
import com.ralriren.ui.downloader.YParseFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.net.OnlineTestSupport;
import app.network.MobileDataType;

/**
 * Job: a link turned into streams by page script (JsExtractorYtbManager, as ParseManager and the
 * download queue fall back to it): a hidden page runs the extractor script, which reports the files
 * it found over the bridge ("socialDownload"); the native side keeps the MP4 audio and video that
 * answer. Scripts do not run under Robolectric, so the test speaks the script's side of the bridge;
 * the server stand-in serves the media.
 */
@RunWith(RobolectricTestRunner.class)
public class JsPageExtractionTest {

    private static JSONObject file(String mimeType, String url, String quality) throws Exception {
        return new JSONObject().put("mimeType", mimeType).put("url", url).put("qualityLabel", quality);
    }

    @Test
    public void keepsTheMp4StreamsThePageScriptReports() throws Exception {
        OnlineTestSupport.start();
        MobileDataType.getCustomNetworkTypeCodeFetchImmediately(true);
        // The phone's WebView provider.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
        AtomicReference<List<String>> found = new AtomicReference<>();
        JsExtractorYtbManager extractor = new JsExtractorYtbManager(new JsParseCallback() {
            public void onSuccess(List<ParsedItem> audioList, List<ParsedItem> videoList, String parseResult, String title, String author) {
                List<String> streams = new ArrayList<>();
                for (ParsedItem item : audioList) {
                    streams.add(item.getSuffix() + " " + item.getUrl());
                }
                for (ParsedItem item : videoList) {
                    streams.add(item.getSuffix() + " " + item.getResolution() + " " + item.getUrl());
                }
                streams.add(title + " by " + author);
                found.set(streams);
            }

            public void onError(Throwable throwable, String parseResult) {
                found.set(List.of(String.valueOf(throwable)));
            }
        }, "Pq7dLm2ZxC4", "https://m.youtube.com/watch?v=Pq7dLm2ZxC4", "ytb", false, false);
        extractor.useThirdJsExtractorYtbUrl();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(extractor.webView).getLastLoadedUrl().endsWith("&v=Pq7dLm2ZxC4"));

        String media = "https://www.youtube.com/videoplayback?id=Pq7dLm2ZxC4&expire=" + (System.currentTimeMillis() / 1000 + 3600) + "&itag=";
        JSONArray files = new JSONArray()
                .put(file("audio/mp4; codecs=\"mp4a.40.2\"", media + 140, ""))
                .put(file("video/webm; codecs=\"vp9\"", media + 248, "1080p"))
                .put(file("video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"", media + 18, "360p"));
        JSONObject param = new JSONObject().put("title", "Morning Light (Official Video)").put("author", "Ana Reyes").put("files", files);
        extractor.webView.handleMessage(new JSONObject().put("handlerName", "socialDownload")
                .put("data", new JSONObject().put("param", param).toString()).toString());

        long deadline = System.currentTimeMillis() + 15_000;
        while (found.get() == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(List.of("m4a " + media + 140, "mp4 360p " + media + 18, "Morning Light (Official Video) by Ana Reyes"), found.get());
    }

    private static String asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The pages that parse a video run the page and the scripts the app ships (scripts are read, not run, here). */
    @Test
    public void theParsePagesRunThePageAndScriptsTheAppShips() throws Exception {
        ActivityController<MainActivity> activity = ScreenTestSupport.startMain();
        MobileDataType.getCustomNetworkTypeCodeFetchImmediately(true);
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);

        // The hidden extractor page: the shipped index.html, then the bridge and the shipped script once half loaded.
        JsExtractorYtbManager extractor = new JsExtractorYtbManager(null, "Pq7dLm2ZxC4", "https://m.youtube.com/watch?v=Pq7dLm2ZxC4", "audio", false, false);
        extractor.useThirdJsExtractorYtbUrl();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/index.html?type=audio&method=all&v=Pq7dLm2ZxC4", shadowOf(extractor.webView).getLastLoadedUrl());
        assertTrue(asset("index.html").contains("<body>"));
        shadowOf(extractor.webView).getWebChromeClient().onProgressChanged(extractor.webView, 100);
        assertEquals(asset("local/p_web"), shadowOf(extractor.webView).getLastEvaluatedJavascript());

        // "Try on web": the app's browser on the song's watch page injects the shipped parse script once the page has its title.
        YParseFragment.safeShow(activity.get(), "https://m.youtube.com/watch?v=Pq7dLm2ZxC4");
        YParseFragment page = (YParseFragment) activity.get().getSupportFragmentManager().findFragmentByTag("parse_web");
        ScreenTestSupport.waitFor(() -> page.jsCode != null);
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "Morning Light (Official Video) - YouTube");
        assertEquals(asset("local/default_web"), shadowOf(page.webView).getLastEvaluatedJavascript());
        activity.pause().stop().destroy();
    }
}
