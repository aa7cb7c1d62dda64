/*
 * Keeps this phone's state in a connection session: its own client entry, the session id, and the
 * device list the host last sent. It talks to the other devices by posting JSON requests through
 * OkHttp. HandshakeManager sets myClient and posts the join, then onHandshakeAck fills in the
 * session; onClientOffline, offlineToAllOnlineDevices and clear shrink it again. Each of these
 * changes reaches observers through notifyStateChanged. For a peer's file offer, onSendFileInfo
 * queues the files, receive downloads each one on a worker thread and acknowledges it with post,
 * and transferringCount plus the progress events follow every file.
 */
package connection;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.ralriren.multi_platform_connection.client.MPCClientData;
import com.ralriren.multi_platform_connection.data.MPCBaseResponseData;
import com.ralriren.multi_platform_connection.data.MPCStatus;
import com.ralriren.multi_platform_connection.data.request.ACKRequestData;
import com.ralriren.multi_platform_connection.data.request.HandShakeACKRequestData;
import com.ralriren.multi_platform_connection.data.request.MPCRequestData;
import com.ralriren.multi_platform_connection.data.request.SendFileInfoRequestData;
import com.ralriren.multi_platform_connection.data.request.TransferActionRequestData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppExecutors;
import app.util.StorageHelper;
import config.AppConfig;
import m6.TransferHistory;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import repository.ResRepository;
import v6.EventHub;

