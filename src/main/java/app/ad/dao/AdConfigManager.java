/*
 * Turns a successful ad-server response into stored state: the browser list, splash rate and
 * command settings in preferences, and one AdEntity row per ad in the database. The public
 * saveConfig is the entry point. It saves the browser list, then each scene's settings, then
 * gathers every scene's entities into one list, queues download of the live splash images, and
 * replaces the whole ad table with that list. Each nested scene class reads its own SceneAd from
 * the shared Result and converts it with convertToAdEntities, tagging rows with its scene number.
 * randomShotOneAdType later reads the splash rates that saveConfig stored.
 */
package app.ad.dao;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.ralriren.ad.AdEntity;
import com.ralriren.ads.AdsUnionMessage;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads.TradPlusInitializer;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.CollectionUtils;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.data.DataSourceBase;

public class AdConfigManager {
    private static final String TAG = "ad_config";


    /**
     * Reads the dync_icon scene; its entities are tagged with scene value 4.
     */
    public static class DynamicIconAdConfig {

        private static void saveConfig(AdsUnionMessage.Result result) {
        }

        public static List getDynamicIconEntities(AdsUnionMessage.Result result) {
            return toEntityList(result);
        }

        public static void saveDynamicIconConfig(AdsUnionMessage.Result result) {
            saveConfig(result);
        }

