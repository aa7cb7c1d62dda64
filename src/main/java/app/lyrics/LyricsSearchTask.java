/*
 * Searches for lyrics for one song and hands one MaxLyricsEntity to the callback, running the
 * whole search on whatever thread calls run. The chain of sources depends on vid and hasEditTitle:
 * the lrclib JSON API, subtitle or id lookups through LyricsSearcher, a Google results page
 * fetched over HTTP with a Jsoup fallback, and a hidden WebView loading the same search. The
 * WebView part runs on the main thread while the worker waits on a CountDownLatch for up to 8
 * seconds, sharing lrcResult, lastPageUrl and pageLoadCount with the page callbacks. HTML
 * fragments are reduced to plain text lines by br2nl before use.
 */
package app.lyrics;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import app.util.AppExecutors;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.ThreadUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralriren.dao.entity.LyricsEntity;
import com.ralriren.dao.entity.MaxLyricsEntity;
import com.ralriren.dao.entity.YtbParsedEntity;
import com.ralriren.player.lyrics.LyricsConfig;
import com.ralriren.utils.LanguageUtil;
import com.ralriren.utils.http.HttpHelper;
import com.ralriren.utils.http.UserAgentUtils;

import net.client.HttpClientFactory;
import net.downloader.DefaultWebpageDownloader;
import net.downloader.WebpageDownloader;
import net.rentarex.DownloadRequest;
import net.result.ApiResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class LyricsSearchTask implements Runnable {
    public static String TAG = "LyricsSearch";
    public final String title;
    /**
     * Not final because getLrcByWebView may reset it to an empty string; a null artist given to
     * the constructor is kept as null.
     */
    public String artist;
    public final String path;
    public final SearchCallback callback;
    /**
     * When true, the video id is ignored and only lrclib and Google are tried.
     */
    public boolean hasEditTitle;
    /**
     * Treated as milliseconds: lrclib receives duration/1000, so 215000 becomes "&duration=215",
     * and values of 1000 or less are not sent.
     */
    public long duration;
    /**
     * Created and destroyed only on the main thread; it is null outside a web search, and
     * destroyWebView sets it back to null.
     */
    public WebView webView;
    /**
     * URL of the last page whose finish was handled; a repeated onPageFinished for the same URL is
     * ignored so the page is not parsed twice.
     */
    public AtomicReference<String> lastPageUrl = new AtomicReference<>();
    /**
     * Written by the JavaScript callback on the main thread and read by the worker after the latch
     * wait; the countDown after set makes the written text visible to the waiting thread.
     */
    public AtomicReference<String> lrcResult = new AtomicReference<>();
    /**
     * Counts handled page finishes since the latest onPageStarted; a second finish without a lyric
     * node ends the wait early.
     */
    public AtomicInteger pageLoadCount = new AtomicInteger();
    public String vid;

    public LyricsSearchTask(String title, String artist, String path, String vid, SearchCallback callback, boolean hasEditTitle, long duration) {
        this.title = title;
        // 元数据artist 为 <unknown> 是无效信息
        if (!TextUtils.equals(artist, MediaStore.UNKNOWN_STRING) && !TextUtils.equals(artist, "unknown")) {
            this.artist = artist;
        } else {
            this.artist = "";
        }
        this.path = path;
        this.callback = callback;
        this.hasEditTitle = hasEditTitle;
        this.duration = duration;
        this.vid = vid;
    }

    /**
     * Blocks until every source in the chain has answered, so it must not run on the main thread:
     * the WebView work is posted there, and the latch wait would hold that thread for the full 8
     * seconds.
     */
    @Override
    public void run() {
        String newTitle = title;
        startLyricsSearch(newTitle, path, vid);
    }

    private void startLyricsSearch(String newTitle, String path, String vid) {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "startLyricsSearch newTitle=" + newTitle + ",hasEditTitle=" + hasEditTitle + ",vid=" + vid + ",path=" + path
                    + "，isGoogleEnabled=" + LyricsConfig.isGoogleEnabled() + "，isLrcLibEnabled=" + LyricsConfig.isLrcLibEnabled());
        }
        LyricsEntity lyricsEntity = null;
        // Third-party search is used for edited titles, for an empty or "null" vid, and for
        // all-digit ids such as "12345", which are not video ids.
        if (hasEditTitle || isEmptyLyrics(vid) || TextUtils.isDigitsOnly(vid)) {
            lyricsEntity = getLyricsFromThird(newTitle);
        } else {
            boolean isMusic = LyricsSearcher.isMusicYtbFromId(vid);
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "startLyricsSearch isMusic=" + isMusic + ",vid=" + vid);
            }
            // Music ids skip the subtitle lookup and go straight to the music chain.
            if (isMusic) {
                lyricsEntity = getMusicLyrics(newTitle);
            } else {
                YtbParsedEntity parsedEntity = LyricsSearcher.parseById(vid);
                if (LogUtils.debugEnabled) {
                    Log.d(TAG, "startLyricsSearch parsedEntity getSubtitlesUrl=" + parsedEntity.getSubtitlesUrl() + "," +
                            "getMusicVideoType=" + parsedEntity.getMusicVideoType());
                }
                // Subtitles come first; an empty or "null" subtitle text counts as not found and
                // leads to the fallback below.
                if (!TextUtils.isEmpty(parsedEntity.getSubtitlesUrl())) {
                    lyricsEntity = LyricsSearcher.getLyricsFromYSubtitleUrl(parsedEntity.getSubtitlesUrl());
                }
                if (lyricsEntity == null || isEmptyLyrics(lyricsEntity.getLyrics())) {
                    // Music-only videos use the same chain as music ids, which also tries
                    // searchLyricsFromId; other videos use lrclib and then Google.
                    if (LyricsSearcher.isMusicOnly(parsedEntity.getMusicVideoType())) {
                        lyricsEntity = getMusicLyrics(newTitle);
                    } else {
                        lyricsEntity = getLyricsFromThird(newTitle);
                    }
                }

            }
        }
        // Defaults keep the callback firing with empty lyrics and source when no source returned
        // anything.
        String lyrics = "";
        String lyricsFrom = "";
        if (lyricsEntity != null) {
            lyrics = lyricsEntity.getLyrics();
            lyricsFrom = lyricsEntity.getLyrics_from();
        }
        // 将结果回调
        MaxLyricsEntity lyricsEntity2 = getMaxLyricsEntity(lyrics, path, lyricsFrom);
        callback.searchResult(lyricsEntity2);
    }

    @NonNull
    private MaxLyricsEntity getMaxLyricsEntity(String lyrics, String path, String lyricsFrom) {
        MaxLyricsEntity lyricsEntity2 = new MaxLyricsEntity();
        lyricsEntity2.setPath(path);
        lyricsEntity2.setLyrics(lyrics);
        lyricsEntity2.setLyricsFrom(lyricsFrom);
        lyricsEntity2.setArtist(artist);
        lyricsEntity2.setTitle(title);
        lyricsEntity2.setOnline(!TextUtils.isEmpty(path) && !path.contains("/"));// 路径不含“/”视为在线歌曲
        lyricsEntity2.setFromGoogle(!isEmptyLyrics(lyrics));
        return lyricsEntity2;
    }

    /**
     * Order is lrclib, then LyricsSearcher.searchLyricsFromId(vid), then Google; lrclib returns
     * null instead of empty text, so the null test alone is enough there.
     */
    private LyricsEntity getMusicLyrics(String title2) {
        LyricsEntity lyricsEntity;// 是音乐，直接走第三方
        lyricsEntity = getLyricsFromLrcLib(title2);
        if (lyricsEntity == null) {
            lyricsEntity = LyricsSearcher.searchLyricsFromId(vid);
            if (lyricsEntity == null || isEmptyLyrics(lyricsEntity.getLyrics())) {
                lyricsEntity = getLyricsFromGoogle(title2);
            }
        }
        return lyricsEntity;
    }

    /**
     * Tries lrclib first and falls back to Google when lrclib gave nothing.
     */
    private LyricsEntity getLyricsFromThird(String title) {
        LyricsEntity lyricsEntity;
        lyricsEntity = getLyricsFromLrcLib(title);
        if (lyricsEntity == null || TextUtils.isEmpty(lyricsEntity.getLyrics())) {
            lyricsEntity = getLyricsFromGoogle(title);
        }
        return lyricsEntity;
    }

    /**
     * The HTTP page search runs first and returns as soon as it yields text; otherwise the WebView
     * search runs. Returns null when Google is disabled or both ways find nothing.
     */
    private LyricsEntity getLyricsFromGoogle(String title) {
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "getLyricsFromGoogle isGoogleEnabled=" + LyricsConfig.isGoogleEnabled() + ",isGoogleApiEnabled=" +
                    LyricsConfig.isGoogleApiEnabled() + ",isGoogleWebEnabled=" + LyricsConfig.isGoogleWebEnabled());
        }
        LyricsEntity lyricsEntity = null;
        if (LyricsConfig.isGoogleEnabled()) {
            if (LyricsConfig.isGoogleApiEnabled()) {
                String lrc = getLyricsByDefault(LyricsConfig.getGoogleSearchSite(), title, LyricsConfig.getGoogleRootNodeConfig(), LyricsConfig.getGoogleSecondNodesConfig());
                if (!isEmptyLyrics(lrc)) {
                    lyricsEntity = createLyricsEntity("google", lrc);
                    return lyricsEntity;
                }
            }

            if (LyricsConfig.isGoogleWebEnabled()) {
                // Released by the page callback on a found lyric node, on a second page finish
                // without one, or on a parse error.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                getLrcByWebView(countDownLatch);
                try {
                    // Whether the wait timed out or was interrupted is not checked; lrcResult is
                    // simply read afterwards.
                    countDownLatch.await(8, TimeUnit.SECONDS);
                } catch (Throwable e) {
                    // ignore
                }
                // Tears the WebView down however the wait ended, so a page still loading after the
                // timeout is stopped.
                finishWebFind(this);
                if (!TextUtils.isEmpty(lrcResult.get())) {
                    lyricsEntity = createLyricsEntity("google", lrcResult.get());
                }
            }

        }
        return lyricsEntity;
    }

    private LyricsEntity createLyricsEntity(String from, String lyrics) {
        LyricsEntity lyricsEntity = new LyricsEntity();
        lyricsEntity.setLyrics_from(from);
        lyricsEntity.setLyrics(lyrics);
        return lyricsEntity;
    }

    /**
     * Returns null when lrclib is disabled or returns empty or "null" text, so callers can test
     * for null alone.
     */
    private LyricsEntity getLyricsFromLrcLib(String title) {
        LyricsEntity lyricsEntity = null;
        if (LyricsConfig.isLrcLibEnabled()) {
            String lrc = searchLyricsByLrcLibSite(LyricsConfig.getLrcLibSearchSite(), title, artist, LyricsConfig.getLrcLibRootNodeConfig(), LyricsConfig.getLrcLibSecondNodesConfig(), duration);
            if (!isEmptyLyrics(lrc)) {
                lyricsEntity = createLyricsEntity("lrclib", lrc);
            }
        }
        return lyricsEntity;
    }


    /**
     * Must run on the main thread. Loading a blank page and stopping it comes before destroy, and
     * errors are swallowed. Setting the field to null turns the second call from finishWebFind
     * into a no-op.
     */
    private void destroyWebView() {
        if (webView != null) {
            try {
                webView.loadUrl("about:blank");
                webView.setWebChromeClient(null);
                webView.clearHistory();
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
            } catch (Throwable e) {
                // ignore
            }
            webView = null;
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void getLrcByWebView(CountDownLatch countDownLatch) {
        if (artist == null || TextUtils.equals(artist, MediaStore.UNKNOWN_STRING) || TextUtils.equals(artist, "unknown")) {
            artist = "";
        }
        // Title "Hello" with artist "Adele" gives "Hello Adele", which is encoded to
        // "Hello%20Adele" before " lyrics" is appended.
        String url = TextUtils.isEmpty(artist) ? title : title + " " + artist;
        // 必须主线程执行
        AppExecutors.getInstance().mainThread().execute(() -> {
            // The WebView is built with StorageHelper.getInstance() as its context.
            webView = new WebView(StorageHelper.getInstance());
            String baseUrl = Uri.encode(url);
            webView.loadUrl(LyricsConfig.getGoogleSearchSite() + baseUrl + " lyrics");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (LogUtils.debugEnabled) {
                        Log.d(TAG, "onPageFinished-----------url=" + url);
                    }
                    if (!TextUtils.equals(url, lastPageUrl.get())) {
                        lastPageUrl.set(url);
                    } else {
                        return;
                    }
                    // The page HTML comes back as a JSON string literal, so its escapes must be
                    // undone before parsing.
                    webView.evaluateJavascript("(function() { return document.documentElement.outerHTML; })();", s -> {
                        try {
                            s = s.replace("\\u003C", "<").replace("\\u003E", ">").replace("\\\"", "\"").replace("\\n", "\n").replace("\\/", "/");
                            Element doc = Jsoup.parse(s);
                            Elements elements = doc.select(LyricsConfig.getGoogleRootNodeConfig());
                            Element lyricElement = elements.first();
                            if (LogUtils.debugEnabled) {
                                LogUtils.myLongLog(TAG, "getWebTopLyric lyricElement is null=" + (lyricElement == null));
                            }
                            pageLoadCount.incrementAndGet();
                            if (lyricElement != null) {
                                String htmlLyric = lyricElement.html();
                                Document lrcDoc = Jsoup.parse(htmlLyric);
                                if (LogUtils.debugEnabled) {
                                    Log.d(TAG, "onPageFinished-----------parse finished");
                                }
                                // Each element matched by the second selector becomes one lyric
                                // line ending in a newline; no match leaves lrcTxt empty, which
                                // getLyricsFromGoogle treats as not found.
                                List<String> eachText = lrcDoc.select(LyricsConfig.getGoogleSecondNodesConfig()).eachText();
                                if (LogUtils.debugEnabled) {
                                    Log.d(TAG, "onPageFinished-----------lines=" + eachText);
                                }
                                String lrcTxt = "";
                                if (!eachText.isEmpty()) {
                                    StringBuilder lrcBuilder = new StringBuilder();
                                    for (String line : eachText) {
                                        lrcBuilder.append(line).append("\n");
                                    }
                                    lrcTxt = lrcBuilder.toString();
                                }
                                if (LogUtils.debugEnabled) {
                                    Log.d(TAG, "onPageFinished-----------lrcTxt-" + lrcTxt + ",callBack=" + callback);
                                }
                                lrcResult.set(lrcTxt);
                                countDownLatch.countDown();
                                finishWebFind(LyricsSearchTask.this);
                            } else {
                                // A first page without the node keeps the worker waiting in case
                                // another page follows; only a second handled finish since the
                                // latest start ends the wait. If that never happens, the 8-second
                                // timeout ends it.
                                if (pageLoadCount.get() == 2) {
                                    countDownLatch.countDown();
                                    finishWebFind(LyricsSearchTask.this);
                                }
                            }
                        } catch (Throwable e) {
                            // Releases the worker on any parse failure; the WebView is then
                            // destroyed by getLyricsFromGoogle after the wait.
                            countDownLatch.countDown();
                        }
                    });
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Because the count restarts here, reaching 2 needs two handled finishes with
                    // no page start between them.
                    pageLoadCount.set(0);
                }
            });
        });
    }

    /**
     * Builds the query by appending the raw title and artist with only "&" escaped, so "Tom &
     * Jerry" becomes "Tom %26 Jerry lyrics". Takes the first node matching rootNodeConfig, narrows
     * it by nodesConfig when that is set, and formats the result; any error gives "".
     */
    private String getLyricsByDefault(String url, String newTitle, String rootNodeConfig, String nodesConfig) {
        String search_content = "";
        try {
            String newUrl;
            if (!isEmptyLyrics(artist)) {
                newUrl = url + (newTitle.replaceAll("&", "%26") + " " + (artist.replaceAll("&", "%26")) + " lyrics");
            } else {
                newUrl = url + (newTitle.replaceAll("&", "%26")) + " lyrics";
            }
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "getLyricsByDefault key=" + newUrl + ",rootNode=" + rootNodeConfig + ",nodesConfig=" + nodesConfig);
            }
            search_content = queryLyrics(newUrl);

            if (LogUtils.debugEnabled) {
                Log.e(TAG, "getTopLyric search_content is empty=" + isEmptyLyrics(search_content));
            }
            // An empty download is retried with Jsoup's own HTTP client.
            if (isEmptyLyrics(search_content)) {
                return getUseJsoup(newUrl, rootNodeConfig, nodesConfig);
            }

            Document doc = Jsoup.parse(search_content);
            Elements elements = doc.select(rootNodeConfig);
            Element lyricElement = elements.first();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "getTopLyric lyricElement is null=" + (lyricElement == null));
            }
            if (lyricElement == null) {
                return "";
            }
            String lrc = lyricElement.html();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "getTopLyric nodesConfig=" + nodesConfig + ",lrc isEmpty=" + isEmptyLyrics(lrc));
            }
            // With no second selector the whole root node's inner HTML is used; otherwise the
            // inner HTML of all matches is joined.
            if (!isEmptyLyrics(lrc) && !isEmptyLyrics(nodesConfig)) {
                lrc = Jsoup.parse(lrc).select(nodesConfig).html();
            }
            return checkAndFormatLrc(lrc);
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "getLyricsByDefault error=", e);
            }
        }
        return "";
    }

    @NonNull
    private String checkAndFormatLrc(String lrc) {
        String newLrc = "";
        if (!isEmptyLyrics(lrc)) {
            newLrc = br2nl(lrc).trim();
        }
        return newLrc;
    }

    /**
     * Called once per run, on the thread that ran the search.
     */
    public interface SearchCallback {
        void searchResult(MaxLyricsEntity lyrics);
    }


    /**
     * Fills the {title} and {artist} placeholders of the configured URL, queries it, and reads
     * lyrics from a JSON object or from the first array element whose lyrics are non-empty. Errors
     * give "", and the result passes through checkAndFormatLrc.
     */
    private String searchLyricsByLrcLibSite(String baseUrl, String title, String artist, String firstLrcKey, String secondLrcKey, long duration) {
        String newLrc = "";
        try {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "searchLyricsByLrcLibSite url=" + baseUrl + ",title=" + title + ",artist=" + artist + ",first=" + firstLrcKey + ",second=" + secondLrcKey+",duration=" + duration);
            }
            // An empty or "null" lrclib URL means no lrclib search.
            if (isEmptyLyrics(baseUrl)) {
                return "";
            }
            String lastUrl = baseUrl.replace("{title}", Uri.encode(title)).replace("{artist}", Uri.encode(artist));
            if (duration > 1000) {
                lastUrl = lastUrl + "&duration=" + (duration/1000);
            }
            // Without an artist the lrclib get endpoint is swapped for the search endpoint, whose
            // array answer is handled by the loop below.
            if (TextUtils.isEmpty(artist)) {
                if (lastUrl.contains("https://lrclib.net/api/get?")) {
                    lastUrl = lastUrl.replace("https://lrclib.net/api/get?", "https://lrclib.net/api/search?");
                }
            }
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "searchLyricsByLrcLibSite lastUrl=" + lastUrl + "\nfirst=" + firstLrcKey + ",second=" + secondLrcKey);
            }
            String json = HttpHelper.getHttpStringByOkhttp(lastUrl, getRequestHeader(), null);
            JsonElement jsonElement = JsonParser.parseString(json);
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "searchLyricsByLrcLibSite isJsonArray=" + jsonElement.isJsonArray() + ",isJsonObject=" + jsonElement.isJsonObject());
            }
            // An array is scanned in order and the loop stops at the first entry with usable
            // lyrics.
            if (jsonElement.isJsonArray()) {
                // 解析json
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                if (!jsonArray.isEmpty()) {
                    for (JsonElement o : jsonArray) {
                        newLrc = getLrcFromJsonElement(o, firstLrcKey, secondLrcKey);
                        if (!isEmptyLyrics(newLrc)) {
                            break;
                        }
                    }
                }
            } else if (jsonElement.isJsonObject()) {
                newLrc = getLrcFromJsonElement(jsonElement, firstLrcKey, secondLrcKey);
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "searchLyricsByThirdSite error", e);
            }
        }
        newLrc = checkAndFormatLrc(newLrc);
        if (LogUtils.debugEnabled) {
            Log.e(TAG, "searchLyricsByLrcLibSite lrc=" + newLrc);
        }
        return newLrc;
    }


    /**
     * The second key is preferred and the first is the fallback. A JSON null value is neither
     * primitive nor array, so it is skipped and the other key is tried. A non-object element
     * throws here, which ends the lrclib search through the caller's catch.
     */
    private String getLrcFromJsonElement(JsonElement jsonElement, String firstLrcKey, String secondLrcKey) {
        String newLrc = "";
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (!isEmptyLyrics(secondLrcKey) && jsonObject.has(secondLrcKey)) {
            JsonElement element = jsonObject.get(secondLrcKey);
            // Gson's getAsString on an array works only for a one-element array and throws for any
            // other size.
            if (element.isJsonPrimitive() || element.isJsonArray()) {
                newLrc = element.getAsString();
            }
        }
        if (isEmptyLyrics(newLrc) && !isEmptyLyrics(firstLrcKey) && jsonObject.has(firstLrcKey)) {
            JsonElement element = jsonObject.get(firstLrcKey);
            if (element.isJsonPrimitive() || element.isJsonArray()) {
                newLrc = element.getAsString();
            }
        }

        return newLrc;
    }

    /**
     * A new map is built on each call; Accept-Language leads with the device locale, followed by
     * fixed weighted fallbacks.
     */
    private Map<String, String> getRequestHeader() {
        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Connection", "keep-alive");
        requestHeaders.put("User-Agent", UserAgentUtils.USER_AGENT);
        requestHeaders.put("Accept", "*/*");
        requestHeaders.put("Sec-Fetch-Site", "none");
        requestHeaders.put("Sec-Fetch-Mode", "cors");
        requestHeaders.put("Sec-Fetch-Dest", "empty");
        requestHeaders.put("Accept-Encoding", "gzip, deflate");
        requestHeaders.put("Accept-Language", LanguageUtil.getLocaleLanguage() + ";q=0.7,en;q=0.6,en-US;q=0.5,ko;q=0.4,my;q=0.3,nl;q=0.2");
        return requestHeaders;
    }


    // 保证ui线程
    public static void finishWebFind(LyricsSearchTask task) {
        // Called both from the page callback and after the latch wait, so teardown can be
        // requested twice; the second request finds webView null.
        task.webFindLrcFinished();
    }

    // 保证ui线程
    private void webFindLrcFinished() {
        // Destroys the WebView directly on the main thread, and posts the teardown there from any
        // other thread.
        if (ThreadUtils.isMainThread()) {
            destroyWebView();
        } else {
            AppExecutors.getInstance().mainThread().execute(LyricsSearchTask.this::destroyWebView);
        }
    }

    /**
     * Fetches the page with Jsoup's default headers; any fetch error, a missing root node or an
     * empty match gives "".
     */
    private String getUseJsoup(String url, String rootNodeConfig, String nodesConfig) {
        Element doc = null;
        try {
            doc = Jsoup.connect(url).get();
        } catch (Throwable e) {
            // ignore
        }
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "getUseJsoup doc is null=" + (doc == null));
        }
        if (doc == null) {
            return "";
        }
        Elements elements = doc.select(rootNodeConfig);
        Element lyricElement = elements.first();
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "getUseJsoup lyricElement=" + lyricElement);
        }
        if (lyricElement == null) {
            return "";
        }
        String lrc = lyricElement.html();
        if (LogUtils.debugEnabled) {
            Log.d(TAG, "getUseJsoup nodesConfig=" + nodesConfig + ",lrc=" + lrc);
        }
        if (!isEmptyLyrics(lrc) && !isEmptyLyrics(nodesConfig)) {
            lrc = Jsoup.parse(lrc).select(nodesConfig).html();
        }
        lrc = checkAndFormatLrc(lrc);
        return lrc;
    }

    /**
     * The four-character text "null" counts as empty, as do null and "".
     */
    private boolean isEmptyLyrics(String lrc) {
        return TextUtils.isEmpty(lrc) || TextUtils.equals(lrc, "null");
    }

    /**
     * Plain "<br>" tags are removed before parsing, so only other br spellings and <p> produce
     * line breaks. Markers are inserted as literal backslash-n text, and pretty printing is off so
     * they survive until turned into real newlines. Clean then strips every tag, and &nbsp;
     * becomes a space.
     */
    private String br2nl(String html) {
        // Null input returns null.
        if (html == null) {
            return  null;
        }
        try {
            html = html.replaceAll("<br>", "");
            Document document = Jsoup.parse(html);
            document.outputSettings(new Document.OutputSettings().prettyPrint(false));//makes html() preserve linebreaks and spacing
            document.select("br").append("\\n");
            document.select("p").prepend("\\n\\n");
            // The pattern matches a literal backslash followed by n, so the inserted markers
            // become real newlines, e.g. "<p>x</p>" turns into "<p>\n\nx</p>".
            String s = document.html().replaceAll("\\\\n", "\n");
            return Jsoup.clean(s, "", Safelist.none(), new Document.OutputSettings().prettyPrint(false)).replaceAll("&nbsp;", " ");
        }catch (Throwable e){
            // On failure only the markers are converted; tags are kept, and "<br>" is already
            // removed if the failure came after that step.
            return html.replaceAll("\\\\n", "\n");
        }
    }

    private String queryLyrics(String url) {
        // Uses the same browser-like headers as the lrclib request.
        return queryLyrics(url, getRequestHeader());
    }

    /**
     * Any exception from the download becomes "", so callers only need to test for empty.
     */
    private String queryLyrics(String url, Map<String, String> headers) {
        String search_content;
        try {
            search_content = get_html(url, headers);
        } catch (Exception ex) {
            search_content = "";
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "queryLyrics error", ex);
            }
        }
        return search_content;
    }

    /**
     * Builds a new downloader for each request and returns result.data() without checking ok();
     * callers test the text with isEmptyLyrics, which also covers null. Any exception gives "".
     */
    public String get_html(String url, Map<String, String> header_parameters) {
        try {
            WebpageDownloader webpageDownloader = new DefaultWebpageDownloader(HttpClientFactory.buildDefault());
            final DownloadRequest request = new DownloadRequest(url);
            if (header_parameters != null) {
                final Set<String> keys = header_parameters.keySet();
                for (String key : keys) {
                    request.header(key, header_parameters.get(key));
                }
            }
            ApiResult<String> result = webpageDownloader.downloadWebpage(request);
            if (LogUtils.debugEnabled) {
                Log.d(TAG, url + ",isSuccessful=" + result.ok());
            }
            return result.data();
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "get_html error", e);
            }
            return "";
        }


    }

}
