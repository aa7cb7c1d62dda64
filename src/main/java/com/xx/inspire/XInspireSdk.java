/*
 * Holds the static SDK state and entry points for server-side reward tasks, and runs every network
 * call on a shared executor. sdkInit must run first: it stores the application context, executors
 * and key id, and sets up preferences. Task-completion requests go through taskComplete or
 * rewardShareTaskComplete, and each pass through CompleteTaskRunnable. The server replies are
 * parsed into the user store and the balance store, then published as ConsumableData on one of two
 * static LiveData channels. Fetching the task list and the notice also updates preference flags
 * that decide which share tasks are available.
 */
package com.xx.inspire;

import a9.TaskStateNotifier;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.xx.videoplayer.util.ConsumableData;
import com.xx.inspire.http.CompleteTaskRunnable;
import com.xx.inspire.http.ForceShareLinkTask;
import com.xx.inspire.http.HttpResult;
import com.xx.inspire.http.NoticeApi;
import com.xx.inspire.http.ShareLinkTask;
import com.xx.inspire.http.TasksApi;
import com.xx.inspire.http.data.NoticeResult;
import com.xx.inspire.http.data.ShareLResult;
import com.xx.inspire.http.data.Status;
import com.xx.inspire.http.data.Task;
import com.xx.inspire.http.data.TaskCompleteResult;
import com.xx.inspire.http.data.TasksInfoResult;
import com.xx.inspire.task.BaseCompleteTask;
import com.xx.inspire.task.InstallCompleteTask;
import com.xx.inspire.task.XtJumpCompleteTask;
import com.xx.inspire.worker.XInspireTaskWorker;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.ThreadUtils;
import ob.BalanceStore;
import ob.PrefsStore;
import ob.UserStore;
import ea.ConfigTableRegistry;

public class XInspireSdk {

    /**
     * Static channel for normal completion results, fed by handleResult from worker threads. It
     * outlives any ViewModel, so observers added as mediator sources must be removed when they are
     * cleared.
     */
    private static final MediatorLiveData<ConsumableData<TaskCompleteResult>> taskCompletePostResult = new MediatorLiveData<>();
    /**
     * Separate channel used only by rewardShareTaskComplete, so reward-share results never reach
     * the normal completion observers.
     */
    private static final MediatorLiveData<ConsumableData<TaskCompleteResult>> shareTaskCompletePostResult = new MediatorLiveData<>();
    private static Context applicationContext;
    /**
     * Replaced by the executor passed to sdkInit. getExecutor builds a default pool if it is still
     * null at first use.
     */
    private static Executor executor;
    /**
     * Only set by sdkInit and returned by getIoExecutor; it stays null until then.
     */
    private static Executor ioExecutor;
    private static boolean logOpen;

    /**
     * Guards taskComplete so that at most one completion request is in flight. Set in taskComplete
     * and cleared in the result callback of postCompleteTaskInternal.
     */
    static AtomicBoolean postCompleteRunning = new AtomicBoolean(false);
    private static String httpEncryptKeyId;

    /**
     * Flipped once by sdkInit; later sdkInit calls see true and change nothing.
     */
    static AtomicBoolean inited = new AtomicBoolean(false);

    /**
     * Rebuilds the three share-task flags from one task list. Each matching type stores its bonus
     * and currency and sets its flag true, and after the loop every type not seen is set false.
     * Example: a list holding only a "share8" task leaves the search flag true and the force and
     * coin flags false. When several types match, the currency of the last one in the list is the
     * one kept. A null or empty list goes through resetShareTaskValue, which also clears the share
     * URL timestamps and the reward flag.
     */
    public static void checkHasForceShareTask(TasksInfoResult.TaskInfo taskInfo) {
        boolean hasForceShareTask = false;
        boolean hasSearchForceShareTask = false;
        boolean hasCoinShareTask = false;

        if (taskInfo.getTasks() == null) {
            resetShareTaskValue();
            return;
        }
        for (Task task : taskInfo.getTasks()) {
            if (TextUtils.equals(task.getType(), "share9")) {
                PrefsStore.setForceShareBounds(task.getBonus());
                BalanceStore.setBalanceCurrency(task.getCurrency());
                PrefsStore.setHasForceShareTask(true);
                hasForceShareTask = true;
            } else if (TextUtils.equals(task.getType(), "share8")) {
                PrefsStore.setSearchForceShareBounds(task.getBonus());
                BalanceStore.setBalanceCurrency(task.getCurrency());
                PrefsStore.setHasSearchForceShareTask(true);
                hasSearchForceShareTask = true;
            } else if (TextUtils.equals(task.getType(), "coin_share")) {
                PrefsStore.setCoinShareBounds(task.getBonus());
                BalanceStore.setBalanceCurrency(task.getCurrency());
                PrefsStore.setHasCoinShareTask(true);
                hasCoinShareTask = true;
            }

        }
        if (taskInfo.getTasks() == null || taskInfo.getTasks().isEmpty()) {
            resetShareTaskValue();
        } else {
            if (!hasForceShareTask) {
                PrefsStore.setHasForceShareTask(false);
            }
            if (!hasSearchForceShareTask) {
                PrefsStore.setHasSearchForceShareTask(false);
            }
            if (!hasCoinShareTask) {
                PrefsStore.setHasCoinShareTask(false);
            }
        }

    }

