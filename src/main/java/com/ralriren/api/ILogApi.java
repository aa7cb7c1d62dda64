/*
 * Declares two POSTs with a Void return, so any response body is discarded. Their paths lack a
 * leading slash and resolve relative to BASE_URL.
 */
package com.ralriren.api;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ILogApi {
    String BASE_URL = "https://log.service.example";

    @POST("l2/events")
    Call<Void> sendLogEventToServer(@Body RequestBody body);

    @POST("l/ss")
    Call<Void> sendErrorDetailToServer(@Body RequestBody body);
}
