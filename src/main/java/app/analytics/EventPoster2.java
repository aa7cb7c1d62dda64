/*
 * Queues analytics events in a local table and uploads them in batches, or posts them straight
 * away. Each static sendEvent builds the entity on the localScanIo executor and inserts it on
 * diskIo; an event flagged for early posting starts an immediate post attempt whether or not the
 * insert succeeds. The PosterBase subclasses share one hook cycle: preCheck, then
 * generateNeedPushMapList, which loads rows into the shared data field, then startPost, then
 * postSuccess or postFailure, which all act on that same field, so the load has to come first.
 * ImmediatePoster posts on networkIo and, if the post fails, stores the rows and schedules a
 * unique network-bound worker when any row needs early posting.
 */
package app.analytics;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.ad.dao.ToStringHelper;
import app.data.DataSourceBase;
import app.dao.PushEventDao2;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.CollectionUtils;
import app.util.DateUtils2;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.valdevex.WorkScheduler;

import com.ralriren.api.offer.Temp_event_open;
import com.ralriren.dao.entity.PushEventEntity;
import com.ralriren.db.AppDatabase;
import com.ralriren.push.EventsAsapWorker;
import com.ralriren.utils.http.HttpProxyUtil;
import com.ralriren.wiper.WiperChecker;
import com.ralriren.wiper.WiperTimeUtil;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class EventPoster2 {
    // The posters under the names their callers use; sendEvent is static on each.
    public static final LogEventPoster instance = new LogEventPoster(), poster = instance;
    /**
     * Each pair of names refers to one shared instance; PosterFactory creates separate fresh
     * posters on each call, so state kept in these shared instances is not seen by the factory's
     * posters.
     */
    public static final AppEventPoster appEventPoster = new AppEventPoster(), appPoster = appEventPoster;
    public static final ErrorEventPoster errorEventPoster = new ErrorEventPoster(), errorPoster = errorEventPoster;
    public static final ImmediatePoster immediatePoster = new ImmediatePoster();

    //服务器配置的最大保存天数，换算成毫秒
    public static long commonEventMaxSaveTimeMills() {
        // The server-provided day count defaults to 30, e.g. 30 days gives 30 * 24 * 3600 * 1000 =
        // 2,592,000,000 ms; only the final multiplication by 1000L is done in long arithmetic.
        int maxSavedDay = PreferenceManager.getIntV2("invalid_uploadlog_day_from_server", 30);
        return maxSavedDay * 24 * 3600 * 1000L;
    }

    public static void schedulePlanWorker() {
        // ImmediatePostTask calls this after a failed post, once its rows are saved and at least
        // one of them is flagged for early posting.
        doPlanWorker();
    }


    /**
     * 安排联网后尽快上报事件的任务
     */
    private static void doPlanWorker() {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("post_event_r", "do Plan Worker");
        }

        try {
            // The connected-network constraint keeps the worker from running until the device is
            // online.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest postEventsSoonest = new OneTimeWorkRequest.Builder(EventsAsapWorker.class)
                    .setConstraints(constraints)
                    .build();

            // With KEEP, a work item named event_plan_worker that is still queued or running stays
            // in place and this request is dropped, so repeated calls never stack several workers.
            WorkManager.getInstance(StorageHelper.getInstance())
                    .enqueueUniqueWork("event_plan_worker", ExistingWorkPolicy.KEEP, postEventsSoonest);
        } catch (Exception e) {
        }
    }

    /**
     * 各种情况的POST逻辑，只有符合条件才能允许执行post动作。
     */
    public static class PosterFactory {

        @NonNull
        public static List<PosterBase<?>> getNeedPostAsapPosters() {
            List<PosterBase<?>> posters = new ArrayList<>();
            // The AsapEventPoster constructor is private, but it can be reached here because both
            // classes are nested in the same outer class.
            posters.add(new AsapEventPoster());
            return posters;
        }

        public static List<PosterBase<?>> getPosters() {
            List<PosterBase<?>> posters = new ArrayList<>();
            // When isInterceptNet returns true the list is empty and no batch channel uploads;
            // otherwise it holds new log, app and error posters, in that order.
            if (!HttpProxyUtil.isInterceptNet()) {
                posters.add(new LogEventPoster());
                posters.add(new AppEventPoster());
                posters.add(new ErrorEventPoster());
            }
            return posters;
        }
    }

    public static class LogEventPoster extends PosterBase<List<PushEventEntity>> {

        public static <SourceData> void sendEvent(EventData<SourceData> eventDataCreator) {
            // Returns at once: the entity is built on localScanIo and inserted later on diskIo, so
            // the row may not exist yet when this method returns. A throwable raised while
            // building the data is caught and only logged.
            AppExecutors.getInstance().localScanIo().execute(() -> {
                try {
                    boolean isOpen = eventDataCreator.isOpen();

                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug("post_event_r", "event id:" + eventDataCreator.getEventId() + ","
                                + "isOpen:" + isOpen + ",need try post immediately:" + eventDataCreator.needPostAsEarlyAsPossible());
                    }

                    // A closed event (isOpen false) is dropped entirely: nothing is stored and no
                    // post is started.
                    if (isOpen) {
                        boolean needPostAsap = eventDataCreator.needPostAsEarlyAsPossible();
                        // Unlike the app and error channels, this path never calls setUp_server,
                        // so the entity keeps the value newEntity gave it.
                        PushEventEntity entity = PushEventEntity.newEntity(eventDataCreator.createData(), eventDataCreator.eventMaxSavedTimeMills(), eventDataCreator.needPostAsEarlyAsPossible());
                        AppExecutors.getInstance().diskIo().execute(() -> {
                            try {
                                getDao().insert(entity);
                            } catch (Throwable e) {
                                // The early post starts even when the insert throws, so the
                                // attempt never depends on the row having been stored.
                                if (needPostAsap) {
                                    forcePostNeedPostImmediately();
                                }
                                return;
                            }
                            if (needPostAsap) {
                                forcePostNeedPostImmediately();
                            }
                        });
                    }
                } catch (Throwable e) {
                    if (LogUtils.logEnabled) {
                        LogUtils.logErrorWithThrowable("post_event_r", "generate data interruption", e);
                    }
                }
            });
        }

        public static void forcePostNeedPostImmediately() {
            EventPoster.startTryToPostImmediately();
        }

        @Override
        public boolean preCheck() {
            // Posting is allowed only when strictly more than the server interval has passed since
            // async_up_last_time. Example: success at 10:00, interval 3,600,000 ms, now 10:30
            // gives a gap of 1,800,000, so false. With no stored time the default of 0 makes the
            // gap equal to the current epoch time.
            long last = System.currentTimeMillis() - PreferenceManager.getLong("async_up_last_time", 0);
            return last > Temp_event_open.Up_log.upInterval();
        }

        @Override
        public List<PushEventEntity> getData() {
            try {
                // canUpLog picks between the general unposted query and a query that also takes
                // the server's excluded event ids; both pass the current time and a limit of 30.
                if (Temp_event_open.Up_log.canUpLog()) {
                    return getDao().loadAllNotPushSync(canUpLastSaveTime(), 30);
                }
                return getDao().loadNotifyNotPushSync(canUpLastSaveTime(), 30, Temp_event_open.Up_log.getFalse_exclude_eventids_from_server());
            } catch (Throwable e) {
                // Any throwable from the query gives an empty batch, which then converts to an
                // empty payload.
                return Collections.emptyList();
            }
        }

        @Override
        public List<Map<String, Object>> changeToMapList(List<PushEventEntity> pushEventEntities) {
            List<Map<String, Object>> result = new ArrayList<>();
            for (PushEventEntity entity : pushEventEntities) {
                result.add(entity.getEvent_content());
            }
            return result;
        }

        @Override
        public void startPost() {
            super.startPost();
            // After the base class logs, every row in the batch loaded by the last
            // generateNeedPushMapList is marked with state 1.
            updateToState(data, 1);
        }

        @Override
        public void postSuccess() {
            super.postSuccess();
            // The success time is written before the delete is queued, so preCheck holds off the
            // next round for the full interval even if the delete later throws.
            updateSyncTime(System.currentTimeMillis());
            //成功后，还要删除已上传的
            AppExecutors.getInstance().diskIo().execute(() -> {
                try {
                    getDao().deleteAndClearExpired(data);
                } catch (Throwable ignore) {
                }

            });
        }

        @Override
        public void postFailure() {
            super.postFailure();
            // Puts each row back to state 0, undoing the 1 that startPost wrote.
            updateToState(data, 0);
        }

        private long canUpLastSaveTime() {
            // The cutoff passed to the batch queries is simply the current time.
            return System.currentTimeMillis();
        }

        public static void updateSyncTime(long time) {
            PreferenceManager.putLong("async_up_last_time", time);
        }

        private void updateToState(List<PushEventEntity> data, int upState) {
            // States are changed on the shared entity objects in the calling thread right away;
            // only the table write is deferred to diskIo, and its errors are ignored.
            for (PushEventEntity entity : data) {
                entity.setUp_state(upState);
            }
            AppExecutors.getInstance().diskIo().execute(() -> {
                try {
                    getDao().update(data);
                } catch (Throwable ignore) {
                }
            });
        }
    }

    public static class AppEventPoster extends PosterBase<List<PushEventEntity>> {

        @Override
        public boolean preCheck() {
            // Same throttling as the log channel, but with its own key async_event_up_last_time
            // and the Up_app_log interval, so each channel waits out its own interval.
            long last = System.currentTimeMillis() - PreferenceManager.getLong("async_event_up_last_time", 0);
            if (LogUtils.debugEnabled) {
                Log.d("post_event_r", "check appEvent enabled=" + (last > Temp_event_open.Up_app_log.upInterval())
                        + ",async_event_up_last_time=" + PreferenceManager.getLong("async_event_up_last_time", 0));
            }
            return last > Temp_event_open.Up_app_log.upInterval();
        }

        @Override
        public List<PushEventEntity> getData() {
            try {
                if (Temp_event_open.Up_app_log.canUpLog()) {
                    // This channel uses its own query and loads up to 50 rows per batch instead of
                    // 30.
                    return getDao().loadAllNotPushEventSync(canUpLastSaveTime(), 50);
                }
                return getDao().loadNotifyNotPushSync(canUpLastSaveTime(), 50, Temp_event_open.Up_app_log.getFalse_exclude_eventids_from_server());
            } catch (Throwable e) {
                return Collections.emptyList();
            }
        }

        @Override
        public List<Map<String, Object>> changeToMapList(List<PushEventEntity> pushEventEntities) {
            List<Map<String, Object>> result = new ArrayList<>();
            for (PushEventEntity entity : pushEventEntities) {
                result.add(entity.getEvent_content());
            }
            return result;
        }

        @Override
        public void startPost() {
            // Unlike LogEventPoster, this override does not call super, so the base class's start
            // log line is never written.
            if (LogUtils.debugEnabled) {
                Log.d("post_event_r", "postLogEvent appEvent start");
            }
            updateToState(data, 1);
        }

        @Override
        public void postSuccess() {
            if (LogUtils.debugEnabled) {
                Log.d("post_event_r", "postLogEvent appEvent success");
            }
            updateSyncTime(System.currentTimeMillis());
            //成功后，还要删除已上传的
            AppExecutors.getInstance().diskIo().execute(() -> {
                try {
                    getDao().deleteAndClearExpired(data);
                } catch (Throwable ignore) {
                }

            });
        }

        @Override
        public void postFailure() {
            if (LogUtils.debugEnabled) {
                Log.d("post_event_r", "postLogEvent appEvent failure");
            }
            updateToState(data, 0);
        }

        private long canUpLastSaveTime() {
            return System.currentTimeMillis();
        }

        public static void updateSyncTime(long time) {
            PreferenceManager.putLong("async_event_up_last_time", time);
        }

        private void updateToState(List<PushEventEntity> data, int upState) {
            for (PushEventEntity entity : data) {
                entity.setUp_state(upState);
            }
            AppExecutors.getInstance().diskIo().execute(() -> {
                try {
                    getDao().update(data);
                } catch (Throwable ignore) {
                }
            });
        }

        public static <SourceData> void sendEvent(EventData<SourceData> eventDataCreator) {
            AppExecutors.getInstance().localScanIo().execute(() -> {
                try {
                    boolean isOpen = eventDataCreator.isOpen();

                    if (LogUtils.debugEnabled) {
                        Log.d("post_event_r", "postLogEvent appEvent id:" + eventDataCreator.getEventId() + ","
                                + "isOpen:" + isOpen + ",need try post immediately:" + eventDataCreator.needPostAsEarlyAsPossible());
                    }

                    if (isOpen) {
                        boolean needPostAsap = eventDataCreator.needPostAsEarlyAsPossible();
                        PushEventEntity entity = PushEventEntity.newEntity(eventDataCreator.createData(), eventDataCreator.eventMaxSavedTimeMills(), eventDataCreator.needPostAsEarlyAsPossible());
                        // Rows from this channel are tagged with up_server 1; ErrorEventPoster
                        // uses 2 and LogEventPoster sets no value.
                        entity.setUp_server(1);
                        AppExecutors.getInstance().diskIo().execute(() -> {
                            try {
                                getDao().insert(entity);
                            } catch (Throwable ignore) {
                                if (needPostAsap) {
                                    EventPoster.startTryToPostImmediately();
                                }
                                return;
                            }
                            if (needPostAsap) {
                                EventPoster.startTryToPostImmediately();
                            }
                        });
                    }
                } catch (Throwable e) {
                    if (LogUtils.debugEnabled) {
                        Log.e("post_event_r", "generate data interruption", e);
                    }
                }
            });
        }
    }

    public static class ErrorEventPoster extends PosterBase<List<PushEventEntity>> {

        @Override
        public boolean preCheck() {
            // The key async_error_up_last_time and the Up_error_log interval give the error
            // channel its own throttle.
            long last = System.currentTimeMillis() - PreferenceManager.getLong("async_error_up_last_time", 0);
            if (LogUtils.debugEnabled) {
                Log.d("post_event_r", "check appError enable=" + (last > Temp_event_open.Up_error_log.upInterval())
                        + ",async_event_up_last_time=" + PreferenceManager.getLong("async_error_up_last_time", 0));
            }
            return last > Temp_event_open.Up_error_log.upInterval();
        }

        @Override
        public List<PushEventEntity> getData() {
            try {
                if (Temp_event_open.Up_error_log.canUpLog()) {
                    // Error rows come from their own query, in batches of up to 30.
                    return getDao().loadAllNotPushErrorSync(canUpLastSaveTime(), 30);
                }
                return getDao().loadNotifyNotPushSync(canUpLastSaveTime(), 30, Temp_event_open.Up_error_log.getFalse_exclude_eventids_from_server());
            } catch (Throwable e) {
                return Collections.emptyList();
            }
        }

        @Override
        public List<Map<String, Object>> changeToMapList(List<PushEventEntity> pushEventEntities) {
            List<Map<String, Object>> result = new ArrayList<>();
            for (PushEventEntity entity : pushEventEntities) {
                result.add(entity.getEvent_content());
            }
            return result;
        }

        @Override
        public void startPost() {
            if (LogUtils.debugEnabled) {
                Log.d("post_event_r", "postLogEvent appErrorEvent start");
            }
            updateToState(data, 1);
        }

        @Override
        public void postSuccess() {
            if (LogUtils.debugEnabled) {
                Log.d("post_event_r", "postLogEvent appErrorEvent success");
            }
            updateSyncTime(System.currentTimeMillis());
            //成功后，还要删除已上传的
            AppExecutors.getInstance().diskIo().execute(() -> {
                try {
                    getDao().deleteAndClearExpired(data);
                } catch (Throwable ignore) {
                }

            });
        }

        @Override
        public void postFailure() {
            if (LogUtils.debugEnabled) {
                Log.d("post_event_r", "postLogEvent appErrorEvent failure");
            }
            updateToState(data, 0);
        }

        private long canUpLastSaveTime() {
            return System.currentTimeMillis();
        }

        public static void updateSyncTime(long time) {
            PreferenceManager.putLong("async_error_up_last_time", time);
        }

        private void updateToState(List<PushEventEntity> data, int upState) {
            for (PushEventEntity entity : data) {
                entity.setUp_state(upState);
            }
            AppExecutors.getInstance().diskIo().execute(() -> {
                try {
                    getDao().update(data);
                } catch (Throwable ignore) {
                }
            });
        }

        public static <SourceData> void sendEvent(EventData<SourceData> eventDataCreator) {
            AppExecutors.getInstance().localScanIo().execute(() -> {
                try {
                    boolean isOpen = eventDataCreator.isOpen();
                    if (LogUtils.debugEnabled) {
                        Log.d("post_event_r", "postLogEvent errorEvent id:" + eventDataCreator.getEventId() + ","
                                + "isOpen:" + isOpen + ",need try post immediately:" + eventDataCreator.needPostAsEarlyAsPossible());
                    }
                    if (isOpen) {
                        boolean needPostAsap = eventDataCreator.needPostAsEarlyAsPossible();
                        PushEventEntity entity = PushEventEntity.newEntity(eventDataCreator.createData(), eventDataCreator.eventMaxSavedTimeMills(), eventDataCreator.needPostAsEarlyAsPossible());
                        // Error events are tagged with up_server 2 before insertion, which sets
                        // them apart from app events, tagged 1.
                        entity.setUp_server(2);
                        AppExecutors.getInstance().diskIo().execute(() -> {
                            try {
                                getDao().insert(entity);
                            } catch (Throwable ignore) {
                                if (needPostAsap) {
                                    EventPoster.startTryToPostImmediately();
                                }
                                return;
                            }
                            if (needPostAsap) {
                                EventPoster.startTryToPostImmediately();
                            }
                        });
                    }
                } catch (Throwable e) {
                    if (LogUtils.debugEnabled) {
                        Log.e("post_event_r", "generate data interruption", e);
                    }
                }
            });
        }
    }

    public static class AsapEventPoster extends PosterBase<List<PushEventEntity>> {

        /**
         * Only PosterFactory.getNeedPostAsapPosters creates instances.
         */
        private AsapEventPoster() {
        }

        /**
         * This static getDao hides PosterBase.getDao, so calls inside this class look up the DAO
         * every time instead of using the cached PosterBase.dao.
         */
        public static PushEventDao2 getDao() {
            return AppDatabase.getInstance(StorageHelper.getInstance()).pushEventDao();
        }

        @Override
        public List<Map<String, Object>> changeToMapList(List<PushEventEntity> data) {
            // A null or empty batch converts to an immutable empty list.
            if (data == null || data.isEmpty()) {
                return Collections.emptyList();
            } else {
                List<Map<String, Object>> result = new ArrayList<>();
                for (PushEventEntity entity : data) {
                    result.add(entity.getEvent_content());
                }
                return result;
            }
        }

        @Override
        public List<PushEventEntity> getData() {
            try {
                // The query gets the current time and no limit. There is no preCheck override
                // here, so the inherited true means this channel is never held back by a stored
                // time.
                return getDao().loadNeedPostAsapEntityListSync(System.currentTimeMillis());
            } catch (Throwable e) {
                return Collections.emptyList();
            }
        }

        @Override
        public void startPost() {
            super.startPost();
            // Calls super first, so the base start log is written before the batch is marked with
            // state 1.
            updateStateToDb(data, 1);
        }

        @Override
        public void postSuccess() {
            super.postSuccess();
            // Success deletes the rows outright and records no sync time.
            deleteFromDb(data);
        }

        @Override
        public void postFailure() {
            super.postFailure();
            updateStateToDb(data, 0);
        }

        /**
         * 更新多个数据到数据库
         *
         * @param data 要处理的数据
         */
        private void updateStateToDb(final List<PushEventEntity> data, int state) {
            // A null or empty batch queues no disk work.
            if (data == null || data.isEmpty()) {
                return;
            }
            AppExecutors.getInstance().diskIo().execute(() -> {
                // Unlike the other posters, the states are set inside the diskIo task, so the
                // in-memory rows change only when that task runs.
                for (PushEventEntity entity : data) {
                    entity.setUp_state(state);
                }
                try {
                    getDao().update(data);
                } catch (Throwable ignore) {
                }
            });
        }

        /**
         * 从数据库中删除多个数据
         *
         * @param data 要处理的数据
         */
        private void deleteFromDb(final List<PushEventEntity> data) {
            if (data == null || data.isEmpty()) {
                return;
            }
            AppExecutors.getInstance().diskIo().execute(() -> {
                try {
                    getDao().delete(data);
                } catch (Throwable ignore) {
                }
            });
        }
    }

    /**
     * 立即发送事件
     */
    public static class ImmediatePoster extends EventPoster2.PosterBase<PushEventEntity> {

        /**
         * 立即推送事件
         */
        public static void sendEvent(EventData<?> data) {
            // Wraps the single event in an immutable one-element list and uses the batch path.
            sendEvent(Collections.singletonList(data));
        }

        public static void sendEvent(List<EventData<?>> data) {
            // Returns at once; building, posting and any fallback saving all happen on the
            // networkIo executor.
            AppExecutors.getInstance().networkIo().execute(new ImmediatePostTask(data));
        }

        /**
         * Holds the creators for one immediate post; two tasks are equal, with matching hashCode,
         * when their creator lists are equal.
         */
        public static final class ImmediatePostTask extends DataSourceBase implements Runnable {
            public final List<EventData<?>> dataCreators;

            private void doAllWork() {
                // Only open creators whose data builds without error become entities. When none
                // do, the map list is empty and nothing is posted, saved or scheduled.
                List<PushEventEntity> pushEventEntities = toDbEntity();
                List<Map<String, Object>> mapList = toMapListData(pushEventEntities);
                if (!mapList.isEmpty()) {
                    boolean result = postEvent(mapList);
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("post_event_r", "ImmediatelyPoster post result:" + result);
                    }
                    if (!result) {
                        //上报失败则保存到数据库，有需要尽快上报的事件时启动计划任务
                        boolean hasAsapEvent = hasAsapEvents(pushEventEntities);
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("post_event_r", "ImmediatelyPoster need post asap event:" + hasAsapEvent);
                        }

                        // The worker is scheduled only if insertAll did not throw and at least one
                        // row is flagged for early posting; if insertAll throws, nothing is
                        // scheduled.
                        saveToDb(pushEventEntities, saved -> {
                            if (saved) {
                                if (hasAsapEvent) {
                                    if (LogUtils.debugEnabled) {
                                        LogUtils.logDebug("post_event_r", "need post asap,start plan worker");
                                    }
                                    schedulePlanWorker();
                                }
                            }
                        });
                        // This return skips the wiper_s2s handling below, which runs only after a
                        // successful post.
                        return;
                    }
                    // The loop goes over every creator in the list and calls createData a second
                    // time for each one with id wiper_s2s, to read its pn value.
                    for (EventData<?> creator : this.dataCreators) {
                        if (TextUtils.equals(creator.getEventId(), "wiper_s2s")) {
                            // A missing pn key gives the four-letter string "null", because
                            // String.valueOf on a null reference returns that text.
                            String p = String.valueOf(creator.createData().get("pn"));
                            if (LogUtils.debugEnabled) {
                                LogUtils.logError("post_event_r", "pkg=" + p + ", event:" + creator.getEventId());
                            }
                            WiperChecker.putPostSuccessPnList(p);
                            WiperChecker.updateAppDbByPkg(p, System.currentTimeMillis());
                            // Stores today's date in yyyyMMdd form, e.g. 20240105, under
                            // wiper_s2s_day.
                            PreferenceManager.putStringV2("wiper_s2s_day", DateUtils2.getDate(System.currentTimeMillis(), "yyyyMMdd"));
                            // If isOverAndroidV returns true, the package is marked posted at
                            // once; otherwise a notification worker is scheduled with the time
                            // WiperTimeUtil.gerRandomTime returns.
                            if (StorageHelper.isOverAndroidV()) {
                                WiperChecker.pnPosted(p);
                            } else {
                                WorkScheduler.getInstance().doShowWiperNotificationWorker(p, WiperTimeUtil.gerRandomTime());
                            }
                        }
                    }
                }
            }

            private boolean hasAsapEvents(List<PushEventEntity> pushEventEntities) {
                // Returns true at the first row flagged for early posting; an empty list gives
                // false.
                for (PushEventEntity entity : pushEventEntities) {
                    if (entity.isPost_asap()) {
                        return true;
                    }
                }
                return false;
            }


            private boolean postEvent(List<Map<String, Object>> dataList) {
                return EventPoster.startPostOneEventImmediately(dataList);
            }

            /**
             * 保存到数据库
             */
            private void saveToDb(List<PushEventEntity> data, ResultListener listener) {
                // insertAll runs on diskIo and counts as saved only if it did not throw. The
                // listener is then called on that disk thread, not on the network thread.
                AppExecutors.getInstance().diskIo().execute(() -> {
                    boolean result;
                    try {
                        PosterBase.getDao().insertAll(data);
                        result = true;
                    } catch (Throwable ignor) {
                        result = false;
                    }
                    listener.onResult(result);
                });
            }

            private ImmediatePostTask(@NonNull List<EventData<?>> creatorList) {
                // A null list throws NullPointerException here, on the caller's thread inside
                // sendEvent, before any work is queued.
                this.dataCreators = Objects.requireNonNull(creatorList);
            }

            @NonNull
            private List<PushEventEntity> toDbEntity() {
                List<PushEventEntity> result = new ArrayList<>();
                for (EventData<?> creator : dataCreators) {
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("post_event_r", "event id:" + creator.getEventId() + ","
                                + "enabled:" + creator.isOpen() + ",needPostAsEarlyAsPossible=" + creator.needPostAsEarlyAsPossible());
                    }
                    // When debug logging is on, isOpen is also called once by the log line above,
                    // so it runs twice per creator.
                    if (creator.isOpen()) {
                        try {
                            CollectionUtils.addToListIfNotNull(result, PushEventEntity.newEntity(creator.createData(), creator.eventMaxSavedTimeMills(), creator.needPostAsEarlyAsPossible()));
                        } catch (Throwable e) {
                            if (LogUtils.debugEnabled) {
                                LogUtils.logError("post_event_r", "create event body failed,msg:" + e.getMessage());
                            }
                        }
                    }
                }
                return result;
            }

            @NonNull
            private List<Map<String, Object>> toMapListData(List<PushEventEntity> pushEventEntities) {
                List<Map<String, Object>> result = new ArrayList<>();
                for (PushEventEntity entity : pushEventEntities) {
                    result.add(entity.getEvent_content());
                }
                return result;
            }

            @Override
            public void run() {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("post_event_r", "ImmediatelyPoster,event count:" + dataCreators.size());
                }
                // An empty creator list does nothing. Any throwable from doAllWork is caught, so
                // the executor thread never sees an exception.
                if (!this.dataCreators.isEmpty()) {
                    try {
                        doAllWork();
                    } catch (Throwable e) {
                        if (LogUtils.debugEnabled) {
                            LogUtils.logErrorWithThrowable("post_event_r", "ImmediatelyPoster has exc:", e);
                        }
                    }
                }
            }

            public List<EventData<?>> dataCreatorList() {
                return dataCreators;
            }

            @Override
            public final boolean equals(Object other) {
                return matches(other);
            }

            private boolean matches(Object other) {
                if (other instanceof ImmediatePostTask) {
                    ImmediatePostTask fake = (ImmediatePostTask) other;
                    // Equality compares the creator lists with List.equals, that is element by
                    // element in order, and hashCode uses the same list, so the two stay
                    // consistent.
                    if (Objects.equals(dataCreators, fake.dataCreators)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public final int hashCode() {
                return Objects.hashCode(dataCreators);
            }

            @Override
            public final String toString() {
                return ToStringHelper.format(dataArgs(), ImmediatePostTask.class, "a");
            }

            private Object[] dataArgs() {
                return new Object[]{dataCreators};
            }
        }


        @Override
        public PushEventEntity getData() {
            return null;
        }

        @Override
        public List<Map<String, Object>> changeToMapList(PushEventEntity pushEventEntity) {
            return null;
        }

        private Map<String, Object> changeToMap(PushEventEntity entity) {
            return entity.getEvent_content();
        }
    }

    public abstract static class PosterBase<SourceData> {
        /**
         * The cache is shared by every subclass and filled on the first getDao call;
         * AsapEventPoster's own getDao bypasses it.
         */
        public static PushEventDao2 dao;

        /**
         * Holds the batch from the latest generateNeedPushMapList; the subclasses' startPost,
         * postSuccess and postFailure act on this field, so they always refer to the most recent
         * load.
         */
        public SourceData data;

        public static PushEventDao2 getDao() {
            if (dao == null) {
                dao = AppDatabase.getInstance(StorageHelper.getInstance()).pushEventDao();
            }
            return dao;
        }

        public final List<Map<String, Object>> generateNeedPushMapList() {
            // data is assigned before the conversion, so even when changeToMapList throws and an
            // empty list is returned, the success and failure hooks still see the loaded rows.
            data = getData();
            try {
                return changeToMapList(data);
            } catch (Throwable e) {
                return Collections.emptyList();
            }
        }

        public abstract List<Map<String, Object>> changeToMapList(SourceData data);

        /**
         * 只有开始上传才标记此事件
         */
        public void startPost() {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("post_event_r", "post event start");
            }
        }

        /**
         * 准备检查可以上报了，然后才发起请求
         */
        public boolean preCheck() {
            // Subclasses that do not override this are never throttled.
            return true;
        }

        public abstract SourceData getData();

        public void postFailure() {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("post_event_r", "post event failure");
            }
        }

        public void postSuccess() {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("post_event_r", "post event success");
            }
        }
    }
}
