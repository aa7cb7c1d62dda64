package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

import app.util.OneShotHolder;
import app.util.StorageHelper;

/**
 * The device's network state as the app reports and checks it, plus two app-wide signals: the state
 * of each running download (by file id) and "the video player was closed".
 */
public class MobileDataType {
    /** Network type codes: "0" means no connection. */
    public static final String CODE_NONE = "0", CODE_WIFI = "1", CODE_MOBILE = "2", CODE_OTHER = "3";

    private static final MutableLiveData<Map<String, Integer>> downloadingLiveData = new MutableLiveData<>(new HashMap<>());
    private static final MutableLiveData<OneShotHolder<Boolean>> videoDestroyLiveData = new MutableLiveData<>();
    private static volatile String lastCode = CODE_NONE;

    private static NetworkCapabilities capabilities() {
        ConnectivityManager cm = (ConnectivityManager) StorageHelper.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    /** The code of the active network: "0" none, "1" Wi-Fi, "2" mobile, "3" any other. */
    public static String getCustomNetworkTypeCodeFetchImmediately(boolean fetchImmediately) {
        NetworkCapabilities caps = capabilities();
        String code;
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            code = CODE_NONE;
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            code = CODE_WIFI;
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            code = CODE_MOBILE;
        } else {
            code = CODE_OTHER;
        }
        lastCode = code;
        return code;
    }

    public static boolean isNetWorkNotAvailable() {
        return CODE_NONE.equals(getCustomNetworkTypeCodeFetchImmediately(true));
    }

    /** The network type name sent with events and requests: NONE, WIFI, MOBILE or OTHER. */
    public static String getNetWorkType() {
        switch (getCustomNetworkTypeCodeFetchImmediately(true)) {
            case CODE_WIFI:
                return "WIFI";
            case CODE_MOBILE:
                return "MOBILE";
            case CODE_OTHER:
                return "OTHER";
            default:
                return "NONE";
        }
    }

    public static String getMobileType() {
        return getNetWorkType();
    }

    public static boolean isIsVpnConnected() {
        NetworkCapabilities caps = capabilities();
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** Called on every connectivity change: keeps the last known code current. */
    public static void postNetConnectEvents() {
        lastCode = getCustomNetworkTypeCodeFetchImmediately(true);
    }

    public static MutableLiveData<Map<String, Integer>> getDownloadingLiveData() {
        return downloadingLiveData;
    }

    /** Records the state of one download; observers get a fresh map. */
    public static void changeDownloadState(String fileId, int state) {
        Map<String, Integer> map = new HashMap<>();
        Map<String, Integer> old = downloadingLiveData.getValue();
        if (old != null) map.putAll(old);
        map.put(fileId, state);
        downloadingLiveData.postValue(map);
    }

    public static MutableLiveData<OneShotHolder<Boolean>> getVideoDestroyLiveData() {
        return videoDestroyLiveData;
    }

    public static void setVideoDestroy(boolean destroyed) {
        videoDestroyLiveData.postValue(new OneShotHolder<>(destroyed));
    }
}
