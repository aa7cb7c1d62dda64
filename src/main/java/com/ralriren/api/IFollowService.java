/*
 * Declares a single POST whose response Gson parses into a FollowListMessage;
 * ApiFactory.followService builds it with caller-supplied interceptors.
 */
package com.ralriren.api;

import com.ralriren.ads.FollowListMessage;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IFollowService {
    String BASE_URL = "https://flw.service.example";

    @POST("/appFollow")
    Call<FollowListMessage> getFollowList(@Body RequestBody body);
}
