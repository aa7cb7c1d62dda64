/*
 * Builds a new ISearchApi on each call, reading the host from RetryConfig each time and always
 * adding response decryption.
 */
package com.ralriren.api;

import app.net.decrypt.ResponseDecryptInterceptor;
import app.util.RetryConfig;

public final class SearchApiFactory {

    public static ISearchApi searchApi() {
        return ApiFactory.getRetrofit(RetryConfig.getRetryHost(), new ResponseDecryptInterceptor()).create(ISearchApi.class);
    }

}
