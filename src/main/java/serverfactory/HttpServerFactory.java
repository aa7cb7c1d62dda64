/*
 * Parses each POST to /mpc, routes it by header.cmd to ConnectionManager, and turns the resulting
 * MPCStatus into the JSON answer. Any other method or path gets HTTP 404; every routed or failed
 * request gets HTTP 200, with the outcome in the body's code and reason. A volatile flag can hold
 * back everything except the handshake commands.
 */
package serverfactory;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralriren.multi_platform_connection.data.MPCBaseResponseData;
import com.ralriren.multi_platform_connection.data.MPCStatus;
import com.ralriren.multi_platform_connection.data.request.HandShakeACKRequestData;
import com.ralriren.multi_platform_connection.data.request.SendFileInfoRequestData;

import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import connection.ConnectionManager;
import fi.iki.elonen.NanoHTTPD;
import serverapi.ServerFactory;

/**
 * Answers what connected devices post to the phone's local server at /mpc: a JSON request whose
 * header.cmd says what it is (shakehandack: the session's device list after a join; sendfileinfo:
 * files a device offers; offline: a device leaves). Every answer is an MPCBaseResponseData.
 */
public class HttpServerFactory implements ServerFactory {
    /**
     * Volatile, so a value set through the setter on another thread is seen by the threads that
     * serve requests.
     */
    public volatile boolean blockResponseInterfaceExceptHandshake;
    /**
     * The same instance reads requests and writes answers.
     */
    public final Gson gson = new Gson();

    /**
     * While set, every request other than the handshake ones is refused.
     */
    public void setBlockResponseInterfaceExceptHandshake(boolean block) {
        blockResponseInterfaceExceptHandshake = block;
    }

    @Override
    public NanoHTTPD.Response serve(Context context, NanoHTTPD.IHTTPSession session) {
        MPCStatus status;
        try {
            if (session.getMethod() != NanoHTTPD.Method.POST || !"/mpc".equals(session.getUri())) {
                return answer(NanoHTTPD.Response.Status.NOT_FOUND, new MPCStatus(null, null, 404, "not found"));
            }
            // NanoHTTPD's parseBody puts a raw POST body under the key postData of this map.
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            String body = files.get("postData");
            // A body that is not a JSON object, or that lacks a header or a cmd, throws here; the
            // catch then answers CODE_BAD_PARAMS with the exception's text.
            JsonObject header = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("header");
            String cmd = header.get("cmd").getAsString();
            if (AppConfig.isOpenLog()) {
                Log.d("web_server", "request " + cmd + " from " + session.getRemoteIpAddress());
            }
            // The prefix test lets shakehandack and any other cmd starting with shakehand through
            // while blocked; any such cmd other than shakehandack then lands in the unknown-cmd
            // branch.
            if (blockResponseInterfaceExceptHandshake && !cmd.startsWith("shakehand")) {
                status = new MPCStatus(null, null, MPCBaseResponseData.CODE_BLOCKED, "blocked");
            } else if ("shakehandack".equals(cmd)) {
                status = ConnectionManager.getInstance().onHandshakeAck(gson.fromJson(body, HandShakeACKRequestData.class));
            } else if ("sendfileinfo".equals(cmd)) {
                status = ConnectionManager.getInstance().onSendFileInfo(gson.fromJson(body, SendFileInfoRequestData.class));
            } else if ("offline".equals(cmd)) {
                // offline needs only the device id from the header, so the body is not mapped to a
                // request class.
                status = ConnectionManager.getInstance().onClientOffline(header.get("d_id").getAsString());
            } else {
                status = new MPCStatus(null, null, MPCBaseResponseData.CODE_UNKNOWN_CMD, "unknown cmd " + cmd);
            }
        } catch (Exception e) {
            status = new MPCStatus(null, null, MPCBaseResponseData.CODE_BAD_PARAMS, String.valueOf(e));
        }
        return answer(NanoHTTPD.Response.Status.OK, status);
    }

    private NanoHTTPD.Response answer(NanoHTTPD.Response.Status httpStatus, MPCStatus status) {
        // Only the status's code and reason reach the answer; its data is always null.
        String json = gson.toJson(MPCBaseResponseData.of(status.getCode(), status.getReason(), null));
        return NanoHTTPD.newFixedLengthResponse(httpStatus, "application/json; charset=utf-8", json);
    }
}
