/*
 * Keeps one sleep timer in a lazily made singleton and drives it through a main-looper Handler.
 * schedule stores the deadline on the elapsed-realtime clock and reposts the pause task, so any
 * new start replaces the one before. The deadline and the running and endOfTrack flags are the
 * state that add5SleepDelayMillis, getLeftTime and the ticker all read. The ticker only reports
 * the time left; cancelTimer stops that report, while the pending pause still fires.
 */
package timer;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.player2.PlayerManager;

/**
 * Sleep timer of the video player: pauses the video when the chosen time is up. Presets 0 to 3
 * are 5, 15, 30 and 60 minutes; "end of track" uses the video's remaining time. While a
 * countdown dialog shows it, a one-second ticker posts the time left (resumeTimer/cancelTimer).
 */
public class SleepTimerManager {
    /**
     * Indexed by start's preset; a preset outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private static final long[] PRESETS_MS = {5 * 60_000L, 15 * 60_000L, 30 * 60_000L, 60 * 60_000L};
    private static final long ADD_DELAY_MS = 5 * 60_000L;
    private static SleepTimerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pauseTask = this::onSleepTimeUp;
    private final MutableLiveData<Long> leftTimeLiveData = new MutableLiveData<>();
    /**
     * Elapsed-realtime millis at which the pause fires; this clock keeps counting in deep sleep
     * and ignores wall-clock changes.
     */
    private long deadline;
    private boolean running;
    private boolean endOfTrack;
    private CountDownTimer ticker;

    public static SleepTimerManager getInstance() {
        if (instance == null) {
            instance = new SleepTimerManager();
        }
        return instance;
    }

    public void start(int preset) {
        schedule(PRESETS_MS[preset], false);
    }

    public void startEndOfTrack(long leftDurationInMs) {
        schedule(leftDurationInMs, true);
    }

    private void schedule(long delayMs, boolean endOfTrack) {
        this.endOfTrack = endOfTrack;
        running = true;
        deadline = SystemClock.elapsedRealtime() + delayMs;
        // Removing first keeps a single pending pause, so rescheduling moves the deadline instead
        // of adding a second pause.
        handler.removeCallbacks(pauseTask);
        handler.postDelayed(pauseTask, delayMs);
    }

    public void add5SleepDelayMillis() {
        if (running) {
            // Extends from the time left: with 2 minutes left the new delay is 2 + 5 = 7 minutes,
            // and the end-of-track flag is kept.
            schedule(getLeftTime() + ADD_DELAY_MS, endOfTrack);
            // A shown ticker still counts toward the old deadline, so it is restarted against the
            // new one.
            if (ticker != null) {
                resumeTimer();
            }
        }
    }

    public void cancelSleepTimer() {
        handler.removeCallbacks(pauseTask);
        running = false;
        endOfTrack = false;
        cancelTimer();
    }

    public boolean timeSleepRunning() {
        return running;
    }

    public boolean isEndOfTrack() {
        return endOfTrack;
    }

    public LiveData<Long> getLeftTimeLiveData() {
        return leftTimeLiveData;
    }

    /**
     * Starts the one-second ticker over the time left, if a sleep timer runs.
     */
    public void resumeTimer() {
        // Any earlier ticker is stopped first, so two never post at once.
        cancelTimer();
        if (!running) {
            return;
        }
        long left = getLeftTime();
        // Observers get the current value at once, before the ticker starts.
        leftTimeLiveData.setValue(left);
        ticker = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                leftTimeLiveData.setValue(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Shows zero at the end; the pause itself comes from pauseTask, not from here.
                leftTimeLiveData.setValue(0L);
            }
        };
        ticker.start();
    }

    public void cancelTimer() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
    }

    private long getLeftTime() {
        // Clamped at zero, so a deadline that has just passed never shows a negative time.
        return Math.max(0, deadline - SystemClock.elapsedRealtime());
    }

    private void onSleepTimeUp() {
        // Resets the same state as cancelSleepTimer, apart from removing the callback, which is
        // the one running now.
        running = false;
        endOfTrack = false;
        cancelTimer();
        PlayerManager.getInstance().pauseVideo();
    }
}
