/*
 * Gathers what the connection code takes from the app: the global context from StorageHelper, the
 * log switch from LogUtils, a fixed notification channel id, a shared network state and a
 * Glide-backed cover loader. The network LiveData is created lazily, once, and listens to the
 * system only while it has active observers. onActive reads the current state and registers a
 * default-network callback; onInactive unregisters it.
 */
package config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;

import java.io.File;

import app.util.LogUtils;
import app.util.StorageHelper;
import loader.IconLoader;

/**
 * What the PC-connection screens and services take from the app: its context, log switch,
 * notification channel, network state and cover loader.
 */
public class AppConfig {

    private static NetStateLiveData netStateLiveData;

    public static boolean isOpenLog() {
        return LogUtils.debugEnabled;
    }

    public static Context getGlobalContext() {
        return StorageHelper.getInstance();
    }

    /**
     * The app's "function" channel (notification.NotificationChannels).
     */
    public static String getNotificationChannelId() {
        return "function";
    }

    /**
     * True while a network is connected; follows the system's default network while observed.
     */
    public static synchronized LiveData<Boolean> getNetConnectedOrNotLiveData() {
        // The method is synchronized on the class, so two first callers cannot each build an
        // instance. Every later caller shares this one instance and its single callback.
        if (netStateLiveData == null) {
            netStateLiveData = new NetStateLiveData(getGlobalContext());
        }
        return netStateLiveData;
    }

    public static IconLoader getIconLoader() {
        return COVER_LOADER;
    }

    /**
     * Glide decodes a video's frame from its path; an audio file without a decodable cover shows
     * the placeholder.
     */
    private static final IconLoader COVER_LOADER = new IconLoader() {
        @Override
        public void loadMusicCover(Fragment fragment, ImageView target, String path, int placeholder, int width, int height) {
            // Music covers go through the same file-based Glide load as video frames.
            loadMvCover(fragment, target, path, placeholder, width, height);
        }

        @Override
        public void loadMvCover(Fragment fragment, ImageView target, String path, int placeholder, int width, int height) {
            // The placeholder is also the error image, so a file Glide cannot decode shows the
            // same picture. override fixes the decoded size at width by height.
            Glide.with(fragment).load(new File(path)).placeholder(placeholder).error(placeholder)
                    .override(width, height).into(target);
        }
    };

    static class NetStateLiveData extends LiveData<Boolean> {
        final ConnectivityManager connectivityManager;
        final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                // Uses postValue because network callbacks arrive off the main thread.
                postValue(true);
            }

            @Override
            public void onLost(@NonNull Network network) {
                // Losing one network does not mean none is left. The active network is read again,
                // so losing one of two networks can still report true.
                postValue(isConnected());
            }
        };

        NetStateLiveData(Context context) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        boolean isConnected() {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }

        @Override
        protected void onActive() {
            // Publishes the current state at once, before any callback fires, so a new observer
            // does not wait for a network change to get a value.
            setValue(isConnected());
            try {
                // Any failure to register is swallowed. The value then stays at what was just read
                // until the next onActive.
                connectivityManager.registerDefaultNetworkCallback(callback);
            } catch (Throwable ignored) {
            }
        }

        @Override
        protected void onInactive() {
            try {
                // Also swallows the error that comes from unregistering a callback whose
                // registration had failed.
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (Throwable ignored) {
            }
        }
    }
}
