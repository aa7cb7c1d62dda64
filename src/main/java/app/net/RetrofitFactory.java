/*
 * Builds Retrofit clients that decode JSON with Gson, over an OkHttp client with 20-second
 * connect, read, write and whole-call timeouts. The proxy selector defers to the system default
 * and falls back to a direct connection when selecting fails. The caller's interceptors are added
 * in order, then a body-level logging interceptor when verbose logging is on. batchOfferService
 * uses this to create the offer API.
 */
package app.net;

import app.download.AppContext;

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

public class RetrofitFactory {
	private static OkHttpClient.Builder createOkHttpClientBuilder() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
				.connectTimeout(20, TimeUnit.SECONDS)
				.readTimeout(20,TimeUnit.SECONDS)
				.writeTimeout(20, TimeUnit.SECONDS)
				.callTimeout(20, TimeUnit.SECONDS)
				.proxySelector(new ProxySelector() {
					@Override
					public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
						java.net.ProxySelector.getDefault().connectFailed(uri, sa, ioe);
					}

					@Override
					public List<Proxy> select(URI uri) {
						try {
							// Any error from the default selector, including a null default, leads
							// to a one-item list holding NO_PROXY, so the connection goes direct.
							return java.net.ProxySelector.getDefault().select(uri);
						} catch (Throwable ignore) {
						}

						return ListUtils.listOf(Proxy.NO_PROXY);
					}
				});

		return builder;
	}

	public static Retrofit getRetrofit(String baseUrl, Interceptor... interceptors) {
		return getRetrofit(createOkHttpClientBuilder(), baseUrl, interceptors);
	}

	public static Retrofit getRetrofit(OkHttpClient.Builder clientBuilder, String baseUrl, Interceptor... interceptors) {
		if (interceptors != null && interceptors.length > 0) {
			for (Interceptor interceptor : interceptors) {
				clientBuilder.addInterceptor(interceptor);
			}
		}

		// Added after the caller's interceptors, so it sees requests as those interceptors have
		// changed them.
		if (AppContext.logV()) {
			HttpLoggingInterceptor log = new HttpLoggingInterceptor();
			log.setLevel(HttpLoggingInterceptor.Level.BODY);

			clientBuilder.addInterceptor(log);
		}

		return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
				.client(clientBuilder.build())
				.build();
	}

	public static OfferApi batchOfferService(Interceptor ...interceptors) {
		return getRetrofit("https://offers.example", interceptors).create(OfferApi.class);
	}
}
