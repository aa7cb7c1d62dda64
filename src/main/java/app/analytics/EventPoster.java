/*
 * Sends collected analytics events to remote log endpoints over Retrofit. Batches come from
 * EventPoster2 posters: postDataToServer splits their maps into app events, error events and all
 * other events, posts each group to its own endpoint and reports start, success or failure back to
 * the posters. doRun is the regular entry and is guarded by the static running flag.
 * postAsapEvents handles posters flagged for early posting, and startPostOneEventImmediately posts
 * a ready list directly. The network calls block the calling thread; startTryToPostImmediately
 * moves the batch onto the network executor.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.AppExecutors;
import app.util.GsonProvider;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.RequestBodies;
import app.util.StorageHelper;

import com.ralriren.api.ApiFactory;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import log.LogInterceptor;
import log.LogService;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * @description: 上报事件
 */
public class EventPoster {

    private static final String TAG = "post_event_r";

    /**
     * Shared by all instances and set while doRun is posting, so a second caller returns at once
     * instead of starting another batch.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);

    public Context context;

    public EventPoster(@NonNull Context context){
        if(!(this.context instanceof Application)){
            this.context = context.getApplicationContext();
        }else{
            this.context = context;
        }
    }

    private void batchPostCommonEvents() {
        postDataToServerInternal(EventPoster2.PosterFactory.getPosters());
    }

    /**
     * Builds the form parameters for the general endpoint: the event list as JSON, Base64-encoded
     * without line breaks, under event_body, plus a fixed debug value.
     */
    private Map<String, String> createParams(List<Map<String, Object>> needPushList) {
        Map<String, String> params = new HashMap<>();
        params.put("debug", "2");
        String body = GsonProvider.getGsonHasTypeAdapter().toJson(needPushList);
        if (LogUtils.logEnabled) {
            LogUtils.myLongLog(TAG, "post events:" + body);
        }
        params.put("event_body", Base64.encodeToString(body.getBytes(), Base64.NO_WRAP));
        return params;
    }

    /**
     * Returns false for a null or empty list and for any failed post; a failed post throws into
     * the catch block, which logs it and falls through to false.
     */
    private boolean doRunImmediately(List<Map<String, Object>> needPushList) {
        try {
            if (needPushList == null || needPushList.isEmpty()) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logError(TAG, "need post immediately,but data is empty");
                }
                return false;
            }

            // 立即将埋点数据上报至后台;
            boolean pushEventsToServer = postEventsToServer(needPushList);
            if (pushEventsToServer) {
                return true;
            }

