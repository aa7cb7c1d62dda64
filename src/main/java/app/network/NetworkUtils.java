/*
 * Connectivity checks through a caller's context: getActiveNetworkInfo reads the active network
 * and turns any failure into null, and isPhoneNetAvailable treats null or an unconnected network
 * as offline.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // A null context or a missing service throws here; returning null makes
            // isPhoneNetAvailable report false instead of crashing.
            return null;
        }
    }

    public static boolean isPhoneNetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Apps have read this fixed address instead of the hardware one since Android 6.
     */
    public static String getMacAddress() {
        return "02:00:00:00:00:00";
    }
}
