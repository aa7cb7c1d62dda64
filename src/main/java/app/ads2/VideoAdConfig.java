/*
 * Stores a remotely supplied video ad configuration in preferences and reads it back as an
 * AppInfo. saveVideoAdConfig writes each field under its own "video_ad_" key, and loadAd gates
 * showing on the stored enabled flag. getInstance builds an object whose getters read those keys
 * on every call, so a config saved later is picked up without rebuilding the object.
 */
package app.ads2;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ralriren.api.data.UnionConfigMessage;

import app.appinfo.AppInfo;

import app.prefs.PreferenceManager;
import app.res.StringResources;
import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.ShareIntentUtil;
import app.util.StorageHelper;

public class VideoAdConfig extends AppInfo {


    /**
     * True only when the saved enabled flag is set and the unit show config also allows it. Before
     * any save, the flag defaults to false.
     */
    public static boolean loadAd() {

        boolean videoAdEnabled =  PreferenceManager.getBooleanV2("video_ad_enabled", false);

        return  videoAdEnabled && PreferenceManager.getUnitShowConfig();
    }


    public  static String getAdPkg(){
        return PreferenceManager.getStringV2("video_ad_pkg", ShareIntentUtil.encodedStatusSaverPkg);
    }

    /**
     * Returns a new anonymous subclass on every call. It copies no values; each getter queries
     * preferences when invoked.
     */
    public static VideoAdConfig getInstance() {

        return new VideoAdConfig() {
            @Override
            public String getAppName() {

                String name = PreferenceManager.getStringV2("video_ad_name", ShareIntentUtil.encodedStatusSaverPkg);

                // When the stored name is empty, the localized title resource is returned instead.
                return TextUtils.isEmpty(name) ? StorageHelper.getInstance().getString(StringResources.sy_title) : name;
            }

            @Override
            public String getBgurl() {
                return PreferenceManager.getStringV2("video_ad_icon", "https://image.winudf.com/v2/image1/Y29tLnNhdmVybWF0ZS5zYXZlLnN0YXR1c19pY29uXzE2Mzk3NDIxNzFfMDM4/icon.png?w=140&fakeurl=1");
            }

            @Override
            public String getDes() {
                String des =  PreferenceManager.getStringV2("video_ad_des", "");

                // The default here is empty, so with no saved description the localized
                // description resource is returned.
                return TextUtils.isEmpty(des) ? StorageHelper.getInstance().getString(StringResources.sy_des) : des;
            }

            @Override
            public String getGourl() {
                return PreferenceManager.getStringV2("video_ad_url", "https://a.shortlink.example/j/ss");
            }

            @Override
            public String getGourl_open_type() {
                return PreferenceManager.getStringV2("video_ad_open", "1");
            }

            @NonNull
            @Override
            public String getPkgName() {

                // Reads the same video_ad_pkg key as getAdPkg, so the two always agree.
                return getAdPkg();

            }
        };
    }

    public  static void saveVideoAdConfig(final UnionConfigMessage.VideoAdConfig videoAd) {

        try {

            if (LogUtils.debugEnabled) {
                Log.d("load_ad", "video ad config:" + GsonProvider.getGson().toJson(videoAd));
            }

            // A null config only switches the feature off. Every other video_ad_ key keeps its
            // previous value.
            if (videoAd == null) {
                PreferenceManager.putBooleanV2("video_ad_enabled", false);
                return;
            }

            PreferenceManager.putBooleanV2("video_ad_enabled", videoAd.isEnabled());
            PreferenceManager.putStringV2("video_ad_open", videoAd.getOpen_type());
            PreferenceManager.putStringV2("video_ad_url", videoAd.getGo_url());
            PreferenceManager.putStringV2("video_ad_icon",
                videoAd.getIcon());
            PreferenceManager.putStringV2("video_ad_name",
                    videoAd.getName());
            PreferenceManager.putStringV2("video_ad_pkg",
                    videoAd.getPkg());
            PreferenceManager.putStringV2("video_ad_des", videoAd.getDes());
        } catch (Throwable e) {
            // Any Throwable, including one thrown midway through the preference writes, is
            // swallowed and logged only when debug logging is on. Keys written before the failure
            // stay updated.
            if (LogUtils.debugEnabled) {
                Log.e("load_ad", "saveVideoAdConfig e:", e);
            }
        }
    }
}
