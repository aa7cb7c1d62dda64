/*
 * Builds a new IMarketingApi on each call from IMarketingApi.BASE_URL and the caller's
 * interceptors.
 */
package com.ralriren.api;

import okhttp3.Interceptor;

public final class MarketingApiFactory {

    public static IMarketingApi marketingApi(Interceptor... interceptors) {
        return ApiFactory.getRetrofit(IMarketingApi.BASE_URL, interceptors).create(IMarketingApi.class);
    }

}
