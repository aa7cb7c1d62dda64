/*
 * Pairs a native ad with the view group it is drawn into, and renders the ad there using one of
 * two layouts, or clears the group when no ad is ready. Both show methods check readiness first;
 * only the internal variant also attaches a listener that runs a caller-supplied fallback when
 * showing fails. Equality, hashing and the string form are all built from the same two fields, the
 * ad and the container, so equal layers hash alike.
 */
package app.ads.nativead;

import android.util.Log;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

import app.res2.Layout;

import java.util.Objects;

import app.ad.dao.ToStringHelper;

import app.data.DataSourceBase;

import app.util.LogUtils;

public final class NativeBannerLayer extends DataSourceBase {

    public final ViewGroup container;
    public final TPNative nativeAd;

    public NativeBannerLayer(TPNative tpNative, ViewGroup viewGroup) {
        this.nativeAd = tpNative;
        this.container = viewGroup;
    }

    /**
     * Two layers are equal only when both the ad and the container match by Objects.equals, so a
     * null field matches only another null field.
     */
    private boolean isEqualTo(Object other) {
        if (other instanceof NativeBannerLayer) {
            NativeBannerLayer layer = (NativeBannerLayer) other;
            if (Objects.equals(this.nativeAd, layer.nativeAd) && Objects.equals(this.container, layer.container)) {
                return true;
            }
        }
        return false;
    }

    private Object[] fields() {
        return new Object[]{this.nativeAd, this.container};
    }

    /**
     * Shows the ad with the internal notification layout when it exists and is ready; otherwise it
     * empties the container and returns before any listener is registered, so runnable never runs
     * on that path.
     */
    public void loadInternalNative(Runnable runnable) {
        TPNative tPNative = this.nativeAd;
        if (tPNative == null || !tPNative.isReady()) {
            this.container.removeAllViews();
            return;
        }
        this.nativeAd.showAd(this.container, Layout.tr_native_banner_ad_internal_notification);
        this.nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdShowFailed(TPAdError tPAdError, TPAdInfo tPAdInfo) {
                super.onAdShowFailed(tPAdError, tPAdInfo);
                if (LogUtils.debugEnabled) {
                    Log.d("banner_ad_layer", "loadInternalNative onAdShowFailed tpAdError getErrorMsg=" + tPAdError.getErrorMsg() + ",getErrorCode=" + tPAdError.getErrorCode());
                }
                // The fallback runs only when this listener reports a failed show; a successful
                // show leaves it unused.
                runnable.run();
            }
        });
    }

    public void loadListNative() {
        TPNative tPNative = this.nativeAd;
        // A null ad counts as not ready, so a missing ad and an unloaded ad both lead to the
        // container being emptied rather than shown.
        boolean isReady = tPNative != null && tPNative.isReady();
        if (LogUtils.debugEnabled) {
            Log.d("banner_ad_layer", "loadListNative adReady=" + isReady);
        }
        if (isReady) {
            this.nativeAd.showAd(this.container, Layout.tr_native_banner_ad_layout);
        } else {
            this.container.removeAllViews();
        }
    }

    public ViewGroup parent() {
        return this.container;
    }

    @Override
    public final boolean equals(Object other) {
        return isEqualTo(other);
    }

    @Override
    public final int hashCode() {
        return StringDecoder.hashOf(this.nativeAd, this.container);
    }

    @Override
    public final String toString() {
        return ToStringHelper.format(fields(), NativeBannerLayer.class, "a;b");
    }

    public TPNative tpNative() {
        return this.nativeAd;
    }
}
