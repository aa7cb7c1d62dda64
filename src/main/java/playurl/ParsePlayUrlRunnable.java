/*
 * Turns a page URL into a playable audio URL on whatever thread runs it, and reports the outcome
 * through ResultCallback with no thread hop. run() stops early when there is no network or no
 * usable id. It then looks for stored links that pass an online validity check: first the saved
 * audio list, then the last played link, which wins when both are valid. Only when neither gives a
 * link does it start an AudioUrlExtractor, whose callbacks report the result and save a newly
 * extracted link for later runs.
 */
package playurl;

import android.text.TextUtils;
import android.util.Log;

import com.ralriren.db.NetApiDatabase;
import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.ParsedItem;
import com.ralriren.discover.dao.entity.PlayParsedEntity;
import com.ralriren.utils.exception.MxNoInternetException;
import com.ralriren.utils.http.HttpHelper;

import app.download.youtube.AudioUrlExtractor;

import java.io.InterruptedIOException;

import app.netdata.NetApiRepository;

import app.network.MobileDataType;

import app.util.LogUtils;
import app.util.Pair2;
import app.util.RetryConfig;
import app.util.StorageHelper;

/**
 * 获取可播放的解析链接，优先使用已缓存的有效链接
 */
public class ParsePlayUrlRunnable implements Runnable {
    public String url;
    /**
     * Must be non-null, because postCallback calls it without a check.
     */
    public ResultCallback callback;
    public String tag = "ParsePlayUrlRunnable";

    public interface ResultCallback {
        /**
         * 返回解析是否成功、解析后的链接和异常
         */
        void onResult(boolean parsed, String parsedUrl, Throwable throwable);
    }


    public ParsePlayUrlRunnable(String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    private void postCallback(final boolean parsed, final String parsedUrl, final Throwable error) {
        callback.onResult(parsed, parsedUrl, error);
    }

    private String getFileId(String url) {
        if (TextUtils.isEmpty(url)) return "";
        url = url.split("&")[0];
        if (url.contains("v=")) {
            int index = url.indexOf("v=");
            url = url.substring(index + 2);
        }
        return url;
    }

    @Override
    public void run() {
        // A network type code of "0" ends the run before any lookup, with a failure carrying
        // MxNoInternetException.
        if (MobileDataType.getCustomNetworkTypeCodeFetchImmediately(false).equals("0")) {
            postCallback(false, url, new MxNoInternetException());
            return;
        }

        String videoId = getFileId(url);
        if (LogUtils.debugEnabled) {
            Log.d(tag, "videoId=" + videoId + ",parsedUrl=" + url);
        }

        // An empty id is also reported with MxNoInternetException, so callers cannot tell it apart
        // from a missing connection by exception type.
        if (TextUtils.isEmpty(videoId)) {
            postCallback(false, url, new MxNoInternetException());
            return;
        }

        ParsedEntity parsedEntity = NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance())).getParsedAudioListEntity(videoId);
        String fetchPlayUrlFromStorage = "";
        if(parsedEntity != null && parsedEntity.getAudio_list() != null && !parsedEntity.getAudio_list().isEmpty()) {
            if (LogUtils.debugEnabled) {
                Log.d(tag, "以前下载过，已解析，尝试获取一下连接");
            }
            // Each saved link is checked online in list order and the first valid one is kept,
            // which can cost one network check per item.
            for (ParsedItem parsedItem : parsedEntity.getAudio_list()) {
                    if(HttpHelper.checkOnlineUrlIsValid(parsedItem.getUrl())) {
                        fetchPlayUrlFromStorage = parsedItem.getUrl();
                        if (LogUtils.debugEnabled) {
                            Log.d(tag, "已缓存可以直接播放，url=" + fetchPlayUrlFromStorage);
                        }
                        break;
                    }
            }
        }

        String lastParsedUrl = NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance())).getPlayParsedUrlFromById(videoId);
        if (LogUtils.debugEnabled) {
            Log.d(tag, "以前播放过的url=" + lastParsedUrl);
        }
        // The last played link is checked even when a list link was already found, and if it is
        // valid it replaces that link.
        if (!TextUtils.isEmpty(lastParsedUrl)) {
            //检查一下是否有效，
            if (HttpHelper.checkOnlineUrlIsValid(lastParsedUrl)) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "已缓存可以直接播放，2url="+lastParsedUrl);
                }
                fetchPlayUrlFromStorage = lastParsedUrl;
            }
        }

        if (!TextUtils.isEmpty(fetchPlayUrlFromStorage)) {
            postCallback(true, fetchPlayUrlFromStorage, null);
            return;
        }

        // run() itself reports nothing further; the result comes from the ExtractionCallback
        // overrides.
        ExtractionCallback extractionCallback = new ExtractionCallback();
        extractionCallback.extract(url, videoId, "playing");
    }

    public class ExtractionCallback extends AudioUrlExtractor {
        @Override
        public void onExtractionAudioListFormats(Pair2<String, String> audioUrl, String audioTitle, String idRemote, int ydlVersion, String vid) {
            if (LogUtils.debugEnabled) {
                Log.d(tag,  "onExtractionAudioListFormats videoId="+vid+",title="+audioTitle+",url="+idRemote+"\naudioInfo=" + audioUrl + ",isRetryEnabled=" + RetryConfig.isRetryEnabled());
            }

            if (audioUrl != null) {
                // The caller is told of success before the link is saved under this id, so a later
                // run can reuse it after an online check.
                notifyResult(ParsePlayUrlRunnable.this, true, audioUrl.getKey(), null);

                PlayParsedEntity playParsedEntity = new PlayParsedEntity();
                playParsedEntity.setParsed_url(audioUrl.getKey());
                playParsedEntity.setTh_id(vid);
                NetApiRepository.getInstance(NetApiDatabase.getInstance(StorageHelper.getInstance())).insertPlayParsedEntity(playParsedEntity);
            }
            //解析出异常
            else {
                // On an empty result, the failure reports idRemote as the link, not the original
                // url.
                notifyResult(ParsePlayUrlRunnable.this, false, idRemote, new Throwable("audio list empty"));
            }

        }

        @Override
        public void onExtractionError(Throwable e, String videoUrl) {
            // An InterruptedIOException is dropped without calling the callback, so a caller
            // waiting on it gets no result for that extraction.
            if (e instanceof InterruptedIOException) {
                if (LogUtils.debugEnabled) {
                    Log.d(tag, "InterruptedIOException throw by our-------");
                }
                return;
            }
            if (LogUtils.debugEnabled) {
                Log.d(tag, "onExtractionError e="+e);
            }
            notifyResult(ParsePlayUrlRunnable.this, false, videoUrl, e);
        }
    }

    /**
     * Static route from the inner ExtractionCallback to the enclosing runnable's callback, with
     * the same arguments passed through.
     */
    public static void notifyResult(ParsePlayUrlRunnable runnable, boolean parsed, String parsedUrl, Throwable error) {
        runnable.postCallback(parsed, parsedUrl, error);
    }
}
