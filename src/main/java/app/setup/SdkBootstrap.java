/*
 * Builds the downloader configuration and hands it to DownloadConfig.init together with the
 * StorageHelper singleton. createConfig wires in the shared network-IO and main-thread executors,
 * a NetworkConfig adapter over the app's Gson, request-body and logging helpers, and a
 * KeyValueStore adapter over PreferenceManager. init is the public entry point, and each call
 * builds a fresh configuration.
 */
package app.setup;

import app.download.DownloadConfig;
import app.download.DownloaderConfig;
import app.net.KeyValueStore;
import app.net.NetworkConfig;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.AppUtils;
import app.util.DeviceInfo3;
import app.util.GsonProvider;
import app.util.RequestBodies;
import app.util.StorageHelper;
import log.LogInterceptor;

import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.RequestBody;

public class SdkBootstrap {
    /**
     * Constructs a new configuration on every call. Nothing is cached, so repeated init calls each
     * pass a distinct instance.
     */
    private static DownloaderConfig createConfig() {
        return new DownloaderConfig.DownloaderConfigBuilder()
                .setExecutor(AppExecutors.getInstance().networkIo())
                .setMainThreadExecutor(AppExecutors.getInstance().mainThread())
                .setBriraRio(AppUtils::getUninstallApkPackageInfo)
                .setHttpApiCreator(new NetworkConfig() {
                    @Override
                    public <Params> String toJson(Params params) {
                        return GsonProvider.getGson().toJson(params);
                    }


                    @Override
                    public <Params> RequestBody createBody(Params params) {
                        // The second argument to createRequestBody is always false for bodies the
                        // downloader builds.
                        return RequestBodies.createRequestBody(params, false);
                    }

                    @Override
                    public Interceptor[] createInterceptors() {
                        // Returns a new array holding a new LogInterceptor on each call rather
                        // than a shared instance.
                        return new Interceptor[]{new LogInterceptor()};
                    }

                    @Override
                    public Map<String, String> moreDeviceInfoMap() {
                        // Recomputed on every call from the StorageHelper singleton, so values
                        // reflect current state rather than a snapshot taken at bootstrap.
                        return DeviceInfo3.moreDeviceInfoMap(StorageHelper.getInstance());
                    }
                })
                .setSharePreferences(new KeyValueStore() {
                    @Override
                    public void putBoolean(String s, boolean b) {
                        PreferenceManager.putBoolean(s, b);
                    }

                    @Override
                    public boolean getBoolean(String s, boolean b) {
                        return PreferenceManager.getBoolean(s, b);
                    }

                    @Override
                    public void putString(String s, String s1) {
                        PreferenceManager.putString(s, s1);
                    }

                    @Override
                    public String getString(String s, String s1) {
                        return PreferenceManager.getString(s, s1);
                    }

                    @Override
                    public boolean contains(String s) {
                        return PreferenceManager.contains(s);
                    }

                    @Override
                    public void putInt(String s, int i) {
                        PreferenceManager.putInt(s, i);
                    }

                    @Override
                    public int getInt(String s, int i) {
                        return PreferenceManager.getInt(s, i);
                    }

                    @Override
                    public void putLong(String s, long l) {
                        PreferenceManager.putLong(s, l);
                    }

                    @Override
                    public long getLong(String s, long l) {
                        return PreferenceManager.getLong(s, l);
                    }

                    @Override
                    public void putStringSet(String s, Set<String> set) {
                        PreferenceManager.putStringSet(s, set);
                    }

                    @Override
                    public Set<String> getStringSet(String s) {
                        return PreferenceManager.getStringSet(s);
                    }
                })
                .build();
    }

    /**
     * The third argument to DownloadConfig.init is always false here.
     */
    public static void init() {
        DownloadConfig.init(StorageHelper.getInstance(), createConfig(), false);
    }
}