/**
 * The phone's side of a connection session: which devices are in it, the requests to them, and
 * the files they send. getConnectionStateChanged fires true each time the device list changes.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Used only as a pulse. It is set to true and then straight back to false on the main thread,
     * so at rest it never holds true.
     */
    public final MutableLiveData<Boolean> connectionStateChanged = new MutableLiveData<>();
    /** Every device of the session, this one included, as the host last listed them. */
    public final List<MPCClientData> clients = new CopyOnWriteArrayList<>();
    /**
     * Number of files accepted but not yet acknowledged, across all offers. It grows by an offer's
     * full size at once and drops by one after each file's ack.
     */
    public final AtomicInteger transferringCount = new AtomicInteger();
    public final Gson gson = new Gson();
    public volatile MPCClientData myClient;
    public volatile String sessionId;
    /**
     * Base client. post builds a copy for each call with its own total call timeout. receive uses
     * this client directly, so a long file is bounded only by the 30 s per-read timeout.
     */
    public OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static ConnectionManager getInstance() {
        return instance;
    }

    public LiveData<Boolean> getConnectionStateChanged() {
        return connectionStateChanged;
    }

    public MPCClientData getMyClient() {
        return myClient;
    }

    public void setMyClient(MPCClientData myClient) {
        this.myClient = myClient;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getOtherClientsCount() {
        // Counts a freshly built list. HandshakeManager polls this until it rises above zero.
        return getOtherClients().size();
    }

    public List<MPCClientData> getOtherClients() {
        List<MPCClientData> others = new ArrayList<>();
        for (MPCClientData client : clients) {
            // Null entries are skipped, and the isSameDevice check against myClient leaves out
            // this phone's own entry.
            if (client != null && !client.isSameDevice(myClient)) {
                others.add(client);
            }
        }
        return others;
    }

    /**
     * Observers see true and then false, so a screen that starts observing later is not handed a
     * stale change.
     */
    private void notifyStateChanged() {
        // Runs on the main executor because setValue must be called on the main thread, and
        // callers here include worker threads.
        AppExecutors.getMainThreadExecutor().execute(() -> {
            connectionStateChanged.setValue(true);
            connectionStateChanged.setValue(false);
        });
    }

    /**
     * Drops the session: no devices, no session id, and files offered later are refused.
     */
    public void clear() {
        clients.clear();
        sessionId = null;
        myClient = null;
        notifyStateChanged();
    }

    /**
     * Tells every other device that this one leaves, then clears the session and runs done on the
     * main thread.
     */
    public void offlineToAllOnlineDevices(Runnable done) {
        // The session id and the recipients are captured before the worker starts. A clear or a
        // new handshake that lands in the meantime therefore does not change who is told or under
        // which session.
        String session = sessionId;
        List<MPCClientData> others = getOtherClients();
        AppExecutors.getExecutor().execute(() -> {
            for (MPCClientData client : others) {
                // Each post waits at most 5 s and its status is dropped. A peer that does not
                // answer delays the ones after it but does not stop them.
                post(client.getServerUrl(), TransferActionRequestData.create(session, "", "offline"), 5000);
            }
            // Runs after all posts have finished, whether or not any of them succeeded.
            clear();
            AppExecutors.getMainThreadExecutor().execute(done);
        });
    }

    /**
     * The host's list of the session's devices after a join; accepted only while this phone is
     * joining or joined.
     */
    public MPCStatus onHandshakeAck(HandShakeACKRequestData ack) {
        if (myClient == null || ack.getData() == null || ack.getData().getList() == null) {
            return new MPCStatus(null, null, MPCBaseResponseData.CODE_BAD_PARAMS, "not joining");
        }
        // The session id from the ack header replaces any earlier one.
        sessionId = ack.getHeader().getSession_id();
        // The list is replaced, not merged. A reader that looks between the clear and the addAll
        // sees an empty list.
        clients.clear();
        clients.addAll(ack.getData().getList());
        notifyStateChanged();
        return new MPCStatus(null, null, MPCBaseResponseData.CODE_OK, "ok");
    }

    public MPCStatus onClientOffline(String dId) {
        // Removing while iterating works because the copy-on-write iterator walks a snapshot, and
        // every entry with that id is removed. Observers are notified even when no entry matched.
        for (MPCClientData client : clients) {
            if (client != null && TextUtils.equals(dId, client.getD_id())) {
                clients.remove(client);
            }
        }
        notifyStateChanged();
        return new MPCStatus(null, null, MPCBaseResponseData.CODE_OK, "ok");
    }

    /**
     * A device offers files: each is fetched from it in turn on a worker thread, saved, listed in
     * ResRepository and acknowledged.
     */
    public MPCStatus onSendFileInfo(SendFileInfoRequestData data) {
        // Only devices in the current list may send files. After clear, every offer is refused
        // here.
        MPCClientData from = findClient(data.getHeader().getD_id());
        if (from == null) {
            return new MPCStatus(null, null, MPCBaseResponseData.CODE_BAD_PARAMS, "unknown device");
        }
        List<TransferHistory> list = new ArrayList<>();
        Map<String, String> dlKeys = new HashMap<>();
        // Fills list with one TransferHistory per offered file. If nothing usable was offered, the
        // offer is refused just below.
        SendFileInfoRequestData.toHistoryEntityListAndClientRangeEntityList(data, from, list, dlKeys);
        if (list.isEmpty()) {
            return new MPCStatus(null, null, MPCBaseResponseData.CODE_BAD_PARAMS, "nothing to receive");
        }
        // The counter rises by the whole offer before any download starts. For example, 3 new
        // files while 2 from an earlier offer are still running posts 5.
        postProgress(EventHub.ProgressManagerEvent.ACTION_PROGRESS_UPDATE, transferringCount.addAndGet(list.size()));
        String session = data.getHeader().getSession_id();
        AppExecutors.getExecutor().execute(() -> {
            // Files of one offer are fetched one after another on this single task.
            for (TransferHistory history : list) {
                receive(from, session, history);
            }
        });
        return new MPCStatus(null, null, MPCBaseResponseData.CODE_OK, "ok");
    }

    private MPCClientData findClient(String dId) {
        for (MPCClientData client : clients) {
            if (client != null && TextUtils.equals(dId, client.getD_id())) {
                return client;
            }
        }
        return null;
    }

    private void receive(MPCClientData from, String session, TransferHistory history) {
        history.state = TransferHistory.STATE_TRANSFERRING;
        String failedReason = null;
        try {
            File target = targetFile(history);
            // The download is itself a post to the sender's server with the action download and
            // the file's dlKey. The response body is the file's bytes.
            MPCRequestData<?> request = TransferActionRequestData.create(session, history.dlKey, "download");
            try (Response response = httpClient.newCall(new Request.Builder().url(from.getServerUrl())
                    .post(RequestBody.create(request.toJson(), JSON)).build()).execute()) {
                // A non-2xx status or a missing body is turned into an IOException, so it takes
                // the same failure path as a broken stream.
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("http " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        // Bytes written so far. On failure it holds the partial count, and that
                        // count is sent in the ack.
                        history.finishedSize += read;
                    }
                }
            }
            history.savedPath = target.getAbsolutePath();
            history.state = TransferHistory.STATE_FINISHED;
            // Reached only after the whole stream has been written and both streams have closed.
            ResRepository.getInstance().add(history.name, history.savedPath, history.format, history.finishedSize);
        } catch (Exception e) {
            // Any exception marks the file failed, including failing to create the target folder.
            // The counter is not lowered here but after the ack below.
            history.state = TransferHistory.STATE_FAILED;
            failedReason = String.valueOf(e);
            if (AppConfig.isOpenLog()) {
                Log.e("multi_p_connect", "receive " + history.dlKey + " failed", e);
            }
            // ACTION_FAILED carries the current count, which still includes this file.
            postProgress(EventHub.ProgressManagerEvent.ACTION_FAILED, transferringCount.get());
        }
        // The ack reports 0 for a finished file and 1 for a failed one.
        int resultCode = history.state == TransferHistory.STATE_FINISHED ? 0 : 1;
        // The ack is sent for successes and failures alike, and its own result is ignored.
        post(from.getServerUrl(), ACKRequestData.create(session, history.dlKey, history.dlKeyTag, resultCode,
                failedReason, history.finishedSize, "transferack"), 10000);
        // Lowered exactly once per file, after that file's ack, so the counter reaches zero only
        // after the last accepted file has been acknowledged.
        postProgress(EventHub.ProgressManagerEvent.ACTION_PROGRESS_UPDATE, transferringCount.decrementAndGet());
    }

    /**
     * files/mpc/<audio|video>/ of the app's external storage; a name already taken gets " (n)".
     */
    private static File targetFile(TransferHistory history) throws IOException {
        File dir = new File(StorageHelper.getXExternalFilesDir(), "mpc/" + (history.isVideo() ? "video" : "audio"));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        // getName keeps only the last part of the sender's name, so a name like a/b.mp3 is saved
        // in dir as b.mp3. An empty name falls back to the dlKey.
        String name = new File(TextUtils.isEmpty(history.name) ? history.dlKey : history.name).getName();
        File target = new File(dir, name);
        // For example, with song.mp3 taken the next tries are song (1).mp3, then song (2).mp3.
        // Because of dot > 0, a name starting with its only dot, such as .mp3, becomes .mp3 (1).
        int dot = name.lastIndexOf('.');
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, dot > 0 ? name.substring(0, dot) + " (" + i + ")" + name.substring(dot) : name + " (" + i + ")");
        }
        return target;
    }

    private static void postProgress(int action, int transferring) {
        EventHub.getInstance().getEventsPoster().post(new EventHub.ProgressManagerEvent(action, transferring));
    }

    /**
     * Posts one request and reads the peer's MPCBaseResponseData. Failures come back as a status:
     * the HTTP code, the peer's own code, or CODE_SERVER_EXCEPTION / CODE_ROUTE_EXCEPTION /
     * CODE_TIMEOUT for the connection.
     */
    public MPCStatus post(String url, MPCRequestData<?> request, long timeoutMillis) {
        String body = request.toJson();
        // newBuilder shares httpClient's connection pool and dispatcher. callTimeout caps the
        // whole call, including reading the answer.
        OkHttpClient client = httpClient.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        try (Response response = client.newCall(new Request.Builder().url(url)
                .post(RequestBody.create(body, JSON)).build()).execute()) {
            if (!response.isSuccessful()) {
                return new MPCStatus(url, body, response.code(), response.message());
            }
            // Only the status inside the peer's answer is used.
            MPCBaseResponseData<?> answer = gson.fromJson(response.body().string(), MPCBaseResponseData.class);
            MPCStatus status = answer == null ? null : answer.getStatus();
            if (status == null) {
                // A body that parses to null, or that has no status, is reported as
                // CODE_BAD_PARAMS.
                return new MPCStatus(url, body, MPCBaseResponseData.CODE_BAD_PARAMS, "empty answer");
            }
            return new MPCStatus(url, body, status.getCode(), status.getReason());
        } catch (java.io.InterruptedIOException e) {
            return new MPCStatus(url, body, MPCBaseResponseData.CODE_TIMEOUT, String.valueOf(e));
        } catch (UnknownHostException | IllegalArgumentException e) {
            return new MPCStatus(url, body, MPCBaseResponseData.CODE_ROUTE_EXCEPTION, String.valueOf(e));
        } catch (ConnectException e) {
            return new MPCStatus(url, body, MPCBaseResponseData.CODE_SERVER_EXCEPTION, String.valueOf(e));
        } catch (Exception e) {
            // NoRouteToHostException is a SocketException but not a ConnectException, so it falls
            // through to this branch. Everything else here counts as a server exception.
            boolean noRoute = e instanceof java.net.NoRouteToHostException;
            return new MPCStatus(url, body, noRoute ? MPCBaseResponseData.CODE_ROUTE_EXCEPTION
                    : MPCBaseResponseData.CODE_SERVER_EXCEPTION, String.valueOf(e));
        }
    }
}