            throw new IllegalStateException("immediately post to s failed..");
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                LogUtils.logErrorWithThrowable(TAG, "immediately post events to s failure:", e);
            }
        }
        return false;
    }

    /**
     * Posts error events: the whole list is serialized as one JSON string under the Data key and
     * sent through the log API's error call. Success is just the HTTP status.
     */
    private boolean postAppErrorEventsToServer(List<Map<String, Object>> needPushList) {
        Response<Void> response = null;
        try {
            Map<String, Object> needPostBody = new HashMap<>();
            needPostBody.put("Data", GsonProvider.getGsonHasTypeAdapter().toJson(needPushList));
            RequestBody body = RequestBodies.createLogRequestBody(needPostBody);

            response = ApiFactory.logApiService(new LogInterceptor()).sendErrorDetailToServer(body).execute();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "https://log.tracker.example，postLogEvent postAppErrorEventsToServer result:" + response.isSuccessful() + "\nneedPushList=" + needPushList);
            }
            return response.isSuccessful();
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "postLogEvent postAppErrorEventsToServer failure:", e);
            }
            return false;
        } finally {
            // Runs on every exit path; response is still null if the call threw before execute
            // returned.
            IoUtils.closeRetrofitResponse(response);
        }
    }

    /**
     * Uses the same request shape as the error post, but is sent through the log API's event call.
     */
    private boolean postAppEventsToServer(List<Map<String, Object>> needPushList) {
        Response<Void> response = null;
        try {
            String needPostBodyJson = GsonProvider.getGsonHasTypeAdapter().toJson(needPushList);
            Map<String, Object> needPostBody = new HashMap<>();
            needPostBody.put("Data", needPostBodyJson);
            RequestBody body = RequestBodies.createLogRequestBody(needPostBody);

            response = ApiFactory.logApiService(new LogInterceptor()).sendLogEventToServer(body).execute();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "https://log.tracker.example,postLogEvent postAppEventsToServer result:" + response.isSuccessful() + ",code=" + response.code());
            }
            if (LogUtils.debugEnabled) {
                LogUtils.myLongLog(TAG, "postLogEvent postAppEventsToServer needPushList=" + needPostBodyJson);
            }
            return response.isSuccessful();
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "postLogEvent postAppEventsToServer failure:", e);
            }
            return false;
        } finally {
            IoUtils.closeRetrofitResponse(response);
        }
    }

    /**
     * Synchronized on the class, so two early-post runs never overlap. It does not take the
     * running flag, so it can run alongside doRun.
     */
    public static synchronized void postAsapEvents() {
        new EventPoster(StorageHelper.getInstance()).postAsapEventsToServer();
    }

    /**
     * Any failure, including one thrown by a poster, is caught and logged, so the caller never
     * sees it.
     */
    private void postAsapEventsToServer() {
        try {
            List<EventPoster2.PosterBase<?>> waitForHandleEvents2 = EventPoster2.PosterFactory
                    .getNeedPostAsapPosters();

            boolean result = postDataToServerInternal(waitForHandleEvents2);

            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(TAG, "post asap events to server result:" + result);
            }

        } catch (Throwable ex) {
            if (LogUtils.debugEnabled) {
                LogUtils.logErrorWithThrowable(TAG, "post asap events failure:", ex);
            }
        }
    }

    /**
     * Sorts posters into three groups by type, posts each group separately and tells posters the
     * outcome. Posters that fail preCheck or produce no maps are removed from the passed list. The
     * app and error posters are removed before their own posts, so the posters left are the ones
     * whose outcome follows the general batch. Example: an app poster with 3 maps, an error poster
     * with none and one other poster with 2 maps. The error poster is dropped, the 3 maps go to
     * the event endpoint, and the other poster then gets startPost and the outcome of posting 2
     * maps.
     */
    private boolean postDataToServer(List<EventPoster2.PosterBase<?>> posters2) {
        List<Map<String, Object>> needPushList = new ArrayList<>();
        List<Map<String, Object>> needPushPostList = new ArrayList<>();
        List<Map<String, Object>> errorNeedPushList = new ArrayList<>();

        EventPoster2.PosterBase<?> needPushListPoster = null;
        EventPoster2.PosterBase<?> errorNeedPushListPoster = null;

        for (Iterator<EventPoster2.PosterBase<?>> iterator = posters2.iterator(); iterator.hasNext();) {
            EventPoster2.PosterBase<?> poster = iterator.next();
            if (poster.preCheck()) {
                List<Map<String, Object>> mapList = poster.generateNeedPushMapList();
                if (!mapList.isEmpty()) {
                    // Only the last app or error poster seen is remembered; that one receives
                    // startPost and the result for all merged maps of its group.
                    if (poster instanceof EventPoster2.AppEventPoster) {
                        needPushList.addAll(mapList);
                        needPushListPoster = poster;
                    } else if (poster instanceof EventPoster2.ErrorEventPoster) {
                        errorNeedPushList.addAll(mapList);
                        errorNeedPushListPoster = poster;
                    } else {
                        needPushPostList.addAll(mapList);
                    }
                } else {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }

        if (LogUtils.debugEnabled) {
            Log.d(TAG, "mapList=" + needPushPostList.size() + ",eventMapList=" + needPushList.size() + ",errorEventMapList=" + errorNeedPushList.size());
        }

        // Having nothing to send counts as success.
        if (needPushPostList.isEmpty() && needPushList.isEmpty() && errorNeedPushList.isEmpty()) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "no need push events");
            }
            return true;
        }

        // The app and error posts do not affect the return value; only the general batch decides
        // it.
        if(!needPushList.isEmpty() && needPushListPoster != null){
            posters2.remove(needPushListPoster);
            needPushListPoster.startPost();
            if(postAppEventsToServer(needPushList)){
                needPushListPoster.postSuccess();
            }else{
                needPushListPoster.postFailure();
            }
        }
        if(!errorNeedPushList.isEmpty() && errorNeedPushListPoster != null){
            posters2.remove(errorNeedPushListPoster);
            errorNeedPushListPoster.startPost();
            if(postAppErrorEventsToServer(errorNeedPushList)){
                errorNeedPushListPoster.postSuccess();
            }else{
                errorNeedPushListPoster.postFailure();
            }
        }

        // Returns true here even if the app or error post above failed.
        if (needPushPostList.isEmpty()) {
            return true;
        }

        // Each remaining poster is marked as posting before the single shared request, and all of
        // them get the same success or failure.
        for (EventPoster2.PosterBase<?> poster : posters2) {
            poster.startPost();
        }

        if (postEventsToServer(needPushPostList)) {
            for (EventPoster2.PosterBase<?> poster : posters2) {
                poster.postSuccess();
            }
            return true;
        }

        for (EventPoster2.PosterBase<?> poster : posters2) {
            poster.postFailure();
        }

        return false;
    }

    /**
     * A null or empty poster list means there is nothing to post, which counts as success.
     */
    private boolean postDataToServerInternal(List<EventPoster2.PosterBase<?>> posters2) {
        if (posters2 == null || posters2.isEmpty()) {
            return true;
        }

        return postDataToServer(posters2);
    }

    /**
     * Posts the general batch. Success needs both an HTTP success status and a body equal to "ok"
     * ignoring case, so an empty or missing body counts as failure.
     */
    private boolean postEventsToServer(List<Map<String, Object>> needPushList) {
        Response<ResponseBody> rsp = null;
        try {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "postEventsToServer 2:" + needPushList);
            }
            String url = "https://l.tracker.example";
            rsp = ApiFactory.getRetrofit(url, new LogInterceptor()).create(LogService.class).postToServer(RequestBodies.createRequestBody(createParams(needPushList))).execute();
            String respBody = "";
            ResponseBody body = rsp.body();
            if (body != null) {
                respBody = body.string();
            }
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "https://l.tracker.example，postEventsToServer result:" + rsp.isSuccessful() + ",response body:" + respBody);
            }
            return rsp.isSuccessful() && "ok".equalsIgnoreCase(respBody);
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "postEventsToServer failure:", e);
            }
            return false;
        } finally {
            IoUtils.closeRetrofitResponse(rsp);
        }
    }

    /**
     * 必须在子线程调用
     */
    public static boolean startPostOneEventImmediately(List<Map<String, Object>> needPostMapList) {
        // Posts the list straight away and bypasses posters, so no startPost or postSuccess
        // bookkeeping happens. Returns whether the server accepted the list.
        return new EventPoster(StorageHelper.getInstance()).doRunImmediately(needPostMapList);
    }

    /**
     * 尝试尽快上报事件
     */
    public static void startTryToPostImmediately() {
        // Schedules a regular batch post on the network executor; if a batch is already running,
        // the task returns without posting.
        AppExecutors.getInstance().networkIo().execute(() -> new EventPoster(StorageHelper.getInstance()).startRunTask());
    }

    public final void startRunTask() {
        doRun();
    }

    public void doRun() {
        // Only the caller that flips running from false to true posts; other callers log and
        // return without waiting.
        if (running.compareAndSet(false, true)) {
            try {

                batchPostCommonEvents();

            } catch (Exception e) {
                if (LogUtils.debugEnabled) {
                    LogUtils.logErrorWithThrowable(TAG, "post events to server failure:", e);
                }
            } finally {
                // Cleared in finally so that an exception from a poster cannot leave posting
                // blocked for good.
                running.set(false);
            }
        } else {
            if (LogUtils.debugEnabled) {
                LogUtils.logError(TAG, "post running");
            }
        }
    }
}
