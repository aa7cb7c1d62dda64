/*
 * Persists and throttles the server's upgrade offer. saveConfig stores the server result as JSON
 * in the type-2 push-message row, or deletes that row when no app info is sent. queryModel and
 * entity2UpgradeModel parse the row back into an UpgradeModel, and canShowDlgAuto decides whether
 * the dialog may pop up by itself. Throttling state lives in preferences as a JSON map of target
 * version and last auto-show time, plus a user-ignore flag. onlineUpgradeDlgAutoShowed must be
 * called after each automatic show for the interval to apply, and a changed target version resets
 * both.
 */
package com.ralriren.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralriren.api.data.UnionUpdateMessage;
import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.db.AppDatabase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.prefs.PreferenceManager;

import app.push.PushMessageRepository;

import app.util.GsonProvider;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.util.TaskIdGenerator;

public class UpgradeUtil {
    public static boolean upgradeEnabled = false;
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.pelnotra.mena";

    /**
     * Its value is a JSON object of string keys to string values, always read and rewritten as a
     * whole.
     */
    private static final String PARAM_ONLINE_DLG_SHOWED_CONTROLLER = "online_upgrade_dlg_showed_controller";
    private static final String KEY_TARGET_VERSION = "target_version";
    private static final String KEY_LAST_SHOW_MILLS = "last_mills";                        //上次自动弹的时间戳

    public static boolean canShowDlgAuto(UpgradeModel upgradeModel) {
        Map<String, String> allInfo = getOnlineUpgradeDlgShowControllerMap();

        String targetVersion = allInfo.get(KEY_TARGET_VERSION);
        String newVersion = String.valueOf(upgradeModel.getAppver());
        // A newly offered version returns true at once and skips both the ignore check and the
        // interval.
        if (!TextUtils.equals(newVersion, targetVersion)) {
            // This clears the stored map and ignore flag, but allInfo still holds the old entries,
            // so both keys are overwritten before the map is saved back.
            clearUpgradeParamsWhenAppUpdated();
            if (LogUtils.debugEnabled) {
                Log.d("upgrade_d", "targetVersion changed,can show");
            }
            allInfo.put(KEY_TARGET_VERSION, String.valueOf(upgradeModel.getAppver()));
            // "0" means no automatic show yet for this version; only onlineUpgradeDlgAutoShowed
            // replaces it.
            allInfo.put(KEY_LAST_SHOW_MILLS, "0");
            setNewOnlineUpgradeDlgShowController(GsonProvider.getGson().toJson(allInfo));
            return true;
        }

        boolean isIgnored = isIgnoredUpgradeByUser();
        if (LogUtils.debugEnabled) {
            Log.d("upgrade_d", "is ignored by user:" + isIgnored);
        }
        if (isIgnored) {
            return false;
        }

        // A missing or non-numeric stored value counts as never shown, so the interval check
        // passes.
        long lastShowAutoTime = 0;
        String totalMills = allInfo.get(KEY_LAST_SHOW_MILLS);
        if (totalMills != null && TextUtils.isDigitsOnly(totalMills)) {
            lastShowAutoTime = Long.parseLong(totalMills);
        }

        long nowTime = System.currentTimeMillis();

        //后台下发的间隔时间以分钟为单位
        int configIntervalMins = Math.max(180,
                upgradeModel.getDlg_show_interval_mins());

        if (LogUtils.debugEnabled) {
            Log.d("upgrade_d", "real interval:" + (nowTime - lastShowAutoTime)
                    + ",config interval:" + (configIntervalMins * 60 * 1000L));
        }

        // The server interval has a floor of 180 minutes, so a configured 60 becomes 180 × 60 ×
        // 1000 = 10,800,000 ms and a dialog shown 2 hours ago stays blocked. The 1000L keeps the
        // product in long so large configured values cannot overflow int.
        return nowTime - lastShowAutoTime >= configIntervalMins * 60 * 1000L;
    }

    private static void clearOnlineUpgradeDlgShowController() {
        setNewOnlineUpgradeDlgShowController("");
    }

    public static void clearUpgradeParamsWhenAppUpdated() {
        setIgnoreUpgrade(false);
        clearOnlineUpgradeDlgShowController();
    }

    private static PushMessageEntity createEntity(@NonNull String instruction) {
        Context storageHelper = StorageHelper.getInstance();
        PushMessageRepository repository = PushMessageRepository.getInstance(AppDatabase.getInstance(storageHelper));
        // Reads the type-2 row, which is the same row queryModel reads; an existing row is reused
        // so its x_mid and times survive a new config.
        PushMessageEntity old = repository.getMessage(Integer.parseInt("2"));
        PushMessageEntity newEntity;
        if (old == null) {
            // A new row gets a generated x_mid with the "mct_" prefix, zeroed times and the
            // current receive time.
            newEntity = new PushMessageEntity();
            newEntity.setType(Integer.parseInt("2"));
            newEntity.setX_mid("mct_" + TaskIdGenerator.generateTaskId());
            newEntity.setClickTime(0);
            newEntity.setNotifyTime(0);
            newEntity.setUpdateTime(0);
            newEntity.setReceiveTime(System.currentTimeMillis());
            newEntity.setParam2(String.valueOf(1315));
        } else {
            newEntity = old;
        }
        // The instruction is replaced in both branches; the caller sets updateTime and inserts.
        newEntity.setInstruction(instruction);
        return newEntity;
    }

