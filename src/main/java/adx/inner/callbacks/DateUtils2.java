package adx.inner.callbacks;

import com.tp.adx.sdk.InnerBannerMgr;

/**
 * Click context of an adx banner: the manager that opens its MRAID links.
 */
public final class DateUtils2 {
    public final InnerBannerMgr bannerMgr;

    public DateUtils2(InnerBannerMgr bannerMgr) {
        this.bannerMgr = bannerMgr;
    }
}
