/*
 * Decides whether the active network suits a download: it must offer internet access, and under
 * UNMETERED it must also be unmetered.
 */
package app.download5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Which networks a download may use: ANY connected network, or UNMETERED (Wi-Fi) only. Chunk
 * downloaders check it before each request.
 */
public class ChunkStrategy {
    public static final int ANY = 1;
    public static final int UNMETERED = 2;

    public final int networkType;

    public ChunkStrategy(int networkType) {
        this.networkType = networkType;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return false;
        }
        // Any networkType other than UNMETERED, ANY included, accepts any internet-capable
        // network. A missing ConnectivityManager, active network or capability set counts as
        // disconnected.
        return networkType != UNMETERED || caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
    }
}
