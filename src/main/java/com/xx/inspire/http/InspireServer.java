package com.xx.inspire.http;

import com.xx.inspire.XInspireSdk;

import java.util.HashMap;
import java.util.Map;

import app.net.RetrofitFactory;
import ob.PrefsStore;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The reward server: its Retrofit services, the fields every request carries (the user's ids and
 * country, the host app and the SDK's key id), and the synchronous call of a request.
 */
public class InspireServer {
    public static final String BASE_URL = "https://inspire.service.example/";

    public static <T> T api(Class<T> service) {
        return RetrofitFactory.getRetrofit(BASE_URL).create(service);
    }

    public static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gaid", PrefsStore.getGaid());
        params.put("did", PrefsStore.getX_Did());
        params.put("ct_code", PrefsStore.getCtCode());
        params.put("pkg", XInspireSdk.getContext() != null ? XInspireSdk.getContext().getPackageName() : "");
        params.put("key_id", XInspireSdk.getHttpEncryptKeyId() != null ? XInspireSdk.getHttpEncryptKeyId() : "");
        return params;
    }

    /**
     * A failed request or an HTTP error gives HttpResult.unknown().
     */
    public static <T> HttpResult<T> execute(Call<T> call) {
        try {
            Response<T> response = call.execute();
            return response.isSuccessful() && response.body() != null ? HttpResult.finished(response.body()) : HttpResult.unknown();
        } catch (Exception e) {
            return HttpResult.unknown();
        }
    }
}
