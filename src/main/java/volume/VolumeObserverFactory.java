/*
 * Builds a VolumeObserver from the given handler, context, normalizer and callback. It starts only
 * after register().
 */
package volume;

import android.content.Context;
import android.os.Handler;

// 用于创建VolumeObserver实例
public class VolumeObserverFactory {
    public VolumeObserver createObserver(Handler handler, Context context, VolumeNormalizer normalizer, VolumeCallback callback) {
        return new VolumeObserver(handler, context, normalizer, callback);
    }
}
