package com.ralriren.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.ralriren.api.data.PushMoreLanguage;
import com.ralriren.dao.entity.PushMessageEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.utils.LanguageUtil;

import app.netdata.MainDataRepository;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.valdevex.WorkScheduler;

import app.util.GsonProvider;
import app.util.AppUtils;
import app.util.LogUtils;
import app.util.StorageHelper;

import app.push.PushMessageRepository;

/**
 * Push message handling; MessageHandler is the base of the per-type handlers.
 */
public class PushMessageManager {

    /**
     * Base handler for push notifications. It is built from a raw payload for handlePushData or from a
     * stored entity for handleImmediatelyData, and subclasses supply showNotification.
     */
    public abstract static class MessageHandler {

        public Context context;
        public Map<String, String> pushData;

        public PushMessageEntity messageEntity;

        public MessageHandler(Context context, Map<String, String> pushData) {
            this.context = context;
            this.pushData = pushData;
        }

        public MessageHandler(Context context, PushMessageEntity message) {
            this.context = context;
            this.messageEntity = message;
        }

        /**
         * Needs the map constructor. The message is dropped unless it passes the package filters
         * and notificationCanShow, is not already stored and has not expired.
         */
        @WorkerThread
        public void handlePushData() {

            // 推送消息到达
            uploadPushArrivedEvent();

            PushMessageEntity message = formatData(pushData);

            PushMessageRepository repository = PushMessageRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()));

            boolean secondFilter = secondFilter(message);

            boolean notificationCanShow = notificationCanShow(message);

            boolean messageIdExist = repository.hasMessage(message.getX_mid());

            boolean isExpired = isExpired(message);

            if (LogUtils.debugEnabled) {
                Log.d("PushMessageManager", "secondFilter:" + secondFilter + ",notificationCanShow:" + notificationCanShow + ",message id exist:" + messageIdExist + ",isExpired:" + isExpired);
            }
            if (!secondFilter || !notificationCanShow || messageIdExist || isExpired) {
                return;
            }

            // 对于显示的消息，我们要保存到数据库
            repository.insert(message);

            long delaySeconds = randomDelaySeconds(message.getJobsplit());
            if (LogUtils.debugEnabled) {
                Log.e("PushMessageManager", "show notification delay " + delaySeconds + " seconds");
            }

