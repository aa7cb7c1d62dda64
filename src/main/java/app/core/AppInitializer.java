/*
 * Runs one-time startup work on a background IO executor and reports completion through LiveData.
 * The static flag lets only the first AppInitializer in a process start InitTask, and later
 * instances mark their own state true at once. InitTask runs its steps in a fixed sequence and
 * posts true in a finally block, so observers hear that it finished even when a step throws.
 */
package app.core;

import androidx.lifecycle.MutableLiveData;

import app.download2.UnfinishedTaskChecker;
import app.file.CommonFileUtil;
import app.prefs.PreferenceManager;
import app.util.AppExecutors;
import app.util.DeviceInfo3;
import app.util.LogUtils;
import app.util.StorageHelper;
import app.valdevex.WorkScheduler;
import com.ralriren.btimpl.BOWorker;
import com.ralriren.manager.AudioManager2;
import com.ralriren.ui.offline.AudioRecordConfig;
import com.ralriren.wiper.PendingPackagesChecker;
import notification.NotificationChannels;
import storage.StorageAccess;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用程序初始化器
 * 负责在应用启动时执行必要的初始化操作，如配置存储、设备信息、任务调度等。
 * 使用 AtomicBoolean 确保初始化任务只执行一次。
 * 通过 MutableLiveData 暴露初始化状态，供 UI 层观察初始化完成事件。
 */
public class AppInitializer {
    /**
     * 静态原子布尔值，用于确保初始化任务仅执行一次。
     * 多线程环境下安全的单次执行控制。
     */
    public static final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * 初始化状态的可变 LiveData 对象。
     * true 表示应用初始化完成。
     */
    public final MutableLiveData<Boolean> initState = new MutableLiveData<>();

    /**
     * 构造函数，尝试启动初始化任务。
     * 如果初始化任务尚未启动，则在本地扫描 IO 线程池中执行 InitTask。
     * 如果已经启动，则确保 initState 的值为 true。
     */
    public AppInitializer() {
        if (initStarted.compareAndSet(false, true)) {
            AppExecutors.getInstance().localScanIo().execute(new InitTask());
        } else {
            // setValue dispatches synchronously and must be called on the main thread, so later
            // instances must be built there. They do not wait for the first task to finish.
            initState.setValue(Boolean.TRUE);
        }
    }

    /**
     * 获取初始化状态的 LiveData 对象。
     * @return 包含初始化状态的 LiveData 对象。
     */
    public MutableLiveData<Boolean> asLiveData() {
        return initState;
    }

    /**
     * 初始化任务类，实现 Runnable 接口。
     * 执行具体的初始化操作，包括存储配置、设备信息、任务调度等。
     */
    public class InitTask implements Runnable {
        @Override
        public void run() {
            if (LogUtils.logEnabled) {
                LogUtils.logDebug("init_task", "init.....");
            }
            try {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("init_task", "i have storage permission:" + !StorageHelper.isAndroidQAndTargetQAndNoStorageLegacy());
                }
                CommonFileUtil.initStorageName();

                DeviceInfo3.ensureFetchedGaid();

                PreferenceManager.initChannel();
                PreferenceManager.putStringV2("current_x_name", "4.0.5");
                int newX = 1315;
                // force compares against the stored code before setVersionCode below overwrites
                // it. For example, a stored code of 1314 makes force true, while a stored 1315
                // makes it false.
                boolean force = newX > PreferenceManager.getVersionCode();
                PreferenceManager.putIntV2("current_x_code", newX);
                PreferenceManager.setVersionCode(newX);
                if (force) {
                    // 版本变了置0
                    PreferenceManager.putLongV2("fetch_hot_label_time", 0L);
                }

                StorageAccess.getInstance().initSync();

                WorkScheduler.getInstance().doNeedRepeatWork();

                WorkScheduler.getInstance().doComeInWorker();
                PreferenceManager.putBooleanV2("exit_app_need_update_config", false);

                BOWorker.doBOWorker();
                NotificationChannels.CreateNotificationChannel(StorageHelper.getInstance());

                CacheCleaner.deleteOverTimeCacheFilesSync();

                // Receives the same force flag computed from the version comparison above.
                AudioManager2.getInstance().startWork(force, true);
                AudioRecordConfig.initAudioRecordPath();
                UnfinishedTaskChecker.resume();
                PendingPackagesChecker.initializeUploadTask();
            } finally {
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("init_task", "init end");
                }
                // postValue is used because this runs off the main thread. It fires whether or not
                // the try block threw, and any exception still propagates to the executor
                // afterwards.
                initState.postValue(Boolean.TRUE);
            }
        }
    }
}