        @NonNull
        private static List<AdEntity> toEntityList(AdsUnionMessage.Result result) {
            AdsUnionMessage.SceneAd sceneAd = result.getDync_icon();
            if (sceneAd != null) {
                List<AdsUnionMessage.AdBean> adList = sceneAd.getList();
                return convertToAdEntities(adList, 4);
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Reads the more scene; its entities are tagged with scene value 5.
     */
    public static class MoreAdConfig {
        private static void saveConfig(AdsUnionMessage.Result result) {
        }

        public static List getMoreEntities(AdsUnionMessage.Result result) {
            return toEntityList(result);
        }

        public static void saveMoreConfig(AdsUnionMessage.Result result) {
            saveConfig(result);
        }

        @NonNull
        private static List<AdEntity> toEntityList(AdsUnionMessage.Result result) {
            AdsUnionMessage.SceneAd sceneAd = result.getMore();
            if (sceneAd != null) {
                List<AdsUnionMessage.AdBean> adList = sceneAd.getList();
                return convertToAdEntities(adList, 5);
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Reads the open-screen scene; its entities are tagged with scene value 3.
     */
    public static class OpenScreenAdConfig {
        private static void saveConfig(AdsUnionMessage.Result result) {
        }

        public static List getOpenScreenEntities(AdsUnionMessage.Result result) {
            return toEntityList(result);
        }

        public static void saveOpenScreenConfig(AdsUnionMessage.Result result) {
            saveConfig(result);
        }

        @NonNull
        private static List<AdEntity> toEntityList(@NonNull AdsUnionMessage.Result result) {
            AdsUnionMessage.SceneAd openScreenAd = result.getOpenScreen();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "Announcement:" + openScreenAd);
            }
            if (openScreenAd != null) {
                List<AdsUnionMessage.AdBean> adList = openScreenAd.getList();
                return convertToAdEntities(adList, 3);
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Reads the widget scene; its entities are tagged with scene value 2.
     */
    public static class WidgetAdConfig {
        private static void saveConfig(AdsUnionMessage.Result result) {
        }

        public static List getWidgetEntities(AdsUnionMessage.Result result) {
            return toEntityList(result);
        }

        public static void saveWidgetConfig(AdsUnionMessage.Result result) {
            saveConfig(result);
        }

        @NonNull
        private static List<AdEntity> toEntityList(@NonNull AdsUnionMessage.Result result) {
            AdsUnionMessage.SceneAd widgetAd = result.getWidget();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "widget:" + widgetAd);
            }
            if (widgetAd != null) {
                List<AdsUnionMessage.AdBean> adList = widgetAd.getList();
                return convertToAdEntities(adList, 2);
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Splash scene handling: entities tagged with scene value 1, plus the rate and command
     * settings kept in preferences and the image pre-download task.
     */
    public static class SplashAdConfig {

        public static void cacheSplashIcons(List list) {
            cacheSplashIcon(list);
        }

        private static void cacheSplashIcon(List<AdEntity> entityList) {
            if (entityList != null && !entityList.isEmpty()) {
                // The time is taken once, so every entity is checked against the same instant.
                final long now = System.currentTimeMillis();
                // The mapper yields a URL only for non-null entities with a non-empty picture URL
                // whose end time is still in the future; otherwise it yields null.
                List<String> picUrls = CollectionUtils.sublistMapperCompat(entityList, item -> {
                    if (item != null) {
                        String picUrl = item.getPicUrl();
                        if (!TextUtils.isEmpty(picUrl) && item.getEndTime() > now) {
                            return picUrl;
                        }
                    }
                    return null;
                });
                if (!picUrls.isEmpty()) {
                    // The task blocks on each download, so it is handed to the network executor
                    // instead of running on the caller's thread.
                    AppExecutors.getInstance().networkIo().execute(new SplashIconCacheTask(picUrls));
                }
            }
        }

        /**
         * 是否需要再加载一次广告
         */
        public static boolean canLoadAdditionalAd() {
            // Reads the flag written by saveCmd from the server's extra_fill; it stays false until
            // such a command has been stored.
            return PreferenceManager.getBoolean("need_load_additional_ad_from_server", false);
        }

        public static List getSplashEntities(AdsUnionMessage.Result result) {
            return toEntityList(result);
        }

        /**
         * 随机决定本次闪屏使用哪个广告
         */
        public static int randomShotOneAdType() {
            // Both rates come from saveRate and default to 50 when no splash rate has been saved.
            int mxLmRate = PreferenceManager.getIntV2("splash_mx_rate", 50);
            int tradPlusRate = PreferenceManager.getIntV2("splash_tradplus_rate", 50);

            // Math.random() is in [0,1), so shot falls in 1..99.
            int shot = (int) (Math.random() * 99) + 1;
            if (LogUtils.debugEnabled) {
                Log.e(TAG, "splash ad random=" + shot + ",mxRate=" + mxLmRate
                        + ",tradPlusRate=" + tradPlusRate + "，isTradPlusSdkEnable="
                        + TradPlusInitializer.isTradPlusSdkEnable());
            }

            // Example with rates 30 and 40: shot 25 gives 1; shot 60 gives 257 if the TradPlus SDK
            // is enabled and 0 if not; shot 80 gives 0. With the default 50/50, the last branch is
            // reached only when the SDK is disabled, because shot never exceeds 99.
            if (shot <= mxLmRate) {
                return 1;
            } else if (shot <= mxLmRate + tradPlusRate && TradPlusInitializer.isTradPlusSdkEnable()) {
                return 257;
            } else {
                return 0;
            }
        }

        public static void saveSplashConfig(AdsUnionMessage.Result result) {
            saveConfig(result);
        }

        private static void saveCmd(@NonNull AdsUnionMessage.AdCmd cmd) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "splash cmd info:" + cmd);
            }
            Objects.requireNonNull(cmd);
            PreferenceManager.putBoolean("need_load_additional_ad_from_server",
                    cmd.isExtra_fill());
        }

        /**
         * A null result, scene, rate or command skips that write, so values stored by an earlier
         * response stay in effect.
         */
        static private void saveConfig(AdsUnionMessage.Result result) {
            if (result != null) {
                AdsUnionMessage.SceneAd sceneAd = result.getSplash();
                if (sceneAd != null) {
                    AdsUnionMessage.AdRate rate = sceneAd.getRate();
                    if (rate != null) {
                        saveRate(rate);
                    }
                    AdsUnionMessage.AdCmd cmd = sceneAd.getCmd();
                    if (cmd != null) {
                        saveCmd(cmd);
                    }
                }
            }
        }

        static private void saveRate(@NonNull AdsUnionMessage.AdRate rate) {
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "splash rate:" + rate);
            }
            Objects.requireNonNull(rate);

            // These two keys are the ones randomShotOneAdType reads to split shots between the two
            // sources.
            PreferenceManager.putIntV2("splash_mx_rate", rate.getMx_lm());
            PreferenceManager.putIntV2("splash_tradplus_rate", rate.getTradplus());
        }

        @NonNull
        private static List<AdEntity> toEntityList(AdsUnionMessage.Result result) {
            AdsUnionMessage.SceneAd splashAd = result.getSplash();
            if (LogUtils.debugEnabled) {
                Log.d(TAG, "splash:" + splashAd);
            }
            if (splashAd != null) {
                List<AdsUnionMessage.AdBean> adList = splashAd.getList();
                return convertToAdEntities(adList, 1);
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Pre-downloads splash images through Glide's download path so they are on disk before a
         * splash screen needs them. Tasks compare equal when their URL lists are equal.
         */
        public static final class SplashIconCacheTask extends DataSourceBase implements Runnable {
            public final List<String> urls;

            /**
             * @noinspection unused
             */
            public List<String> picUrls() {
                return urls;
            }

            @Override
            public final boolean equals(Object o) {
                return o instanceof SplashIconCacheTask
                        && Objects.equals(urls, ((SplashIconCacheTask) o).urls);
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(urls);
            }

            @Override
            public void run() {
                if (urls != null && !urls.isEmpty()) {
                    if (LogUtils.debugEnabled) {
                        Log.e(TAG, "---need cache size=" + urls.size());
                    }
                    for (String picUrl : urls) {
                        try {
                            if (LogUtils.debugEnabled) {
                                Log.e(TAG, "---cacheSplashIcon----picUrl=" + picUrl);
                            }

                            // download(...).submit() starts a fetch that does not depend on any
                            // view.
                            FutureTarget<File> futureTarget =
                                    Glide.with(StorageHelper.getInstance())
                                            .download(picUrl)
                                            .submit();
                            // get() blocks until this URL has downloaded or failed. Any throwable
                            // for one URL is caught and ignored, so the loop moves on to the next
                            // URL.
                            File resourceFile = futureTarget.get();
                            if (LogUtils.debugEnabled) {
                                Log.d(TAG, "cached path:"
                                        + resourceFile.getAbsolutePath());
                            }
                        } catch (Throwable ignore) {
                        }
                    }
                }
            }

            @Override
            public final String toString() {
                // Produces text such as SplashIconCacheTask[a=[url1, url2]], with the URL list
                // under the label a.
                return ToStringHelper.format(new Object[]{urls}, SplashIconCacheTask.class, "a");
            }

            private SplashIconCacheTask(List<String> urls) {
                this.urls = urls;
            }
        }
    }

    /**
     * Shared converter used by every scene class. The scene number is stored on each entity, which
     * lets the DAO queries filter by ad_scene.
     */
    public static List convertToAdEntities(List adList, int adScene) {
        return toAdEntityList(adList, adScene);
    }

    @NonNull
    private static List<AdEntity> toAdEntityList(List<AdsUnionMessage.AdBean> adList,
                                                 int adScene) {
        // A null or empty list gives the immutable Collections.emptyList(). Otherwise each bean,
        // in order, becomes one entity in a new mutable list.
        if (adList != null && !adList.isEmpty()) {
            List<AdEntity> entityList = new ArrayList<>();
            for (AdsUnionMessage.AdBean adItem : adList) {
                entityList.add(AdEntity.fromAdItem(adItem, adScene));
            }
            return entityList;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Nothing is written unless the response exists and bodySuccess() holds.
     */
    public static void saveConfig(AdsUnionMessage resp) {
        if (resp != null && resp.bodySuccess()) {
            AdsUnionMessage.Result result = resp.getResult();

            // Browsers are saved before the null check, so a null result stores an empty browser
            // list.
            BrowserConfig.saveBrowsers(result == null ? Collections.EMPTY_LIST : result.getBrowser());

            if (result == null) {
                // A successful response with no result still empties the ad table.
                AdRepository.getInstance().deleteAllAndInsertAllAndWait(Collections.EMPTY_LIST);
                return;
            }

            // Preference settings are written before the entity lists are built and before the
            // table is replaced.
            SplashAdConfig.saveSplashConfig(result);
            WidgetAdConfig.saveWidgetConfig(result);
            OpenScreenAdConfig.saveOpenScreenConfig(result);
            DynamicIconAdConfig.saveDynamicIconConfig(result);
            MoreAdConfig.saveMoreConfig(result);

            List<AdEntity> entityList = new ArrayList<>();
            // The splash list is kept separately because only splash images are pre-cached.
            List<AdEntity> splashEntityList = SplashAdConfig.getSplashEntities(result);
            entityList.addAll(splashEntityList);

            entityList.addAll(WidgetAdConfig.getWidgetEntities(result));
            entityList.addAll(OpenScreenAdConfig.getOpenScreenEntities(result));
            entityList.addAll(DynamicIconAdConfig.getDynamicIconEntities(result));
            entityList.addAll(MoreAdConfig.getMoreEntities(result));

            // Caching is only queued here. The table replacement below does not wait for the
            // downloads.
            SplashAdConfig.cacheSplashIcons(splashEntityList);

            // 先清空，再把下载下来的广告数据保存到db
            AdRepository.getInstance().deleteAllAndInsertAllAndWait(entityList);
        }
    }
}
