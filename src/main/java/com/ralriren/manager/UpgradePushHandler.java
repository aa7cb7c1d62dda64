/*
 * Handles upgrade push messages. The message instruction is parsed as JSON into an UpgradeModel. A
 * notification is allowed only when the model matches the stored version code and channel, asks
 * for a notification, and no upgrade item is currently showing. Showing parses the instruction
 * again and posts an UpgradeNotifier to the main thread.
 */
package com.ralriren.manager;

import android.content.Context;

import app.importer.UpgradeNotifier;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.GsonProvider;

import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.upgrade.UpgradeModel;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpgradePushHandler extends PushMessageManager.MessageHandler {

    /**
     * This static flag is shared by every instance and set through setUpgradeItemIsShowing. While
     * it is true, notificationCanShow blocks upgrade notifications.
     */
    public static AtomicBoolean upgradeItemShowing = new AtomicBoolean(false);

    public UpgradePushHandler(Context context, Map<String, String> content) {
        super(context, content);
    }

    public UpgradePushHandler(Context context, PushMessageEntity entity) {
        super(context, entity);
    }

    private boolean needShowUpgradeNotification(UpgradeModel model) {
        int versionCode = PreferenceManager.getVersionCode();
        String channel = PreferenceManager.getCurrentChannel();

        // Both conditions must hold. A model that matches but has showNotify off still returns
        // false.
        return model.matchUpgrade(versionCode, channel) && model.isShowNotify();
    }

    /**
     * 设置是否在展示升级提示
     */
    public static void setUpgradeItemIsShowing(boolean isShowing) {
        upgradeItemShowing.set(isShowing);
    }

    @Override
    public boolean notificationCanShow(PushMessageEntity entity) {
        // Any parse or evaluation failure counts as "do not show". For example, a null instruction
        // makes Gson return null, and the NullPointerException that follows is caught here.
        try {
            //解析消息指令数据
            UpgradeModel upgradeModel = GsonProvider.getGson().fromJson(entity.getInstruction(), UpgradeModel.class);

            // The result is true only when the model passes the check and the showing flag is
            // false.
            if (needShowUpgradeNotification(upgradeModel)) {
                //upgrade item is showing
                if (upgradeItemShowing.get()) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void showNotification(PushMessageEntity entity) {
        // If parsing fails, nothing is posted, so notificationShowed is not called for that
        // entity.
        try {
            //解析消息指令数据
            UpgradeModel upgradeModel = GsonProvider.getGson().fromJson(entity.getInstruction(), UpgradeModel.class);
            AppExecutors.getInstance().mainThread().execute(() -> {
                UpgradeNotifier upgradeNotifier = new UpgradeNotifier(context, entity, upgradeModel);
                upgradeNotifier.createNotification();
                notificationShowed(entity);
            });
        } catch (Exception e) {

        }
    }
}
