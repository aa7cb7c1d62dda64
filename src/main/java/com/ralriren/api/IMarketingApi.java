/*
 * Declares the single POST whose response Gson maps onto AdsUnionMessage; MarketingApiFactory
 * builds it over ApiFactory's shared client setup.
 */
package com.ralriren.api;

import com.ralriren.ads.AdsUnionMessage;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IMarketingApi {
    String BASE_URL = "https://adv2.service.example";

    @POST("api/adsv2")
    Call<AdsUnionMessage> getAllAdsInfo(@Body RequestBody body);
}
