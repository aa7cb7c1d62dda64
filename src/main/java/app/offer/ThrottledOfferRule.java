/*
 * canLoad allows a call only if at least 30,000 ms have passed since the last allowed call on this
 * instance.
 */
package app.offer;

import android.util.Log;

import app.util.LogUtils;

/**
 * 记录广告拉取的时间，如果太频繁，那么直接拦截，不下发；
 */
public class ThrottledOfferRule extends AlwaysOfferRule {
    /**
     * Starts at 0, so the first call always passes.
     */
    public long lastLoadTime;

    @Override
    public boolean canLoad(String action, String value) {
        boolean canLoad = System.currentTimeMillis() - lastLoadTime >= 30 * 1000L;
        if (LogUtils.debugEnabled) {
            Log.d("load_rule", "canLoad lastLoadTimeMill:" + lastLoadTime + ",this time can load:" + canLoad);
        }
        if (canLoad) {
            lastLoadTime = System.currentTimeMillis();
        }
        return canLoad;
    }
}
