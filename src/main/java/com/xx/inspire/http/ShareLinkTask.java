package com.xx.inspire.http;

import com.xx.inspire.http.data.ShareLResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Fetches the user's own share link from the reward server; the callback gets the answer, or
 * null when the request failed.
 */
public class ShareLinkTask implements Runnable {
    private final ShareLinkCallback callback;

    public interface ShareLinkCallback {
        void onResult(ShareLResult result);
    }

    public interface Api {
        @GET("api/share/link")
        Call<ShareLResult> shareLink(@QueryMap Map<String, String> params);
    }

    public ShareLinkTask(ShareLinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(InspireServer.execute(InspireServer.api(Api.class).shareLink(InspireServer.commonParams())).getData());
    }
}
