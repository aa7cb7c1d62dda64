/*
 * Fetches union ad configuration from the marketing API and hands it to AdConfigManager, at most
 * once per two minutes. The throttle is a timestamp in preferences written only after a successful
 * load, so failed attempts can be retried at once. Every error ends in
 * fetchUnionAdInfoAndCacheIt's catch, including the throttle's own exception, and nothing is saved
 * then.
 */
package task;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ralriren.ads.AdsUnionMessage;
import com.ralriren.api.MarketingApiFactory;

import java.io.IOException;
import java.util.HashMap;

import app.ad.dao.AdConfigManager;

import app.net.decrypt.ResponseDecryptInterceptor;

import app.prefs.PreferenceManager;

import app.util.GsonProvider;
import app.util.IoUtils;
import app.util.LogUtils;
import app.util.RequestBodies;

/**
 * 联盟广告信息，包含联盟广告配置信息
 */
public class UnionAdTask {

    private static void checkCanFetchFromServer() {
        long lastFetchConfigTime = PreferenceManager.getLongV2("get_union_ad_time", 0);
        long interval = System.currentTimeMillis() - lastFetchConfigTime;
        // Two minutes is 120,000 ms, so a last fetch 90,000 ms ago throws and one 130,000 ms ago
        // passes. A timestamp in the future gives a negative interval and also throws.
        if (interval < 1000 * 60 * 2) {
            throw new IllegalStateException("fetch too many times in 2 minutes");
        }
    }

    public static void fetchUnionAdInfoAndCacheIt() {
        try {
            AdsUnionMessage adsInfo = fetchUnionAdInfoIfNeed();
            AdConfigManager.saveConfig(adsInfo);
        } catch (Throwable t) {

        }
    }


    @NonNull
    private static synchronized AdsUnionMessage fetchUnionAdInfoIfNeed() throws IOException {
        //检查频率
        checkCanFetchFromServer();
        AdsUnionMessage message = loadAdsInfoSync();
        PreferenceManager.putLongV2("get_union_ad_time", System.currentTimeMillis());
        return message;
    }

    private static AdsUnionMessage loadAdsInfoSync() throws IOException {
        retrofit2.Response<AdsUnionMessage> retrofitResponse = null;
        try {
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("UnionAdTask", "start fetch ads");
            }
            retrofitResponse = MarketingApiFactory.marketingApi(new ResponseDecryptInterceptor()).getAllAdsInfo(RequestBodies.createRequestBody(new HashMap<>())).execute();
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("UnionAdTask", "response" + retrofitResponse);
            }
            if (retrofitResponse.isSuccessful()) {
                AdsUnionMessage responseBody = retrofitResponse.body();
                if (LogUtils.debugEnabled) {
                    Log.d("UnionAdTask", "ad config info:" + GsonProvider.getGson().toJson(responseBody));
                }
                if (responseBody != null && responseBody.bodySuccess()) {
                    return responseBody;
                }
            }
            // Reached for an HTTP failure, a null body or a body that bodySuccess rejects, so the
            // caller never gets an unusable message.
            throw new IOException("response not success:" + retrofitResponse);
        } finally {
            IoUtils.closeRetrofitResponse(retrofitResponse);
            if (LogUtils.debugEnabled) {
                LogUtils.logDebug("UnionAdTask", "get splash info end--------");
            }
        }
    }
}
