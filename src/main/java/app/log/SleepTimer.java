/*
 * Keeps a single process-wide sleep timer: setSleepMillisInFuture records the delay and start time
 * and schedules a pause on the main thread, and cancelSleepMillisInFuture clears them and drops
 * that pending task. getCurrentSleepInFuture derives the remaining time from the same static
 * fields and counts it down in a LiveData, so its result is meaningful only after a set and before
 * a cancel.
 */
package app.log;

import android.os.CountDownTimer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.AppExecutors;
import app.util.LogUtils;

/**
 * @Title: 睡眠定时器
 */
public class SleepTimer {
    /**
     * Volatile so that writes made by set and cancel are visible to readers on other threads.
     */
    public static volatile long sleepMillisInFuture;
    public static volatile long sleepStartTime;
    public static volatile int sleepDelayPosition;

    /**
     * 多久后开始定时关闭播放
     */
    public static long getSleepMillisInFuture() {
        return sleepMillisInFuture;
    }

    /**
     * 开始定时的起始时间
     */
    public static long getSleepStartTime() {
        return sleepStartTime;
    }

    public static void cancelSleepMillisInFuture() {
        sleepMillisInFuture = 0;
        sleepStartTime = 0;
        sleepDelayPosition = 0;
        if (pendingStopTask != null) {
            AppExecutors.getInstance().mainThreadRemoveCallbacks(pendingStopTask);
            pendingStopTask = null;
        }
    }

    /**
     * 获取当前睡眠定时器的剩余时间，注意获取之前先判断定时器是否在生效
     */
    public static SleepTimerHandle getCurrentSleepInFuture() {
        return new SleepTimerHandle() {
            public CountDownTimer countDownTimer;

            @Override
            public LiveData<Long> leftTimerLiveData() {
                final MutableLiveData<Long> liveData = new MediatorLiveData<>();
                // Remaining time is delay minus elapsed time: a 600000 ms delay set 599500 ms ago
                // leaves 500 ms, which falls under the threshold and posts 0 at once. With no
                // timer set both fields are 0, so leftTime is the negative current time and also
                // yields 0.
                long leftTime = getSleepMillisInFuture() - (System.currentTimeMillis() - getSleepStartTime());
                if (leftTime <= 1000) {
                    liveData.postValue(0L);
                    return liveData;
                }
                // Ticks every second, and the handle keeps the timer so that cancel can stop it.
                countDownTimer = new CountDownTimer(leftTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("SleepTimeManager", "millisUntilFinished------:" + millisUntilFinished);
                        }
                        liveData.postValue(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        liveData.postValue(0L);
                    }
                };
                countDownTimer.start();
                return liveData;
            }

            @Override
            public void cancel() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        };
    }

    public static int getSleepDelayPosition() {
        return sleepDelayPosition;
    }

    public interface SleepTimerHandle {
        /**
         * 取消定时器
         */
        void cancel();

        /**
         * 倒计时剩余时间
         */
        LiveData<Long> leftTimerLiveData();
    }

    /**
     * 设置延时关闭播放
     *
     * @param sleepMillisInFuture 多久后开始定时
     * @param sleepDelayPosition  延时位置
     */
    public static void setSleepMillisInFuture(long sleepMillisInFuture, int sleepDelayPosition) {
        SleepTimer.sleepMillisInFuture = sleepMillisInFuture;
        SleepTimer.sleepDelayPosition = sleepDelayPosition;
        SleepTimer.sleepStartTime = System.currentTimeMillis();
        // The runnable is created once and reused so that the remove call below matches the
        // instance already posted; removing before posting leaves at most one pending pause.
        if (pendingStopTask == null) {
            pendingStopTask = PlaybackController::pausePlay;
        }
        AppExecutors.getInstance().mainThreadRemoveCallbacks(pendingStopTask);
        AppExecutors.getInstance().mainThreadExecuteDelayed(pendingStopTask, sleepMillisInFuture);
    }

    public static Runnable pendingStopTask;
}
