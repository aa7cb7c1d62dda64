/*
 * Supplies the list of per-app folders for the auth feature and the switch that enables it, both
 * persisted through PreferenceManager. saveAuthConfig stores a received config as JSON under
 * "auth_path_v2" plus an "auth_enabled" flag. getConfig parses that JSON back and falls back to
 * three built-in entries when nothing usable is stored. authEnabled also requires
 * StorageHelper.isOverAndroidR().
 */
package com.ralriren.ui.auth;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.ralriren.api.data.DirsAuthAppInfo;
import com.ralriren.api.data.UnionConfigMessage;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PreferenceManager;
import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.ShareIntentUtil;
import app.util.StorageHelper;

public class AuthConfig {
    public static boolean authEnabled() {
        // Counts as enabled when no flag has been saved yet.
        return StorageHelper.isOverAndroidR() && PreferenceManager.getBooleanV2("auth_enabled", true);
    }

    /**
     * Built-in fallback in a fixed order; all three entries share the same single-language list
     * instance, so a change to it on one entry shows on all three.
     */
    private static List<DirsAuthAppInfo> defaultRelatePath() {
        List<DirsAuthAppInfo> dirsAuthAppInfos = new ArrayList<>();
        List<String> languages = new ArrayList<>();
        languages.add("en");
        final DirsAuthAppInfo appInfo = getAppInfo(languages);
        dirsAuthAppInfos.add(appInfo);
        final DirsAuthAppInfo info = getDirsAuthAppInfo(languages);
        dirsAuthAppInfos.add(info);
        final DirsAuthAppInfo info2 = getAuthAppInfo(languages);
        dirsAuthAppInfos.add(info2);
        return dirsAuthAppInfos;
    }

    @NonNull
    private static DirsAuthAppInfo getAppInfo(List<String> languages) {
        List<String> names = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        DirsAuthAppInfo info = new DirsAuthAppInfo();
        // The same encoded value serves as the display name and as the only path; it is used as
        // stored, not decoded here.
        info.setPkg(ShareIntentUtil.encodedPkgFirst);
        names.add(ShareIntentUtil.encodedPkgSecond);
        info.setNm(names);
        info.setLg(languages);
        paths.add(ShareIntentUtil.encodedPkgSecond);
        info.setPaths(paths);
        info.setIcon("https://play-lh.googleusercontent.com/y-jJBrUkvzwB2FsovKYjPl1TTIQ8eNl7__w3Waony71rjKqWmy1WxGZK47KuafZygQ=w240-h480");
        return info;
    }

    @NonNull
    private static DirsAuthAppInfo getAuthAppInfo(List<String> languages) {
        List<String> names = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        DirsAuthAppInfo info = new DirsAuthAppInfo();
        info.setPkg("com.savermate.save.status");
        names.add("StatusSaver");
        info.setNm(names);
        info.setLg(languages);
        // Lists the folder both at the top level of storage and under Download.
        paths.add("StatusSaver");
        paths.add("Download/StatusSaver");
        info.setPaths(paths);
        info.setIcon("http://cdn.example/aaa/2021/12/31/e911106f340548da84c03bf44f41fe7d-com.savermate.save.status.png");
        return info;
    }

    public static List<DirsAuthAppInfo> getConfig() {
        List<DirsAuthAppInfo> list = new ArrayList<>();
        List<DirsAuthAppInfo> configs = null;
        try {
            final Gson gson = GsonProvider.getGson();
            final String stringV = PreferenceManager.getStringV2("auth_path_v2", "");
            // An empty stored string makes Gson return null, and malformed JSON throws into the
            // catch; both leave configs null.
            configs = gson.fromJson(stringV, new TypeToken<List<DirsAuthAppInfo>>() {
            }.getType());
        } catch (Throwable e) {
            // ignore
        }
        // A stored empty array also falls back to the defaults, so the returned list always has at
        // least one entry.
        if (configs == null || configs.isEmpty()) {
            list.addAll(defaultRelatePath());
        } else {
            list.addAll(configs);
        }
        // A new list is built on each call, filled either from the parsed configs or from freshly
        // created defaults.
        return list;
    }

    @NonNull
    private static DirsAuthAppInfo getDirsAuthAppInfo(List<String> languages) {
        List<String> names = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        DirsAuthAppInfo info = new DirsAuthAppInfo();
        info.setPkg("com.pelnotra.mena");
        names.add("Music.X");
        info.setNm(names);
        info.setLg(languages);
        // Four path variants: two folder names, each both at the top level and under Download.
        paths.add("Music.X");
        paths.add("MusiX");
        paths.add("Download/MusiX");
        paths.add("Download/Music.X");
        info.setPaths(paths);
        info.setIcon("https://play-lh.googleusercontent.com/s1FAjdW6YRVZ_eOb1ayynpPJqiul5Vmy--FTrleYbj7bF7zJ5NM__MaYLB0mVUdYeUo=w240-h480");
        return info;
    }

    public static boolean isFindMoreMusicCanShow() {
        // Shown under exactly the same conditions as authEnabled.
        return authEnabled();
    }

    public static void saveAuthConfig(UnionConfigMessage.AuthPathsConfig authPathsConfig) {
        try {
            if (LogUtils.debugEnabled) {
                Log.d("AuthListViewModel", "auth config:" + authPathsConfig);
            }
            // A null config leaves both stored values unchanged.
            if (authPathsConfig != null) {
                // Only the configs list is serialized, under the key getConfig reads back; the
                // enabled flag is stored separately.
                final String json = GsonProvider.getGson().toJson(authPathsConfig.getConfigs());
                PreferenceManager.putStringV2("auth_path_v2", json);
                PreferenceManager.putBooleanV2("auth_enabled", authPathsConfig.isEnabled());
            }
        } catch (Throwable e) {
            if (LogUtils.debugEnabled) {
                Log.e("AuthListViewModel", "auth e:", e);
            }
        }
    }
}
