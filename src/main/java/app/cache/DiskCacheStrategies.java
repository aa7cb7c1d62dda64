package app.cache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

// Disk cache strategies shared by the image loads.
public final class DiskCacheStrategies {

    // Glide's own default: remote data and local transformed resources are cached.
    public static final DiskCacheStrategy DEFAULT = DiskCacheStrategy.AUTOMATIC;

    private DiskCacheStrategies() {
    }
}
