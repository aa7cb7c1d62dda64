package com.ralriren.wiper;

import com.ralriren.api.data.UnionConfigMessage;
import com.ralriren.dao.entity.WiperAppEntity;
import com.ralriren.db.NetApiDatabase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.StorageHelper;

/**
 * Stand-in for the promoted-app (ad offer) install tracking ("wiper"), an ad service: it keeps the
 * server's wiper_config and the local wiper tables, but claims no installs, reads no other app's
 * folders and posts nothing.
 */
public class WiperChecker {

    private static NetApiDatabase database() {
        return NetApiDatabase.getInstance(StorageHelper.getInstance());
    }

    public static void saveWiperConfig(UnionConfigMessage.WiperConfig config) {
        if (config != null) {
            PreferenceManager.putIntV2("wiper_activate_time", config.getActivate_time());
            PreferenceManager.putStringSetV2("wiper_refer", config.getRefer() == null ? new HashSet<>() : new HashSet<>(config.getRefer()));
        }
    }

    /**
     * Days after its install within which an offer app is still shown.
     */
    public static int getAtTime() {
        return PreferenceManager.getIntV2("wiper_activate_time", 7);
    }

    public static Set<String> getFilterRefer() {
        Set<String> refer = PreferenceManager.getStringSetV2("wiper_refer");
        return refer == null ? new HashSet<>() : refer;
    }

    public static List<String> getAllOfferPnSync() {
        return database().wiperLinkDao().getAllOfferPnSync();
    }

    public static WiperAppEntity getNeedActivateAppByPkg(String pn) {
        return database().wiperAppDao().getNeedActivateAppByPkg(pn);
    }

    public static void putPostSuccessPnList(String pn) {
        Set<String> posted = new HashSet<>(getPostedPns());
        posted.add(pn);
        PreferenceManager.putStringSetV2("wiper_post_success_pn", posted);
    }

    public static boolean isPnActivatedByRecord(String pn) {
        return getPostedPns().contains(pn);
    }

    private static Set<String> getPostedPns() {
        Set<String> posted = PreferenceManager.getStringSetV2("wiper_post_success_pn");
        return posted == null ? new HashSet<>() : posted;
    }

    public static void updateAppDbByPkg(String pn, long time) {
        database().wiperAppDao().updatePostTime(pn, time);
    }

    public static void pnPosted(String pn) {
    }

    /**
     * The stand-in can't tell when another app was last used.
     */
    public static long getPackagePrivateDirLastModifyTime(String pn) {
        return 0;
    }

    public static void checkNewInstallNeedPost(String pkg) {
    }

    public static void checkNewUninstall(String pkg) {
        AppExecutors.getInstance().diskIo().execute(() -> database().wiperAppDao().deleteByPn(pkg));
    }

    /**
     * The offer to open a newly installed promoted app. The stand-in claims no installs
     * (pnPosted), so there is never an app to offer.
     */
    public void showWiperActivateDialog(android.app.Activity activity, WiperAppEntity entity, int statusBarHeight) {
    }

    public static void clearAppDb() {
        AppExecutors.getInstance().diskIo().execute(() -> database().wiperAppDao().deleteAll());
    }
}