    public static void ensureInitGaid(String gaid) {
        PrefsStore.setGaid(gaid);
    }

    /**
     * Runs the link fetch off the calling thread; the callback is invoked from the executor
     * thread.
     */
    public static void executeFetchForceShareLink(ForceShareLinkTask.ForceShareLinkCallback callback, String shareServer) {
        getExecutor().execute(new ForceShareLinkTask(callback, shareServer));
    }

    public static void executeFetchShareLink(ShareLinkTask.ShareLinkCallback callback) {
        getExecutor().execute(new ShareLinkTask(callback));
    }


    /**
     * Does nothing until a ct code is stored, or when taskOn is false. It is synchronized on the
     * class, as is fetchNoticeAndDoWorkIfNeed, so the two never overlap. Any failure, including a
     * missing field in the reply, is swallowed, so the flags keep whatever state was reached
     * before the throw. A reply with a non-zero code resets all share flags. Listeners of
     * TaskStateNotifier then receive the coin-share flag as it stands.
     */
    @WorkerThread
    public static synchronized void fetchHasForceShareTaskIfNeed(boolean taskOn) {
        if (TextUtils.isEmpty(PrefsStore.getCtCode())) {
            return;
        }

        if (taskOn) {
            try {
                TasksInfoResult result = TasksApi.fetchSync();
                if (isLogOpen()) {
                    Log.d("inspire_task", "fetch task info success result:" + result);
                }
                if (result != null && result.getStatus().getCode() == 0) {
                    checkHasForceShareTask(result.getResult().getTaskInfo());
                    PrefsStore.setUploadUrl(result.getResult().getTaskInfo().getUploadUrl());
                } else {
                    resetShareTaskValue();
                }

                TaskStateNotifier.getInstance().changeState(PrefsStore.getHasCoinShareTask());
            } catch (Throwable ignored) {

            }
        }

    }

    /**
     * Schedules the background worker when the server asks for a notice and tasks are on, and
     * cancels it otherwise, passing the server's delay in minutes. Any exception, including a null
     * result or item, is swallowed, so the worker is then left as it was.
     */
    @WorkerThread
    public static synchronized void fetchNoticeAndDoWorkIfNeed(boolean taskOn) {
        if (TextUtils.isEmpty(PrefsStore.getCtCode())) {
            return;
        }
        try {
            NoticeResult result = NoticeApi.fetchSync();
            if (isLogOpen()) {
                Log.d("inspire_task", "fetch notice info success result:" + result);
            }
            NoticeResult.Item item = result.getResult().getNotification();
            if (item.isShow_notice() && taskOn) {
                XInspireTaskWorker.start(XInspireSdk.getContext(), item.getDelay_minutes());
            } else {
                XInspireTaskWorker.cancel(XInspireSdk.getContext());
            }
        } catch (Throwable ignored) {

        }


    }

    public static Context getContext() {
        return applicationContext;
    }

    /**
     * Stored id of the task the user started. taskComplete only posts a completion whose id
     * matches it, and an empty string means no task is pending.
     */
    private static String getDoingTaskId(Context context) {
        PrefsStore.initMySharedPreferences(context);
        return PrefsStore.getString("xt_doing_task_id", "");
    }

