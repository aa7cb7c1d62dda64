package app.cache;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

// Disk cache strategies shared by the image loads.
public final class DiskCacheStrategies {

    // Glide's own default: remote data and local transformed resources are cached.
    public static final DiskCacheStrategy DEFAULT = DiskCacheStrategy.AUTOMATIC;

    // Covers of online lists, cached as the other cover loads are.
    public static final DiskCacheStrategy COVER_STRATEGY = DiskCacheStrategy.AUTOMATIC;

    private DiskCacheStrategies() {
    }
}
