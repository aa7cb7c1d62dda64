/*
 * Declares one POST to the config path that returns the raw ResponseBody, leaving parsing to the
 * caller.
 */
package com.ralriren.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IConfigApi {
    String BASE_URL = "https://getconf.service.example";

    @POST("/base/req")
    Call<ResponseBody> requestConfig(@Body RequestBody body);
}
