/*
 * Logs each page-load progress change of a WebView, with the importer's tag, when debug logging is
 * on, after keeping the default WebChromeClient behaviour by calling super.
 */
package app.importer;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.util.LogUtils;

public class ProgressLogChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (LogUtils.debugEnabled) {
            Log.d(ExternalMusicImporter.TAG, "SpotifyToken onProgressChanged newProgress=" + newProgress);
        }
    }
}
