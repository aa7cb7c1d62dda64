/*
 * Builds Retrofit service proxies over a shared OkHttp setup. builder creates a fresh client
 * builder with retries, 20 s connect and read timeouts, a 5 min write timeout and a proxy selector
 * that falls back to a direct connection. getRetrofit adds the caller's interceptors, optional
 * body logging, Gson conversion, LiveDataCallAdapterFactory and the network IO callback executor.
 * Each factory method builds a new client and Retrofit on every call, so callers that want a
 * single instance must keep it themselves.
 */
package com.ralriren.api;

import app.net.ListUtils;
import app.net.decrypt.ResponseDecryptInterceptor;
import app.util.AppExecutors;
import app.util.LogUtils;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    private static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(5L, TimeUnit.MINUTES)
                .proxySelector(new ProxySelector() {
                    @Override
                    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                        ProxySelector.getDefault().connectFailed(uri, sa, ioe);
                    }

                    @Override
                    public List<Proxy> select(URI uri) {
                        // If the system default selector throws for a URI, the request still goes
                        // out through a single NO_PROXY entry instead of failing.
                        try {
                            return ProxySelector.getDefault().select(uri);
                        } catch (Throwable e) {
                            return ListUtils.listOf(Proxy.NO_PROXY);
                        }
                    }
                });
    }


    public static Retrofit getRetrofit(String baseUrl, Interceptor... interceptors) {
        OkHttpClient.Builder builder = builder();
        // Without this check, a caller passing an explicit null as the varargs array would crash
        // the loop.
        if (null != interceptors) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // Logging is added after the caller's interceptors. It therefore logs the request as they
        // altered it, and the response before they handle it, e.g. before
        // ResponseDecryptInterceptor sees it.
        if (LogUtils.logEnabled) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(AppExecutors.getInstance().networkIo())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .client(builder.build())
                .build();
    }

    public static IWiperApi iwiperApi(Interceptor... interceptors) {
        return getRetrofit("https://af.service.example", interceptors).create(IWiperApi.class);
    }

    /**
     * Uses the same timeouts and proxy handling, but adds no interceptors and no logging.
     */
    public static OkHttpClient generateOkHttpClient() {
        return builder().build();
    }

    public static IJsConfigApi jsConfigApi(Interceptor... interceptors) {
        return getRetrofit(IJsConfigApi.BASE_URL, interceptors).create(IJsConfigApi.class);
    }

    public static IFollowService followService(Interceptor... interceptors){
        return getRetrofit(IFollowService.BASE_URL, interceptors).create(IFollowService.class);

    }

    /**
     * Takes no interceptors from callers; every response passes through
     * ResponseDecryptInterceptor.
     */
    public static IDiscoverApi discoverApiService() {
        return getRetrofit(IDiscoverApi.BASE_URL, new ResponseDecryptInterceptor()).create(IDiscoverApi.class);
    }

    public static ILogApi logApiService(Interceptor... interceptors) {
        return getRetrofit(ILogApi.BASE_URL, interceptors).create(ILogApi.class);
    }

    public static IConfigApi configService(Interceptor... interceptors){
        return getRetrofit(IConfigApi.BASE_URL, interceptors).create(IConfigApi.class);
    }
}
