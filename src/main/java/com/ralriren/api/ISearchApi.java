/*
 * Declares one POST with no base URL of its own; SearchApiFactory supplies the host when it builds
 * the service.
 */
package com.ralriren.api;

import com.ralriren.discover.data.OneSong;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ISearchApi {

    @POST("/mx/onetry")
    Call<OneSong> fetchCdnFile(@Body RequestBody body);

}
