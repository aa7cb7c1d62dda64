package c7;

import android.app.Activity;
import android.os.Bundle;

import com.xx.videoplayer.util.StatisticsUtil;

/**
 * The PC-connection screens' analytics events, sent through the app's StatisticsUtil.
 */
public class ReceiveStatsReporter {

    public static void logEvent(Activity activity, String event) {
        StatisticsUtil.logEvent(event);
    }

    public static void logEvent(Activity activity, String event, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        StatisticsUtil.logEvent(event, bundle);
    }

    /**
     * Counts the files received in one connection session when it is closed.
     */
    public static void staticReceiveFilesInConnectSession(Activity activity, int count) {
        logEvent(activity, "connect_pc_receive_files", String.valueOf(count));
    }
}
