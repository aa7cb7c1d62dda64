/*
 * One lazily created instance per process fans out ConnectivityManager events to plain Runnable
 * listeners. The first register() hooks the default network callback; every later event from it
 * runs each listener in order. unregister() only drops a listener; the callback stays registered
 * even when no listeners remain.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners each time the device's network changes: a network comes up, goes away or
 * changes its capabilities. One instance a process, registered with the ConnectivityManager on its
 * first listener.
 */
public class NetworkObserver {
    /**
     * volatile makes the double-checked locking in get() publish a fully built instance to other
     * threads.
     */
    private static volatile NetworkObserver instance;

    public final Context context;
    /**
     * Copy-on-write lets notifyListeners iterate on the callback thread while register or
     * unregister change the list, without a ConcurrentModificationException.
     */
    public final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    public boolean registered;

    private NetworkObserver(Context context) {
        // Prefers the application context so the singleton does not hold an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Once the instance exists, the context passed to later calls is ignored.
     */
    public static NetworkObserver get(Context context) {
        if (instance == null) {
            synchronized (NetworkObserver.class) {
                if (instance == null) {
                    instance = new NetworkObserver(context);
                }
            }
        }
        return instance;
    }

    public final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            notifyListeners();
        }

        @Override
        public void onLost(@NonNull Network network) {
            notifyListeners();
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
            notifyListeners();
        }
    };

    public synchronized void register(Runnable listener) {
        listeners.add(listener);
        if (!registered) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // registered stays false when no manager is returned, so a later register() tries
            // again.
            if (manager != null) {
                manager.registerDefaultNetworkCallback(callback);
                registered = true;
            }
        }
    }

    public void unregister(Runnable listener) {
        // Not synchronized and leaves the system callback in place.
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
