package com.xx.inspire.http;

import com.xx.inspire.http.data.NoticeResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Whether the reward server wants the task reminder to run.
 */
public interface NoticeApi {

    @GET("api/notice")
    Call<NoticeResult> notice(@QueryMap Map<String, String> params);

    /**
     * Null when the request failed.
     */
    static NoticeResult fetchSync() {
        return InspireServer.execute(InspireServer.api(NoticeApi.class).notice(InspireServer.commonParams())).getData();
    }
}
