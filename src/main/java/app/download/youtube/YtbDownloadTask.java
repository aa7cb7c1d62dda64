/*
 * Runs one YouTube download in the background: it checks that the task is still live and the
 * network is up, asks YtbExtractorManager to resolve stream URLs, then either merges separate
 * video and audio through MergeDownloadClient or hands a single URL to Downloader2. When
 * extraction fails, it can fall back to asking the search API for a CDN copy of the file and
 * downloading that instead. The shared info object carries URL, state and flags across these
 * steps. Failures found after the download starts are marked with state 13 and reported through
 * the callback, while the earlier checks in startDoWorkInBackground throw instead.
 */
package app.download.youtube;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralriren.api.SearchApiFactory;
import com.ralriren.db.AppDatabase;
import com.ralriren.discover.dao.entity.ParsedEntity;
import com.ralriren.discover.dao.entity.SearchEntity;
import com.ralriren.discover.data.OneSong;
import com.ralriren.utils.download.MergeDownloadClient;
import com.ralriren.utils.download.WebDownloadInfo;
import com.ralriren.utils.download.WebDownloadManager;
import com.ralriren.utils.download.WebFastDownloadTask;
import com.ralriren.utils.exception.MxNoInternetException;
import com.ralriren.utils.http.HttpHelper;

import app.analytics.DownloadStartEvent;
import app.analytics.EventPoster2;
import app.netdata.MainDataRepository;
import app.network.MobileDataType;
import app.download5.ChunkStrategy;
import app.download5.Downloader2;

import analytics.cache.CacheRetryEvent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import model.FastDownloadTask;

import app.util.IoUtils;
import app.util.LogUtils;
import app.util.RequestBodies;
import app.util.RetryConfig;
import app.util.StatisticsUtil;
import app.util.StorageHelper;

import app.download6.DownloadTask;

/**
 * Extends WebFastDownloadTask and uses its inherited canceled flag, info, callback, context and
 * downloader fields and its FastDownloadListener.
 */
