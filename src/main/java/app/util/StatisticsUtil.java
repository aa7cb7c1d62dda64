/*
 * Records analytics events. Every logEvent path ends in logEvent(String, Bundle), which copies the
 * bundle into a map, hands it to AmplitudeTracker and swallows any error. The download outcome
 * methods add bucketed timing and size labels, and also post typed events through EventPoster2.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.ralriren.manager.MxSuffixUtils;

import app.network.NetworkUtils;

import app.analytics.DownloadFailedEvent;
import app.analytics.DownloadPartIndexFailedEvent;
import app.analytics.DownloadSuccessEvent;
import app.analytics.EventPoster2;
import app.analytics.RetryDownloadFailedEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计工具
 */
public class StatisticsUtil {

    /**
     * Reference time for the response-time bucket in taskDownloadSuccess. While it is still 0, the
     * elapsed time spans the whole epoch and the bucket is ">10min".
     */
    public static long lastRequestTime = 0L;

    /**
     * firebase数据上传
     */
    public static void firebaseAnalytics(@androidx.annotation.NonNull @Size(max = 40, min = 1) String event, Map<String, String> params) {
        // Copies params into a Bundle and forwards it to logEvent; a null map becomes an empty
        // bundle, not a null one.
        try {
            Bundle bundle = new Bundle();
            if (params != null) {
                for (String key : params.keySet()) {
                    bundle.putString(key, params.get(key));
                }
            }
            logEvent(event, bundle);
        } catch (Throwable t) {
            // Just in case
        }
    }

    public static void logEvent(@androidx.annotation.NonNull @Size(max = 40, min = 1) String event) {
        if (LogUtils.debugEnabled) {
            Log.d("statistics", "fb key " + event);
        }
        // This call passes an empty bundle onward, so the tracker receives an empty map rather
        // than the call without properties.
        firebaseAnalytics(event, null);
    }

    public static void netWorkAnalyticsWhenComing() {
        // The availability check and the logging run on the network IO executor, not on the
        // caller's thread.
        AppExecutors.getInstance().networkIo().execute(() -> {
            Context context = StorageHelper.getInstance();
            boolean hasNetwork = NetworkUtils.isPhoneNetAvailable(context);
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("StatisticsUtil", "come in,has network=" + hasNetwork);
            }
            logEvent(hasNetwork ? "mx_launch_network_yes" : "mx_launch_network_no");
        });
    }

    private static String getResponseTime(long lastRequestTime) {
        long nowTime = System.currentTimeMillis();
        String responseTime;
        // Integer division floors the elapsed time, so 4999 ms counts as 4 s and falls in the
        // first bucket, while 5000 ms starts the second. Each upper bound is exclusive.
        long second = (nowTime - lastRequestTime) / 1000;
        if (second < 5) {
            responseTime = "0-5s'";
        } else if (second < 10) {
            responseTime = "5-10s'";
        } else if (second < 30) {
            responseTime = "10-30s'";
        } else if (second < 60) {
            responseTime = "30-60s";
        } else if (second < 120) {
            responseTime = "60-2min";
        } else if (second < 300) {
            responseTime = "2min-5min";
        } else if (second < 600) {
            responseTime = "5min-10min";
        } else {
            responseTime = ">10min";
        }

        return responseTime;
    }

    private static String getSuffix(String source) {
        String cleanSource = MxSuffixUtils.removeMxSuffixForFileName(source) ;
        // Everything from the last dot onward is kept, so "a.b.mp4" gives ".mp4"; a name without a
        // dot is returned whole after the suffix removal.
        if (cleanSource.contains(".")) {
            cleanSource = cleanSource.substring(cleanSource.lastIndexOf("."));
        }
        return cleanSource;
    }

    public static void taskDownloadSuccess(String source, String videoId, String fileName, String suffix,
                                           int isAudio, String scene, String sceneId, long fileLength) {
        // The bundle gets the response-time bucket as "action" and the file name as "channel". The
        // posted event uses the caller's suffix rather than the one derived from source.
        String showSource = getResponseTime(lastRequestTime);
        Bundle b = new Bundle();
        b.putString("action", showSource);
        b.putString("channel", fileName);
        b.putString("suffix", getSuffix(source));
        b.putBoolean("isVideo", isAudio == 1);
        b.putString("fileSize", getDownloadSuccessSize(fileLength));
        logEvent("result_task_download_success", b);
        EventPoster2.immediatePoster.sendEvent(new DownloadSuccessEvent(videoId,
                suffix, showSource, fileName, isAudio, scene, sceneId));
    }

    @NonNull
    private static String getDownloadSuccessSize(long currentLength) {
        // Upper bounds are exclusive, so exactly 10 MiB (10,485,760 bytes) falls in "10MB-50MB".
        if (currentLength < 10 * 1024 * 1024L) {
            return "<10MB";
        } else if (currentLength < 50 * 1024 * 1024L) {
            return "10MB-50MB";
        } else if (currentLength < 100 * 1024 * 1024L) {
            return "50MB-100MB";
        } else if (currentLength < 200 * 1024 * 1024L) {
            return "100MB-200MB";
        } else if (currentLength < 500 * 1024 * 1024L) {
            return "200MB-500MB";
        } else if (currentLength < 800 * 1024 * 1024L) {
            return "500MB-800MB";
        }else {
            return ">800MB";
        }
    }

    /**
     * t is dereferenced at once, so a null throwable throws before any event is posted.
     */
    public static void taskDownloadFailure(String videoId, String channel, Throwable t, String title, int isAudio,
                                           String source, String sceneId, boolean shouldCopy) {
        Bundle b = new Bundle();
        b.putString("action", t.toString());
        b.putString("channel", channel);
        b.putBoolean("isVideo", isAudio == 1);
        // The retry event goes to appEventPoster only when shouldCopy is set; the two failure
        // events always go to immediatePoster, in this order.
        if (shouldCopy) {
            final RetryDownloadFailedEvent retryDownloadFailedEvent = new RetryDownloadFailedEvent(videoId, title, channel, t, isAudio, source, sceneId);
            EventPoster2.appEventPoster.sendEvent(retryDownloadFailedEvent);
        }
        DownloadFailedEvent downloadFailedEvent = new DownloadFailedEvent(videoId, title, channel, t, isAudio, source, sceneId);
        EventPoster2.immediatePoster.sendEvent(downloadFailedEvent);
        DownloadPartIndexFailedEvent event = new DownloadPartIndexFailedEvent(videoId, title, t, isAudio, source, sceneId);
        EventPoster2.immediatePoster.sendEvent(event);
    }

    /**
     * Wraps a single string under the "action" key.
     */
    public static void logEvent(@NonNull @Size(max = 40, min = 1) String event, String action) {
        Bundle b = new Bundle();
        b.putString("action", action);
        logEvent(event, b);
    }

    /**
     * A null bundle sends the event without properties, while any bundle, even an empty one, sends
     * a map. Errors are swallowed, so analytics failures never reach the caller.
     */
    public static void logEvent(@NonNull @Size(max = 40, min = 1) String event, Bundle bundle) {
        try {
            Map<String, Object> params = null;
            if (bundle != null) {
                params = new HashMap<>();
                for (String key : bundle.keySet()) {
                    params.put(key, bundle.get(key));
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d("StatisticsUtil", "logEvent key=" + event + ",bundle=" + bundle);
            }
            if (params != null) {
                AmplitudeTracker.logEvent(event, params);
            } else {
                AmplitudeTracker.logEvent(event);
            }
        } catch (Throwable t) {
        }
    }
}
