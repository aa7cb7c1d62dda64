package com.ralriren.wiper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.ralriren.MusiXApp;
import com.ralriren.api.data.UnionConfigMessage;
import com.ralriren.dao.entity.WiperAppEntity;
import com.ralriren.dao.entity.WiperLinkEntity;
import com.ralriren.db.NetApiDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.analytics.EventPoster2;
import app.postevent.WiperS2sEvent;
import app.prefs.PreferenceManager;
import app.res.StringResources;
import app.util.AppExecutors;
import app.util.AppUtils;
import app.util.GsonProvider;
import app.util.StorageHelper;

/**
 * Follows the promoted apps ("offers", the wiper_link table the server fills): when one is
 * installed it is recorded in wiper_app and reported once (wiper_s2s); once the report went
 * through, the user is asked to open it. The server's wiper_config says whether this runs, which
 * installers don't count and for how many days an install counts as new.
 */
public class WiperChecker {
    public static final String KEY_CONFIG = "wiper_config";
    public static final String KEY_POSTED = "wiper_post_success_pn";
    public static final String KEY_ACTIVATED = "wiper_activated_pn";
    /** Days an install counts as new when the config gives none. */
    public static final int DEFAULT_ACTIVATE_DAYS = 3;

    public static void saveWiperConfig(UnionConfigMessage.WiperConfig config) {
        if (config != null) {
            PreferenceManager.putStringV2(KEY_CONFIG, GsonProvider.getGson().toJson(config));
        }
    }

    public static UnionConfigMessage.WiperConfig getConfig() {
        try {
            String json = PreferenceManager.getStringV2(KEY_CONFIG, "");
            return TextUtils.isEmpty(json) ? null : GsonProvider.getGson().fromJson(json, UnionConfigMessage.WiperConfig.class);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isEnabled() {
        UnionConfigMessage.WiperConfig config = getConfig();
        return config != null && config.isEnabled();
    }

    public static int getAtTime() {
        UnionConfigMessage.WiperConfig config = getConfig();
        return config != null && config.getActivate_time() > 0 ? config.getActivate_time() : DEFAULT_ACTIVATE_DAYS;
    }

    public static Set<String> getFilterRefer() {
        UnionConfigMessage.WiperConfig config = getConfig();
        if (config == null || config.getRefer() == null) {
            return Collections.emptySet();
        }
        return new HashSet<>(config.getRefer());
    }

    private static NetApiDatabase database() {
        return NetApiDatabase.getInstance(StorageHelper.getInstance());
    }

    public static List<String> getAllOfferPnSync() {
        List<String> list = database().wiperLinkDao().getAllOfferPnSync();
        return list != null ? list : new ArrayList<>();
    }

    public static WiperAppEntity getNeedActivateAppByPkg(String pn) {
        return database().wiperAppDao().getNeedActivateAppByPkg(pn);
    }

    public static boolean isPnActivatedByRecord(String pn) {
        return PreferenceManager.getStringSetV2(KEY_ACTIVATED).contains(pn);
    }

    /** When the app last wrote to its folder on shared storage; 0 when it has none. */
    public static long getPackagePrivateDirLastModifyTime(String pn) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pn);
        return dir.exists() ? dir.lastModified() : 0L;
    }

    /** A promoted app was installed: record it and report it once. Runs off the main thread. */
    public static void checkNewInstallNeedPost(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        AppExecutors.getInstance().diskIo().execute(() -> {
            if (!isEnabled()) {
                return;
            }
            WiperLinkEntity link = database().wiperLinkDao().getByOfferPnSync(pkg, System.currentTimeMillis());
            if (link == null) {
                return;
            }
            PackageManager pm = StorageHelper.getInstance().getPackageManager();
            PackageInfo info = AppUtils.getPackageInfo(pm, pkg);
            if (info == null) {
                return;
            }
            String installer = pm.getInstallerPackageName(pkg);
            if (installer != null && getFilterRefer().contains(installer)) {
                return;
            }
            WiperAppEntity entity = new WiperAppEntity();
            entity.setPn(pkg);
            entity.setIn_source(installer != null ? installer : "");
            entity.setV_code((int) info.getLongVersionCode());
            entity.setV_name(info.versionName);
            entity.setP_first_install_time(info.firstInstallTime);
            entity.setP_last_update_time(info.lastUpdateTime);
            if (info.applicationInfo != null) {
                entity.setTitle(String.valueOf(info.applicationInfo.loadLabel(pm)));
            }
            List<WiperAppEntity> list = new ArrayList<>();
            list.add(entity);
            database().wiperAppDao().insertAll(list);
            EventPoster2.ImmediatePoster.sendEvent(new WiperS2sEvent(entity));
        });
    }

    public static void checkNewUninstall(String pkg) {
        AppExecutors.getInstance().diskIo().execute(() -> database().wiperAppDao().deleteByPn(pkg));
    }

    public static void putPostSuccessPnList(String pn) {
        Set<String> posted = PreferenceManager.getStringSetV2(KEY_POSTED);
        posted.add(pn);
        PreferenceManager.putStringSetV2(KEY_POSTED, posted);
    }

    public static void updateAppDbByPkg(String pn, long postTime) {
        database().wiperAppDao().updatePostTime(pn, postTime);
    }

    /** The report of pn went through: ask the user to open the app. */
    public static void pnPosted(String pn) {
        WiperAppEntity entity = getNeedActivateAppByPkg(pn);
        if (entity != null && !isPnActivatedByRecord(pn)) {
            MusiXApp.setWiperActivateLiveData(entity);
        }
    }

    public static void clearAppDb() {
        AppExecutors.getInstance().diskIo().execute(() -> database().wiperAppDao().deleteAll());
    }

    /** Offers to open the installed app; opening it records it as activated. */
    public void showWiperActivateDialog(Activity activity, WiperAppEntity entity, int statusBarHeight) {
        if (entity == null || activity.isFinishing()) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(entity.getPn());
        if (launch == null) {
            return;
        }
        String title = TextUtils.isEmpty(entity.getTitle()) ? entity.getPn() : entity.getTitle();
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton(StringResources.mx_open, (dialog, which) -> {
                    Set<String> activated = PreferenceManager.getStringSetV2(KEY_ACTIVATED);
                    activated.add(entity.getPn());
                    PreferenceManager.putStringSetV2(KEY_ACTIVATED, activated);
                    activity.startActivity(launch);
                })
                .setNegativeButton(StringResources.cancel, null)
                .show();
    }
}
