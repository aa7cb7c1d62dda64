package com.xx.inspire.http;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.xx.inspire.XInspireSdk;
import com.xx.inspire.http.data.UserInfoResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The user's info and balance from the reward server.
 */
public class UserInfoRequest {

    public interface Api {
        @GET("api/user/info")
        Call<UserInfoResult> userInfo(@QueryMap Map<String, String> params);
    }

    /**
     * Runs on the SDK's executor; the LiveData gets the one result.
     */
    public LiveData<HttpResult<UserInfoResult>> asLiveData() {
        MutableLiveData<HttpResult<UserInfoResult>> liveData = new MutableLiveData<>();
        XInspireSdk.getExecutor().execute(() ->
                liveData.postValue(InspireServer.execute(InspireServer.api(Api.class).userInfo(InspireServer.commonParams()))));
        return liveData;
    }
}
