/*
 * Singleton that forwards impression reports to ImpressionRecorder, so the once-per-config rule
 * also covers calls made through this class.
 */
package adx.inner.callbacks;

import com.tp.vast.VastVideoConfig;

/**
 * The native side's name for {@link ImpressionRecorder}.
 */
public final class IoUtils {
    private static final IoUtils INSTANCE = new IoUtils();

    public static IoUtils getInstance() {
        return INSTANCE;
    }

    public void reportImpression(VastVideoConfig config) {
        ImpressionRecorder.getInstance().record(config);
    }
}
