/*
 * Declares one POST whose JSON response is parsed into a map from key to a list of string maps,
 * e.g. {"k":[{"a":"b"}]}.
 */
package com.ralriren.api;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IJsConfigApi {
    String BASE_URL = "https://js.service.example";

    @POST("/js/gconf")
    Call<Map<String, List<Map<String, String>>>> requestConfig(@Body RequestBody body);
}
