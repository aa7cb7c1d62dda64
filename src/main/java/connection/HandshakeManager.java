/*
 * Runs this phone's half of joining a session on a worker thread. It checks Wi-Fi, makes sure the
 * local server runs, registers this device with ConnectionManager, posts the handshake to the
 * host, and then polls until the host's device list names another device. Each stage logs a step
 * to the JoinLogger, and any stage can end with a failed HandshakeEvent. The shared handshaking
 * flag lets the caller stop the join: it is checked between stages and inside the wait loop, and
 * whichever side turns it false first decides whether an event is posted.
 */
package connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ralriren.multi_platform_connection.R;
import com.ralriren.multi_platform_connection.data.MPCBaseResponseData;
import com.ralriren.multi_platform_connection.data.MPCStatus;
import com.ralriren.multi_platform_connection.data.request.HandShakeRequestData;
import com.ralriren.multi_platform_connection.service.ConnectServiceManager;
import com.ralriren.multi_platform_connection.ui.event.HandshakeEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.AppExecutors;
import app.util.ThreadUtils;
import config.AppConfig;
import events.EventPoster;
import logger.JoinLogger;
import qrcode.ConnectItem;

/**
 * Joins the session a scanned code names: Wi-Fi check, local server start, handshake post to the
 * host, then a wait for the host's device list (shakehandack) on the local server.
 */
public class HandshakeManager {

    /**
     * Runs on a worker thread. The result is posted once, unless handshaking was cleared first
     * (the user stopped); the flag is cleared when the result is posted.
     */
    public static void ensureWifiConnectAndStartServerAndExeHandshake(ConnectItem item, long timeoutMillis,
                                                                      JoinLogger logger, EventPoster poster,
                                                                      AtomicBoolean handshaking) {
        AppExecutors.getExecutor().execute(() -> {
            HandshakeEvent event = handshake(item, timeoutMillis, logger, handshaking);
            // getAndSet posts the event only if the flag was still true, and leaves it false. A
            // later stop then has nothing to cancel, and a second post cannot happen.
            if (event != null && handshaking.getAndSet(false)) {
                poster.postEvent(event);
            }
        });
    }

    static HandshakeEvent handshake(ConnectItem item, long timeoutMillis, JoinLogger logger, AtomicBoolean handshaking) {
        Context context = AppConfig.getGlobalContext();
        // A single deadline covers the whole join. The handshake post has its own timeout of the
        // same length, so the wait after it gets only the time that is left.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        logger.log(R.string.join_step_check_wifi);
        if (!isWifiConnected(context)) {
            return new HandshakeEvent(false, HandshakeEvent.FAILED_TYPE_WIFI_NOT_CONNECT);
        }
        // Read before the handshake. It goes into the request and decides which of the two failure
        // types is reported.
        boolean sameWifi = item.isSameWifi(currentSsid(context));

        logger.log(R.string.join_step_start_server);
        // A return of zero or less counts as the server not having started.
        if (ConnectServiceManager.getInstance().ensureStartServer() <= 0) {
            return new HandshakeEvent(false, HandshakeEvent.FAILED_TYPE_LOCAL_SERVER_START_FAILED);
        }
        // Checked after the server start, which can take a while. A stop that happens during it
        // ends the join with no event.
        if (!handshaking.get()) {
            return null;
        }

        logger.log(R.string.join_step_handshake);
        ConnectionManager connectionManager = ConnectionManager.getInstance();
        HandShakeRequestData request = HandShakeRequestData.create(sameWifi);
        // Must come before the post. If the host's ack arrives while the post is still running,
        // onHandshakeAck refuses it as long as myClient is null.
        connectionManager.setMyClient(request.getData().getDevice_info());
        MPCStatus status = connectionManager.post(item.getServerUrl(), request, timeoutMillis);
        if (status.getCode() == MPCBaseResponseData.CODE_TIMEOUT) {
            return new HandshakeEvent(false, HandshakeEvent.FAILED_TYPE_TIMEOUT, status);
        }
        if (!status.isOk()) {
            // Unreachable from another Wi-Fi is the likely reason, so that is what is shown.
            return new HandshakeEvent(false, sameWifi ? HandshakeEvent.FAILED_TYPE_FROM_SERVER
                    : HandshakeEvent.FAILED_TYPE_NOT_SAME_SSID, status);
        }

        logger.log(R.string.join_step_wait_confirm);
        // Counts other devices, not all devices, because the host's list includes this phone.
        // Polls every 100 ms; for example, a 10000 ms timeout with a handshake that takes 3000 ms
        // leaves about 7000 ms for this wait.
        while (handshaking.get() && connectionManager.getOtherClientsCount() == 0) {
            if (System.currentTimeMillis() > deadline) {
                return new HandshakeEvent(false, HandshakeEvent.FAILED_TYPE_TIMEOUT);
            }
            ThreadUtils.safeSleep(100);
        }
        // A stop during the wait gives null, so no event is posted; otherwise the join succeeded.
        return handshaking.get() ? HandshakeEvent.success() : null;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only an active network of type Wi-Fi counts. Wi-Fi that is connected but not the active
        // network fails this check.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String currentSsid(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo().getSSID();
        } catch (Throwable throwable) {
            // Any failure gives null, and that null is passed to isSameWifi unchanged.
            return null;
        }
    }
}
