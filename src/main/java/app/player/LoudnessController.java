/*
 * Wraps an Android LoudnessEnhancer bound to one audio session and swallows every Throwable, so a
 * device or session that rejects the effect leaves the controller inert instead of breaking
 * playback.
 */
package app.player;

import android.media.audiofx.LoudnessEnhancer;

public class LoudnessController {

    public boolean enhanced = false;
    public LoudnessEnhancer loudnessEnhancer;

    /**
     * If construction throws, loudnessEnhancer stays null and every later call here becomes a
     * no-op.
     */
    public LoudnessController(int audioSessionId) {
        try {
            loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
        } catch (Throwable ignored) {

        }
    }

    public void enableEnhance() {
        if (loudnessEnhancer != null) {
            try {
                loudnessEnhancer.setEnabled(true);
                // The flag is set only after setEnabled returns, so a failed call leaves it
                // unchanged.
                enhanced = true;
            } catch (Throwable ignored) {

            }
        }
    }

    public void disableEnhance() {
        if (loudnessEnhancer != null) {
            try {
                loudnessEnhancer.setEnabled(false);
                enhanced = false;
            } catch (Throwable ignored) {

            }
        }
    }

    public boolean isEnhanced() {
        return enhanced;
    }

    public void release() {
        if (loudnessEnhancer != null) {
            try {
                loudnessEnhancer.release();
            } catch (Throwable ignored) {

            }
            // Nulling after release makes repeated release calls and later enable or gain calls do
            // nothing.
            loudnessEnhancer = null;
        }
    }

    public void setEnhanceLevel(int level) {
        if (loudnessEnhancer != null) {
            try {
                // The level is passed straight through as the target gain in millibels, with no
                // range check here.
                loudnessEnhancer.setTargetGain(level);
            } catch (Throwable ignored) {

            }
        }
    }
}
