package com.ralriren.multi_platform_connection.client;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ralriren.multi_platform_connection.service.ConnectServiceManager;

import u6.DeviceIdUtil;
import config.AppConfig;

/**
 * One device of a connection session: its id and name, and the address of its local web server
 * (ip and port) at which the other devices reach it.
 */
@Keep
public class MPCClientData {
    private String d_id;
    private String d_name;
    private String os;
    private String ip;
    private int port;
    private boolean same_wifi;
    private boolean is_host;

    /**
     * Describes this device: its id, model, Wi-Fi address and the port of the running local
     * server (-1 when none runs).
     */
    public static MPCClientData generate(boolean isSameWifi, boolean isHost) {
        MPCClientData data = new MPCClientData();
        data.d_id = DeviceIdUtil.getD_id();
        data.d_name = Build.MANUFACTURER + " " + Build.MODEL;
        data.os = "android";
        data.ip = wifiIp(AppConfig.getGlobalContext());
        data.port = ConnectServiceManager.getInstance().getHttpServerPort();
        data.same_wifi = isSameWifi;
        data.is_host = isHost;
        return data;
    }

    private static String wifiIp(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        } catch (Throwable throwable) {
            return "";
        }
    }

    /**
     * Base URL of this device's local server.
     */
    public String getServerUrl() {
        return "http://" + ip + ":" + port + "/mpc";
    }

    public boolean isSameDevice(MPCClientData other) {
        return other != null && TextUtils.equals(d_id, other.d_id);
    }

    public String getD_id() {
        return d_id;
    }

    public String getD_name() {
        return d_name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public boolean isSame_wifi() {
        return same_wifi;
    }

    public boolean isIs_host() {
        return is_host;
    }
}
