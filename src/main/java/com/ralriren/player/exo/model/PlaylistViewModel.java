/*
 * Keeps the playlist screen's expanded and resumed flags and sends a one-shot event when both
 * become true. Only a real change of either flag, reported through setExpended or setResumed,
 * triggers the check in ensureLoadPendingScroll. That check sets loadingLiveData on the main
 * thread.
 */
package com.ralriren.player.exo.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.LogUtils;
import app.util.OneShotHolder;

public class PlaylistViewModel extends AndroidViewModel {
    public AtomicBoolean expanded = new AtomicBoolean(false);
    public AtomicBoolean resumed = new AtomicBoolean(false);
    public final MediatorLiveData<OneShotHolder<Boolean>> loadingLiveData = new MediatorLiveData<>();

    public PlaylistViewModel(@NonNull Application application) {
        super(application);
    }

    public MediatorLiveData<OneShotHolder<Boolean>> getLoadingLiveData() {
        return loadingLiveData;
    }

    public void setResumed(boolean resumed) {
        // Runs the check only when the stored value actually changes.
        if (this.resumed.getAndSet(resumed) != resumed) {
            ensureLoadPendingScroll();
        }
    }

    public void setExpended(boolean expended) {
        if (this.expanded.getAndSet(expended) != expended) {
            ensureLoadPendingScroll();
        }
    }

    private void ensureLoadPendingScroll() {
        if(!expanded.get() || !resumed.get()) {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug(
                        "MusicPlayListFragment",
                        "ui not expended or not resumed, not load, expended =" + expanded.get() + ",resumed =" + resumed.get());
            }
            return;
        }
        // There is no per-item dedup here: every time the screen becomes both expanded and
        // resumed, for example after collapsing and re-expanding, a new event is sent.
        loadingLiveData.setValue(new OneShotHolder<>(true));
    }

    public boolean showScrollToPlaying() {
        return expanded.get() && resumed.get();
    }
}
