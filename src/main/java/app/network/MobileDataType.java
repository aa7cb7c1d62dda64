package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.xx.videoplayer.util.ConsumableData;

import java.util.HashMap;
import java.util.Map;

import app.util.StorageHelper;
import app.util.ThreadUtils;

/**
 * The connection the device has now, and app-wide signals: the video player's destroy, the state
 * of each running download (key: the download's th_id), the older music service's switch to
 * another play list and its wish to show the player screen.
 */
public class MobileDataType {

    private static final MutableLiveData<ConsumableData<Boolean>> videoDestroyLiveData = new MutableLiveData<>();

    private static final MutableLiveData<Map<String, Integer>> downloadingLiveData = new MutableLiveData<>(new HashMap<>());

    private static final Map<String, Integer> downloadStates = new HashMap<>();

    private static final MutableLiveData<ConsumableData<Boolean>> playAdapterLiveData = new MutableLiveData<>();

    private static volatile boolean needShowPlayerUI;

    private static ConnectivityManager connectivityManager() {
        return (ConnectivityManager) StorageHelper.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo activeNetworkInfo() {
        try {
            return connectivityManager().getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetWorkNotAvailable() {
        NetworkInfo info = activeNetworkInfo();
        return info == null || !info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", "NONE", or the name of another connection type.
     */
    public static String getNetWorkType() {
        NetworkInfo info = activeNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * The radio technology of a mobile connection (e.g. "LTE"); empty on other connections.
     */
    public static String getMobileType() {
        NetworkInfo info = activeNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        return info.getSubtypeName();
    }

    /**
     * The last network type code seen; refreshed on every network change (postNetConnectEvents).
     */
    private static volatile String networkTypeCode;

    /**
     * Called on each network change: refreshes the stored network type code.
     */
    public static void postNetConnectEvents() {
        networkTypeCode = readNetworkTypeCode();
    }

    /**
     * "0" no connection, "1" Wi-Fi, "2" mobile data, "3" any other connection. The stored code is
     * used unless fetchImmediately asks for a fresh reading or none is stored yet.
     */
    public static String getCustomNetworkTypeCodeFetchImmediately(boolean fetchImmediately) {
        String code = networkTypeCode;
        if (fetchImmediately || code == null) {
            code = readNetworkTypeCode();
            networkTypeCode = code;
        }
        return code;
    }

    private static String readNetworkTypeCode() {
        NetworkInfo info = activeNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "1";
            case ConnectivityManager.TYPE_MOBILE:
                return "2";
            default:
                return "3";
        }
    }

    public static boolean isIsVpnConnected() {
        try {
            ConnectivityManager cm = connectivityManager();
            Network network = cm.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setVideoDestroy(boolean destroyed) {
        update(videoDestroyLiveData, new ConsumableData<>(destroyed));
    }

    public static LiveData<ConsumableData<Boolean>> getVideoDestroyLiveData() {
        return videoDestroyLiveData;
    }

    public static LiveData<Map<String, Integer>> getDownloadingLiveData() {
        return downloadingLiveData;
    }

    public static synchronized void changeDownloadState(String key, int state) {
        downloadStates.put(key, state);
        Map<String, Integer> states = new HashMap<>(downloadStates);
        update(downloadingLiveData, states);
    }

    public static void setPlayAdapterLiveData(boolean changed) {
        update(playAdapterLiveData, new ConsumableData<>(changed));
    }

    public static LiveData<ConsumableData<Boolean>> getPlayAdapterLiveData() {
        return playAdapterLiveData;
    }

    public static void setNeedShowPlayerUI(boolean show) {
        needShowPlayerUI = show;
    }

    private static <T> void update(MutableLiveData<T> liveData, T value) {
        if (ThreadUtils.isMainThread()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
