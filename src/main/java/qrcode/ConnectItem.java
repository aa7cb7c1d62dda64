package qrcode;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What a connect QR code names: the local server of the device that shows it, and the Wi-Fi it is
 * on (may be empty).
 */
public class ConnectItem implements Serializable {
    public final String scheme;
    public final String host;
    public final int port;
    public final String ssid;

    public ConnectItem(String scheme, String host, int port, String ssid) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.ssid = ssid;
    }

    /**
     * Where the handshake is posted.
     */
    public String getServerUrl() {
        return scheme + "://" + host + ":" + port + "/mpc";
    }

    /**
     * Android reports the Wi-Fi name in quotes; a code without a Wi-Fi name, or a phone whose
     * Wi-Fi name can't be read, counts as the same Wi-Fi.
     */
    public boolean isSameWifi(String currentSsid) {
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(currentSsid) || "<unknown ssid>".equals(currentSsid)) {
            return true;
        }
        return ssid.equals(currentSsid.replace("\"", ""));
    }

    @Override
    public String toString() {
        return "ConnectItem{" + getServerUrl() + ", ssid=" + ssid + "}";
    }
}
