/*
 * Fires a creative's VAST impression trackers at most once per config. The weak set lets configs
 * that are no longer referenced elsewhere drop out.
 */
package adx.inner.callbacks;

import com.tp.vast.VastTracker;
import com.tp.vast.VastVideoConfig;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import splash.ImpressionUrlTask;

/**
 * Fires the VAST impression trackers of a creative, once per creative.
 */
public final class ImpressionRecorder {
    private static final ImpressionRecorder INSTANCE = new ImpressionRecorder();

    private final Set<VastVideoConfig> recorded = Collections.newSetFromMap(new WeakHashMap<>());

    public static ImpressionRecorder getInstance() {
        return INSTANCE;
    }

    public void record(VastVideoConfig config) {
        if (config == null) {
            return;
        }
        synchronized (recorded) {
            // add returns false for a config already recorded. The check and the insert share one
            // lock, so two threads can't both fire.
            if (!recorded.add(config)) {
                return;
            }
        }
        for (VastTracker tracker : config.getImpressionTrackers()) {
            ImpressionUrlTask.accessUrl(tracker.getContent());
        }
    }
}