    /**
     * Falls back to a fixed pool of 3 threads named "xinspire-1", "xinspire-2" and so on when
     * sdkInit supplied no executor.
     */
    public static Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
                public final AtomicInteger threadNumber = new AtomicInteger(0);

                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "xinspire-" + this.threadNumber.incrementAndGet());
                }
            });

        }
        return executor;
    }


    public static String getHttpEncryptKeyId() {
        return httpEncryptKeyId;
    }

    public static Executor getIoExecutor() {
        return ioExecutor;
    }

    public static MediatorLiveData<ConsumableData<TaskCompleteResult>> getShareTaskCompletePostResult() {
        return shareTaskCompletePostResult;
    }

    public static LiveData<ConsumableData<TaskCompleteResult>> getTaskCompletePostResult() {
        return taskCompletePostResult;
    }

    /**
     * Runs on an executor thread, so results are published with postValue. On success it saves the
     * user and balance info, tags the result with the task id and clears the pending task id, so
     * the same task cannot be completed twice. A non-zero code posts the raw result without an id,
     * and an unfinished request posts a null payload.
     */
    private static void handleResult(String taskId, HttpResult<TaskCompleteResult> result) {
        if (result.isFinished()) {
            TaskCompleteResult taskCompleteResult = result.getData();
            if (isLogOpen()) {
                Log.e("inspire_task", "taskComplete response result:" + taskCompleteResult);
            }
            if (taskCompleteResult != null && taskCompleteResult.getStatus().getCode() == 0) {
                UserStore.saveUserInfo(taskCompleteResult.getResult().getUserInfo());
                BalanceStore.saveBalanceInfo(taskCompleteResult.getResult().getBalance());
                taskCompletePostResult.postValue(new ConsumableData<>(taskCompleteResult.setTaskId(taskId)));
                setDoingTaskId(applicationContext, "");
            } else {
                taskCompletePostResult.postValue(new ConsumableData<>(taskCompleteResult));
            }
        } else {
            taskCompletePostResult.postValue(new ConsumableData<TaskCompleteResult>(null));
        }
    }

    /**
     * Same parsing as handleResult, but results go to the share channel and the pending task id is
     * left untouched.
     */
    private static void handleRewardShareResult(String taskId, HttpResult<TaskCompleteResult> result) {
        if (result.isFinished()) {
            TaskCompleteResult taskCompleteResult = result.getData();
            if (isLogOpen()) {
                Log.e("inspire_task", "taskComplete response result:" + taskCompleteResult);
            }
            if (taskCompleteResult != null && taskCompleteResult.getStatus().getCode() == 0) {
                UserStore.saveUserInfo(taskCompleteResult.getResult().getUserInfo());
                BalanceStore.saveBalanceInfo(taskCompleteResult.getResult().getBalance());
                shareTaskCompletePostResult.postValue(new ConsumableData<>(taskCompleteResult.setTaskId(taskId)));
            } else {
                shareTaskCompletePostResult.postValue(new ConsumableData<>(taskCompleteResult));
            }
        } else {
            shareTaskCompletePostResult.postValue(new ConsumableData<TaskCompleteResult>(null));
        }
    }

    public static void installComplete(String packageName) {
        if (isLogOpen()) {
            Log.e("inspire_task", "installComplete packageName=" + packageName);
        }
        //发送2个任务完成请求
        taskComplete(new XtJumpCompleteTask(packageName));
        // Each call passes the pending-id and in-flight checks on its own, so the second request
        // is dropped while the first one still holds the in-flight flag.
        taskComplete(new InstallCompleteTask(packageName));
    }

    public static boolean isInited() {
        return inited.get();
    }

    public static boolean isLogOpen() {
        return logOpen;
    }

    public static long lastLaunchTime(Context context) {
        PrefsStore.initMySharedPreferences(context);
        // Defaults to the current time, so with no recorded launch the elapsed time since the last
        // launch reads as zero.
        return PrefsStore.getLong("xt_launch_time", System.currentTimeMillis());
    }

    /**
     * Both fetches run in order on one executor thread: the notice and worker first, then the
     * share-task flags.
     */
    public static void loadNoticeAndDoWorkIfNeed(boolean taskOn) {
        getExecutor().execute(() -> {
            fetchNoticeAndDoWorkIfNeed(taskOn);
            fetchHasForceShareTaskIfNeed(taskOn);
        });
    }

    /**
     * The in-flight flag is released once handling of the result ends, even if handling throws.
     */
    private static void postCompleteTaskInternal(BaseCompleteTask taskComplete) {
        // The request runs on the executor; the callback receives its HttpResult there.
        getExecutor().execute(new CompleteTaskRunnable(taskComplete, result -> {
            try {
                handleResult(taskComplete.taskId(), result);
            } finally {
                postCompleteRunning.set(false);
            }
        }));
    }

    public static void recordLaunchTime(Context context) {
        PrefsStore.initMySharedPreferences(context);
        PrefsStore.putLong("xt_launch_time", System.currentTimeMillis());
    }

    /**
     * Clears every share-task flag, the stored share URL fetch times and the reward-from-share
     * flag.
     */
    public static void resetShareTaskValue() {
        PrefsStore.setHasForceShareTask(false);
        PrefsStore.setHasSearchForceShareTask(false);
        PrefsStore.setHasCoinShareTask(false);
        PrefsStore.putLong("getShare8UrlTime", 0L);
        PrefsStore.putLong("getShare9UrlTime", 0L);
        PrefsStore.setHasGetRewardFromShareTask(false);
    }

    /**
     * Unlike taskComplete there is no pending-id check and no in-flight flag, so several
     * reward-share requests may run at once. Calls made off the main thread are logged and
     * dropped.
     */
    @MainThread
    public static void rewardShareTaskComplete(BaseCompleteTask task) {
        if (isLogOpen()) {
            Log.e("inspire_task", "taskComplete isMainThread=" + ThreadUtils.isMainThread());
        }

        if (!ThreadUtils.isMainThread()) {
            if (isLogOpen()) {
                Log.e("inspire_task", "taskComplete must invoke in the main thread");
            }
            return;
        }


        getExecutor().execute(new CompleteTaskRunnable(task, result -> {
            handleRewardShareResult(task.taskId(), result);
        }));
    }

    /**
     * Only the first call takes effect; later calls return without applying their arguments. A
     * non-Application context is swapped for its application context, so no short-lived context is
     * kept in static state. Preferences are initialised before the gaid and device id are written
     * into them.
     */
    @MainThread
    public static void sdkInit(
            Context appContext, Executor executor, Executor ioExecutor, String gaid,
            DeviceIdProvider deviceIdProvider,
            StatisticsReporter reporter,
            String httpEncryptKeyId,
            String[][] tablePairs,
            SdkConfig sdkConfig
    ) {
        if (inited.compareAndSet(false, true)) {
            applicationContext = appContext instanceof Application ? appContext : appContext.getApplicationContext();
            XInspireSdk.executor = executor;
            XInspireSdk.ioExecutor = ioExecutor;

            StatisticsHolder.setStatistics(reporter);
            PrefsStore.initMySharedPreferences(applicationContext);
            PrefsStore.setGaid(gaid);
            PrefsStore.setX_Did(deviceIdProvider);
            XInspireSdk.httpEncryptKeyId = httpEncryptKeyId;

            ConfigTableRegistry.addConfigTable(tablePairs);
            SdkBootstrap.init(sdkConfig);
        }

    }

    public static void setDoingTaskId(Context context, String taskId) {
        PrefsStore.initMySharedPreferences(context);
        PrefsStore.putString("xt_doing_task_id", taskId);
    }

    public static void setLogOpen(boolean open) {
        logOpen = open;
    }

    /**
     * Turns a share-link reply into a TaskCompleteResult by copying its status, balance and user
     * info, then routes it through handleResult. It therefore reaches the normal completion
     * channel and, on code 0, clears the pending task id. The in-flight flag is not touched. A
     * reply with a missing status or result becomes an unknown HttpResult, which posts a null
     * payload.
     */
    public static void shareLinkResult(String taskId, ShareLResult result) {
        HttpResult<TaskCompleteResult> httpResult;
        if (result != null && result.getStatus() != null && result.getResult() != null) {
            TaskCompleteResult resultT = new TaskCompleteResult();
            Status status = new Status();
            status.setCode(result.getStatus().getCode());
            status.setReason(result.getStatus().getReason());
            resultT.setStatus(status);
            TaskCompleteResult.Result res = new TaskCompleteResult.Result();
            res.setBalance(result.getResult().getBalance());
            res.setUserInfo(result.getResult().getUserInfo());
            resultT.setResult(res);
            httpResult = HttpResult.finished(resultT);
        } else {
            httpResult = HttpResult.unknown();
        }

        handleResult(taskId, httpResult);
    }

    /**
     * Checks run in order: the call must be on the main thread, the task id must equal the stored
     * pending id, and no other completion may be in flight. The compareAndSet claims the flag
     * atomically, and the result callback releases it.
     */
    @MainThread
    public static void taskComplete(BaseCompleteTask task) {
        if (isLogOpen()) {
            Log.e("inspire_task", "taskComplete isMainThread=" + ThreadUtils.isMainThread());
        }

        if (!ThreadUtils.isMainThread()) {
            if (isLogOpen()) {
                Log.e("inspire_task", "taskComplete must invoke in the main thread");
            }
            return;
        }

        if (!TextUtils.equals(task.taskId(), getDoingTaskId(applicationContext))) {
            if (isLogOpen()) {
                Log.e("inspire_task", "no doing task");
            }
            return;
        }

        if (postCompleteRunning.compareAndSet(false, true)) {
            postCompleteTaskInternal(task);
        } else {
            if (isLogOpen()) {
                Log.e("inspire_task", "one complete task is doing");
            }
        }
    }
}