            // With this cut-off, jobsplit 5 (0 to 299 seconds) always shows at once. Jobsplit 10
            // shows at once in about half the cases.
            if (delaySeconds <= 300) { // 延时低于300s，直接显示消息
                showNotification(message);
                if (LogUtils.debugEnabled) {
                    Log.e("PushMessageManager", "delay time < 300 seconds,show it immediately:" + message.getX_mid());
                }
            } else { // 显示消息延时执行
                WorkScheduler.getInstance().doShowPushNotificationWorker(message.getX_mid(), delaySeconds);
            }
        }

        public void uploadPushArrivedEvent() {

            if (pushData != null) {
                TextUtils.equals(pushData.get("uploadlog"), "1");
            }

        }

        @WorkerThread
        public void handleImmediatelyData() {
            if (messageEntity == null) {
                if (LogUtils.debugEnabled) {
                    Log.e("PushMessageManager", "no data need handle immediately");
                }
                return;
            }
            if (LogUtils.debugEnabled) {
                Log.e("PushMessageManager", "this message executed:" + messageEntity.isExecuted());
            }
            // The executed flag keeps a message that was already shown from being shown again when
            // it is handled from storage.
            if (!secondFilter(messageEntity) || !notificationCanShow(messageEntity) || isExpired(messageEntity) || messageEntity.isExecuted()) {
                return;
            }
            showNotification(messageEntity);
        }

        @WorkerThread
        public abstract void showNotification(PushMessageEntity messageEntity);

        public void notificationShowed(PushMessageEntity messageEntity) {

            // The flag is set on this object only. The notify time is recorded separately by
            // x_mid.
            messageEntity.setExecuted(true);
            MainDataRepository mainDataRepository = MainDataRepository.getInstance(AppDatabase.getInstance(StorageHelper.getInstance()));
            mainDataRepository.updateNotifyTime(messageEntity.getX_mid(), System.currentTimeMillis());
        }

        @WorkerThread
        public boolean exclude(PushMessageEntity entity) {

            String exclude = entity.getExclude();
            // Returns true, meaning the message passes, only when no exclude value is set. The
            // excludeexpression value is not read here.
            return TextUtils.isEmpty(exclude);
        }

        @WorkerThread
        public boolean contain(PushMessageEntity entity) {

            String contain = entity.getContain();
            if (TextUtils.isEmpty(contain)) {
                return true;
            }

            String exp = entity.getContainexpression();
            String[] packageNames = entity.getContains();
            boolean containsPackage = true;
            // A missing expression means "or". Any other unknown expression leaves the result
            // true.
            if (TextUtils.isEmpty(exp)) {
                exp = "or";
            }

            // With "or", one installed package is enough and an empty list fails. With "and", an
            // empty list passes.
            if ("or".equals(exp)) {
                containsPackage = false;
                for (String packageName : packageNames) {
                    boolean isInstall = AppUtils.isInstalled(StorageHelper.getInstance(), packageName);
                    if (isInstall) {
                        containsPackage = true;
                        break;
                    }
                }
            } else if ("and".equals(exp)) {
                for (String packageName : packageNames) {// every listed package must be installed
                    boolean isInstall = AppUtils.isInstalled(StorageHelper.getInstance(), packageName);
                    if (!isInstall) {
                        containsPackage = false;
                        break;
                    }
                }
            }

            return containsPackage;
        }

        @WorkerThread
        public boolean secondFilter(PushMessageEntity entity) {

            // Both filters must pass. Contain runs first, and its installation checks stop at the
            // first package that decides the result.
            return contain(entity) && exclude(entity);
        }

        public boolean notificationCanShow(PushMessageEntity messageEntity) {
            // the base handler allows every message; subclasses may restrict it
            return true;
        }

        @WorkerThread
        public boolean isExpired(PushMessageEntity message) {

            // Expire is compared in whole seconds since the epoch, while receiveTime is stored in
            // milliseconds. A message whose expire equals the current second already counts as
            // expired.
            long current = new Date().getTime();
            long time = current / 1000;

            long expire = message.getExpire();

            return time >= expire;
        }

        public void getCurrentLanguageTitleAndDesc(Map<String, String> pushData, PushMessageEntity message) {
            if (pushData.containsKey("ext_lan")) {
                String lan = LanguageUtil.getLocaleLanguage();
                List<PushMoreLanguage> moreLanguages = null;
                try {
                    // A malformed ext_lan is ignored, and the plain title and desc are kept.
                    moreLanguages = GsonProvider.getGson().fromJson(pushData.get("ext_lan"), new TypeToken<List<PushMoreLanguage>>() {
                    }.getType());
                } catch (Throwable throwable) {
                }
                if (moreLanguages != null) {
                    for (PushMoreLanguage pushMoreLanguage : moreLanguages) {
                        // The first entry whose language matches wins. Empty localized fields
                        // leave the earlier values in place.
                        if (TextUtils.equals(pushMoreLanguage.getC(), lan)) {
                            if (!TextUtils.isEmpty(pushMoreLanguage.getT())) {
                                message.setTitle(pushMoreLanguage.getT());
                            }
                            if (!TextUtils.isEmpty(pushMoreLanguage.getD())) {
                                message.setDesc(pushMoreLanguage.getD());
                            }
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Jobsplit is a window in minutes. The delay is uniform in [0, jobsplit*60) seconds, so
         * jobsplit 10 gives 0 to 599. Zero or a negative value means no delay.
         */
        private long randomDelaySeconds(int delaySeconds) {
            if (delaySeconds <= 0) {
                return 0;
            }
            long randomSeconds;
            try {
                Random random = new Random();
                // If the minutes-to-seconds product overflows to a non-positive bound, nextInt
                // throws and the catch falls back to no delay.
                randomSeconds = random.nextInt(delaySeconds * 60);
            } catch (Exception e) {
                randomSeconds = 0;
            }
            return randomSeconds;
        }

        @WorkerThread
        private PushMessageEntity formatData(Map<String, String> data) {
            PushMessageEntity entity = new PushMessageEntity();
            entity.setReceiveTime(System.currentTimeMillis());
            entity.setX_mid(data.get("x_mid"));
            entity.setAppid(data.get("appid"));
            try {
                // Integer.parseInt throws on a missing or malformed value, and the catch leaves
                // the field at the entity default.
                entity.setType(Integer.parseInt(data.get("type")));
            } catch (Exception e) {
            }
            entity.setTitle(data.get("title"));
            entity.setDesc(data.get("desc"));
            //国际化
            getCurrentLanguageTitleAndDesc(data, entity);
            try {
                // Boolean.parseBoolean never throws. A missing value, or anything other than
                // "true" in any case, gives false.
                entity.setSound(Boolean.parseBoolean(data.get("sound")));
            } catch (Exception e) {
            }
            try {
                entity.setViberate(Boolean.parseBoolean(data.get("viberate")));
            } catch (Exception e) {
            }
            try {
                entity.setExpire(Long.parseLong(data.get("expire")));
            } catch (Exception e) {
            }
            entity.setIconurl(data.get("iconurl"));
            entity.setContain(data.get("contain"));
            entity.setContainexpression(data.get("containexpression"));
            entity.setExclude(data.get("exclude"));
            entity.setExcludeexpression(data.get("excludeexpression"));
            entity.setInstruction(data.get("instruction"));
            entity.setParam1(data.get("param1"));
            // Param2 is always this fixed value, and any param2 in the payload is ignored.
            entity.setParam2(String.valueOf(1315));
            entity.setParam3(data.get("param3"));
            entity.setParam4(data.get("param4"));
            try {
                entity.setJobsplit(Integer.parseInt(data.get("jobsplit")));
            } catch (Exception e) {
            }
            return entity;
        }
    }
}
