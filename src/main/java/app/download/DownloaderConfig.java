/*
 * Holds the executors, network config, key-value store and uninstall info provider for a
 * downloader. Since the constructor is private, instances are created only through the nested
 * builder. build copies the builder's fields and requires the network config, the store and
 * briraRio, while either executor may be left null. Both classes expose public mutable fields, so
 * the non-null rule holds only for values at the moment build runs.
 */
package app.download;

import app.net.KeyValueStore;
import app.net.NetworkConfig;
import app.net.UninstallInfoProvider;

import java.util.concurrent.Executor;

public class DownloaderConfig {
    public Executor executor;
    public Executor mainThreadExecutor;
    public NetworkConfig httpApiCreator;
    public KeyValueStore sharePreferences;
    public UninstallInfoProvider briraRio;

    private DownloaderConfig() {

    }

    public Executor getExecutor() {
        return executor;
    }

    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public NetworkConfig getHttpApiCreator() {
        return httpApiCreator;
    }

    public KeyValueStore getSharePreferences() {
        return sharePreferences;
    }

    public UninstallInfoProvider getBriraRio() {
        return briraRio;
    }


    /**
     * Each setter stores its argument and returns the same builder so calls can chain. Calling a
     * setter again replaces the earlier value.
     */
    public static class DownloaderConfigBuilder {
        public Executor executor;
        public Executor mainThreadExecutor;
        public NetworkConfig httpApiCreator;
        public KeyValueStore sharePreferences;
        public UninstallInfoProvider briraRio;

        public DownloaderConfigBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public DownloaderConfigBuilder setMainThreadExecutor(Executor mainThreadExecutor) {
            this.mainThreadExecutor = mainThreadExecutor;
            return this;
        }

        public DownloaderConfigBuilder setHttpApiCreator(NetworkConfig httpApiCreator) {
            this.httpApiCreator = httpApiCreator;
            return this;
        }

        public DownloaderConfigBuilder setSharePreferences(KeyValueStore sharePreferences) {
            this.sharePreferences = sharePreferences;
            return this;
        }

        public DownloaderConfigBuilder setBriraRio(UninstallInfoProvider briraRio) {
            this.briraRio = briraRio;
            return this;
        }

        /**
         * The checks run in field order, so when several values are missing only the first is
         * reported. For example, with both httpApiCreator and briraRio null, the message names the
         * http creator. The builder keeps its values, so build can be called again to produce
         * another config from them.
         */
        public DownloaderConfig build() {
            DownloaderConfig downloaderConfig = new DownloaderConfig();
            // The executors are copied without any check, so getExecutor and getMainThreadExecutor
            // can return null.
            downloaderConfig.executor = executor;
            downloaderConfig.mainThreadExecutor = mainThreadExecutor;
            if (httpApiCreator == null) {
                throw new IllegalStateException("configuration http creator must be not null");
            }

            downloaderConfig.httpApiCreator = httpApiCreator;
            if (sharePreferences == null) {
                throw new IllegalStateException("configuration sharePreferences must be not null");
            }
            downloaderConfig.sharePreferences = sharePreferences;
            if (briraRio == null) {
                throw new IllegalStateException("configuration briraRio must be not null");
            }
            downloaderConfig.briraRio = briraRio;
            return downloaderConfig;
        }
    }
}
