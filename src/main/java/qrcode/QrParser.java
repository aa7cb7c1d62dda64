package qrcode;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads a scanned text as a connect code: http(s)://host:port/mpc[?ssid=...].
 */
public class QrParser {

    /**
     * Null when the text is not a connect code, so the scanner keeps scanning.
     */
    public static ConnectItem fromQrScannedUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(text.trim());
            String scheme = uri.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                return null;
            }
            if (TextUtils.isEmpty(uri.getHost()) || uri.getPort() <= 0 || !"/mpc".equals(uri.getPath())) {
                return null;
            }
            return new ConnectItem(scheme, uri.getHost(), uri.getPort(), uri.getQueryParameter("ssid"));
        } catch (Throwable throwable) {
            return null;
        }
    }
}
