package app.download.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ralriren.utils.webview.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

import app.net.OnlineTestSupport;

/**
 * Job: a Vimeo clip's link found by page script (VimeoJsParser, as VmExtractorManager falls back to
 * it): a hidden page runs the script for the clip, which reports the link and the cookie it needs
 * over the bridge ("socialDownload"); an HLS link is asked for in its DASH form. Scripts do not run
 * under Robolectric, so the test speaks the script's side of the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class VimeoPageScriptTest {

    @Test
    public void passesOnTheLinkAndCookieThePageScriptFinds() throws Exception {
        OnlineTestSupport.start();
        // The phone's WebView provider.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
        AtomicReference<String> found = new AtomicReference<>();
        VimeoJsParser parser = new VimeoJsParser(new JsParseCallback() {
            public void onSuccess(String downloadUrl, String cookie) {
                found.set(downloadUrl + " | " + cookie);
            }

            public void onError(Throwable e) {
                found.set(String.valueOf(e));
            }
        }, "76979871", false, "low");
        parser.useJsParseVimUrl();
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView page = parser.bridgeWebView;
        assertEquals("file:///android_asset/index.html?id=76979871&isVideo=false&p=low", shadowOf(page).getLastLoadedUrl());

        JSONObject param = new JSONObject().put("title", "Night Drive")
                .put("url", "https://player.vimeo.com/play/76979871/hls/master.m3u8?s=1").put("cookie", "vuid=42");
        page.handleMessage(new JSONObject().put("handlerName", "socialDownload")
                .put("data", new JSONObject().put("param", param).toString()).toString());
        long deadline = System.currentTimeMillis() + 10_000;
        while (found.get() == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("https://player.vimeo.com/play/76979871/hls/master.m3u8?s=1&f=dash | vuid=42", found.get());
    }
}