public class YtbDownloadTask extends WebFastDownloadTask {
    public String logTag = "YTBDownloadTask";
    public YtbDownloadTask(WebDownloadInfo info, Context context, DownloadTask.DownloadCallback downloadCallback) {
        super(info, context, downloadCallback);
    }
    @Override
    public void startDoWorkInBackground() throws Exception {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "startDoWorkInBackground YTBDownloadTask---isRetryDownload=" + info.isRetryDownload() +",getId="+info.getId());
        }
        if (canceled.get() || info.isCancelTask()) {
            throw new Exception("task canceled");
        }
        WebDownloadInfo task = WebDownloadManager.getInstance().getTask(info.getId());
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "startDoWorkInBackground YTBDownloadTask--getTask=" + task);
        }
        if (task == null) {
            throw new Exception("task canceled");
        }
        if(MobileDataType.isNetWorkNotAvailable()){
            throw new MxNoInternetException();
        }
        getUrlAndStartTask();
    }

    /**
     * Chooses between failing outright and a CDN fallback after extraction fails. The network
     * shortcut fires only when the device is offline and StorageHelper.isNetworkNetAvailable
     * accepts the throwable's message; a null throwable or any other message goes on to the retry
     * check.
     */
    private void downloadFailureFindCndFileRetry(boolean isVideo, Throwable th) {
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "downloadFailureFindCndFileRetry---isVideo=" + isVideo+",isRetryEnabled="+RetryConfig.isRetryEnabled());
        }
        // The label becomes the failure message if the CDN lookup finds nothing; for example,
        // isVideo false leaves it as "not find audio".
        String not_find_audio = "not find audio";
        if (isVideo) {
            not_find_audio = "not find video";
        }
        if (MobileDataType.isNetWorkNotAvailable()) {
            if(th!=null && StorageHelper.isNetworkNetAvailable(th.getMessage())){
                downloadFailed("network not available");
                return;
            }
        }
        if (RetryConfig.isRetryEnabled()) {
            findCdnFile(info.getFile_id(), isVideo, not_find_audio);
        } else {
            downloadFailed(th);
        }
    }
    private void getUrlAndStartTask(){
        // Any category other than exactly "video" maps to 0, so "audio" gives 0 and the onError
        // path later treats the task as audio. equals is called on getCategory, so the category
        // must not be null.
        int category = !info.getCategory().equals("video") ? 0 : 1;
        EventPoster2.appEventPoster.sendEvent(new DownloadStartEvent(info.getFile_id(), category));

        // onStart is raised before extraction, so listeners see the start even if parsing later
        // fails; findCdnFile sets the same state 10 when it switches to a CDN URL.
        info.setDownload_state(10);
        callback.onStart(info);
        if (LogUtils.logEnabled) {
            LogUtils.logDebug(logTag, "start---" + info.getUrl() + ",getName=" + info.getName());
        }
        // Extraction answers through this listener; only the WebDownloadInfo callbacks act, and
        // the ParsedEntity ones have empty bodies.
        YtbExtractorManager.getInstance().addTask(info, new ParseListener() {
            @Override
            public void onSuccess(ParsedEntity result) {

            }

            @Override
            public void onError(ParsedEntity parsedEntity, Throwable exception) {

            }

            // The parameter info shadows the field, so the retry flag is read through
            // YtbDownloadTask.this.info. The method exits without downloading if the task was
            // canceled, paused or is in state 11, or if it was removed from WebDownloadManager
            // while parsing ran.
            @Override
            public void onSuccess(WebDownloadInfo info) {
                //开启下载
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug(logTag, "onSuccess--silentInfo isCancelTask=" + info.isCancelTask() + ",getId=" + info.getId() + ",getDownload_state=" + info.getDownload_state() + ",getName=" + info.getName() + ",isRetryDownload=" + YtbDownloadTask.this.info.isRetryDownload());
                }
                if (canceled.get() || info.isCancelTask() || info.isPause() || info.getDownload_state() == 11) {
                    return;
                } else if (WebDownloadManager.getInstance().getTask(info.getId()) == null) {
                    return;
                }
                if (!TextUtils.isEmpty( info.getAudioUrl())) {//有合并文件的
                    downloadMergeThread();
                } else {
                    startDownloadTask();
                }
                if (YtbDownloadTask.this.info.isRetryDownload()) {
                    // The last two flags are true,false here, false,false in downloadFailed and
                    // false,true after a CDN switch, so each outcome of a retried download posts a
                    // different pair.
                    EventPoster2.appEventPoster.sendEvent(new CacheRetryEvent(info.getDb_id(), info.getFile_id(), "", "cache", true, false));
                }
            }

            @Override
            public void onError(WebDownloadInfo info, Throwable th) {
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug(logTag, "onExtractionError---" + th + ",isRetryDownload=" + YtbDownloadTask.this.info.isRetryDownload()+",isVideo="+(category!=0)+",isRetryDownload="+info.isRetryDownload());
                }
                // category is captured from the enclosing method, so a video task asks the CDN for
                // the movie URL and an audio task asks for the music URL.
                downloadFailureFindCndFileRetry(category!=0, th);
            }
        });
    }

    private void downloadFailed( String exStr){
        downloadFailed(new Throwable(exStr));
    }
    private void downloadFailed( Throwable th){
        info.setDownload_state(13);
        callback.onFailed(info, th);
        EventPoster2.appEventPoster.sendEvent(new CacheRetryEvent(info.getDb_id(), info.getFile_id(), "", "cache", false, false));
    }
    public MergeDownloadClient mergeTask;
    /**
     * Marks the task as a merge, so a later startDownload reruns mergeTask instead of Downloader2.
     * mergeTask is kept in a field so that cancelDownload and pauseDownload can reach it.
     */
    private void downloadMergeThread() {
        info.setThirdYtb(true);
        mergeTask=new MergeDownloadClient(callback,context,info);
        try {
            mergeTask.startDoWorkInBackground();
        } catch (Exception e) {
            info.setDownload_state(13);
            callback.onFailed(info, e);
        }
        staticsFileSave();
    }

    /**
     * Synchronously posts ytb_id and scene to fetchCdnFile and downloads from the returned CDN
     * link. A null body, result or song, an empty URL, or a URL rejected by
     * HttpHelper.checkUrlDownload all end in downloadFailed with not_fount_log. Any thrown error,
     * including one from the request itself, ends in downloadFailed with that throwable.
     */
    private void findCdnFile(String th_id, boolean isMV, String not_fount_log) {
        Map<String, String> params = new HashMap();
        params.put("ytb_id", th_id);
        params.put("scene", "download");
        Response<OneSong> execute = null;
        try {
            execute = SearchApiFactory.searchApi().fetchCdnFile(RequestBodies.createRequestBody(params)).execute();
            if (LogUtils.debugEnabled) {
                Log.d(logTag, "searchFromServer response=" + execute.body());
            }
            if (execute.body() == null || execute.body().getResult() == null) {
                downloadFailed(not_fount_log);
            } else {
                SearchEntity searchEntity = execute.body().getResult().getSong();
                if (searchEntity == null) {
                    downloadFailed(not_fount_log);
                } else {
                    String url = null;
                    if (isMV) {
                        url = searchEntity.getCdn_mov_url();
                    } else {
                        url = searchEntity.getCdn_msc_url();
                    }
                    if (TextUtils.isEmpty(url)) {
                        downloadFailed(not_fount_log);
                    } else if(HttpHelper.checkUrlDownload(url)){
                        // The repository update reads the parse type and URL back from info, so
                        // they must be set first.
                        info.setParseType("cdn");
                        info.setUrl(url);
                        info.setDownload_state(10);
                        MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance())).updateDownloadingTask(info.getFile_id(), info.getParseType(),info.getUrl(), 0L);
                        startDownloadTask();
                        EventPoster2.appEventPoster.sendEvent(new CacheRetryEvent(info.getDb_id(), info.getFile_id(), "", "cache", false, true));
                    }else{
                        downloadFailed(not_fount_log);
                    }
                }
                if (LogUtils.debugEnabled) {
                    Log.d(logTag, "searchFromServer searchEntity=" + searchEntity);
                }
            }
        } catch (Throwable th2) {
            downloadFailed(th2);
        }
        // Reached after both success and a caught failure, since the catch takes every Throwable;
        // execute is still null when the request itself threw.
        IoUtils.closeRetrofitResponse(execute);
        if (LogUtils.debugEnabled) {
            Log.d(logTag, "findCdnFile from server th_id=" + th_id + ",isMV=" + isMV);
        }
    }

    /**
     * Builds a FastDownloadTask from info and hands it to startDownload, unless
     * checkDbDownloadHistoryAndDeleteIfExist returns true, in which case nothing starts and no
     * callback fires here. Offline state and any exception become state 13 through onFailed.
     */
    private void startDownloadTask() {
        try {
            if(MobileDataType.isNetWorkNotAvailable()){
                throw new MxNoInternetException();
            }
            FastDownloadTask generateFastDownloadTaskByDownloadInfo = generateFastDownloadTaskByDownloadInfo();
            if (checkDbDownloadHistoryAndDeleteIfExist(generateFastDownloadTaskByDownloadInfo)) {
                return;
            }
            startDownload(generateFastDownloadTaskByDownloadInfo);
        } catch (Exception e) {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug(logTag, "YTBDownloadTask FastDownloadTask---" + e);
            }
            info.setDownload_state(13);
            callback.onFailed(info, e);
        }
    }

    @Override
    public boolean cancelDownload(String webId) {
        // The merge client is cancelled before the base task, while pauseDownload runs in the
        // reverse order.
        if (mergeTask != null) {
            mergeTask.cancelDownload();
        }
        return super.cancelDownload(webId);
    }

    @Override
    public void pauseDownload(String webId) {
        super.pauseDownload(webId);
        if (mergeTask != null) {
            mergeTask.pauseDownload();
        }
    }
    @Override
    public void startDownload(FastDownloadTask fastDownloadTask) {
        if (info.getUrl().contains("watch?v=")) {
            // a page url still has to be resolved into a stream url first
            getUrlAndStartTask();
            return;
        } else {
            // Merge tasks restart through their own client. Everything else goes to Downloader2
            // with ChunkStrategy(1), and the returned downloader is stored in the inherited field.
            if (info.isThirdYtb() && mergeTask != null) {
                try {
                    mergeTask.startDoWorkInBackground();
                } catch (Exception e) {
                    info.setDownload_state(13);
                    callback.onFailed(info, e);
                }
            } else {
                downloader = Downloader2.start(fastDownloadTask, 1.0F, new ChunkStrategy(1), context, new FastDownloadListener());
            }
        }
        staticsFileSave();
    }
    /**
     * Records the current time in StatisticsUtil.lastRequestTime; it is called after each merge
     * start and after each startDownload that does not go back to extraction.
     */
    public void staticsFileSave() {
        StatisticsUtil.lastRequestTime = System.currentTimeMillis();
    }
}