    public static UpgradeModel entity2UpgradeModel(PushMessageEntity entity) {
        UpgradeModel model = null;
        // A null entity gives a null model.
        if (entity != null) {
            String instruction = entity.getInstruction();
            if (LogUtils.debugEnabled) {
                Log.d("upgrade_d", "json:" + instruction);
            }
            model = instruction2UpgradeModel(instruction, entity.getX_mid(), entity.getClickTime(),
                    entity.getNotifyTime(), entity.getUpdateTime());
        }
        return model;
    }

    private static Map<String, String> getOnlineUpgradeDlgShowControllerMap() {
        String rule = PreferenceManager.getString(PARAM_ONLINE_DLG_SHOWED_CONTROLLER, "");

        Gson gson = GsonProvider.getGson();
        // An empty or missing preference gives a fresh mutable map that callers can fill.
        if (TextUtils.isEmpty(rule)) {
            return new HashMap<>();
        }
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(rule, type);
    }

    public static long getUpgradeInterval() {
        //默认24小时
        return PreferenceManager.getLong("upgrade_interval_from_server", 24 * 3600 * 1000L);
    }

    private static UpgradeModel instruction2UpgradeModel(String json, String x_mid, long clickTime,
                                                         long notificationTime, long updateTime) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = GsonProvider.getGson();

            try {
                // The stored JSON is normally a serialized Result, as saveConfig writes it; when
                // that has no appinfo, the same JSON is retried as a bare AppInfo.
                UnionUpdateMessage.AppInfo data = gson.fromJson(json, UnionUpdateMessage.Result.class)
                        .getAppinfo();
                if(data == null){
                    data = gson.fromJson(json, UnionUpdateMessage.AppInfo.class);
                }
                if (data != null) {
                    UpgradeModel upgradeModel = new UpgradeModel(data);
                    upgradeModel.setClickTime(clickTime);
                    upgradeModel.setNotifyTime(notificationTime);
                    upgradeModel.setUpdateTime(updateTime);
                    upgradeModel.setX_mid(x_mid);
                    return upgradeModel;
                }
            } catch (Exception e) {
                // Any parse failure, including a null Result from fromJson, yields null instead of
                // throwing.
                return null;
            }
        }
        return null;
    }

    public static boolean isIgnoredUpgradeByUser() {
        return PreferenceManager.getBoolean("online_upgrade_ignore_by_user", false);
    }

    public static void onlineUpgradeDlgAutoShowed() {
        Map<String, String> allInfo = getOnlineUpgradeDlgShowControllerMap();
        allInfo.put(KEY_LAST_SHOW_MILLS, String.valueOf(System.currentTimeMillis()));

        if (LogUtils.debugEnabled) {
            Log.d("upgrade_d", "online upgrade dlg auto showed, current params:" + allInfo);
        }

        setNewOnlineUpgradeDlgShowController(GsonProvider.getGson().toJson(allInfo));
    }

    public static UpgradeModel queryModel() {
        Context storageHelper = StorageHelper.getInstance();
        PushMessageRepository repository = PushMessageRepository.getInstance(AppDatabase.getInstance(storageHelper));
        return entity2UpgradeModel(repository.getMessage(Integer.parseInt("2")));
    }

    public static void saveConfig(UnionUpdateMessage message) {
        try {
            // Serialized before the status check so the log shows rejected messages too; this
            // whole-result JSON becomes the stored instruction.
            String json = GsonProvider.getGson().toJson(message.getResult());
            if (LogUtils.debugEnabled) {
                Log.d("upgrade_d", "config info:" + json);
            }
            // Messages that fail checkStatus leave the stored data unchanged.
            if (UnionUpdateMessage.checkStatus(message)) {
                UnionUpdateMessage.AppInfo appInfo = message.getResult().getAppinfo();
                PushMessageRepository repository = PushMessageRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()));
                if (LogUtils.debugEnabled) {
                    Log.e("upgrade_d", "config appInfo:" + appInfo);
                }
                // No app info means no upgrade, so the row is deleted and database observers
                // receive null.
                if (appInfo == null) {
                    //此时数据库中要将所有信息置空
                    repository.deleteUpgradeItem();
                } else {
                    PushMessageEntity messageEntity = createEntity(json);
                    messageEntity.setUpdateTime(System.currentTimeMillis());
                    repository.insert(messageEntity);
                }
            }
        } catch (Throwable ignored) {
            //do nothing
        }
    }

    /**
     * Read by canShowDlgAuto; reset to false whenever the target version changes.
     */
    public static void setIgnoreUpgrade(boolean ignore) {
        PreferenceManager.putBoolean("online_upgrade_ignore_by_user", ignore);
    }

    private static void setNewOnlineUpgradeDlgShowController(String newRule) {
        PreferenceManager.putString(PARAM_ONLINE_DLG_SHOWED_CONTROLLER, newRule);
    }

    public static void setUpgradeInterval(long interval) {
        PreferenceManager.putLong("upgrade_interval_from_server", interval);
    }
}
