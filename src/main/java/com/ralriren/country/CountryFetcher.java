package com.ralriren.country;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralriren.utils.exception.MxNoInternetException;
import com.xx.inspire.http.InspireServer;

import java.util.Map;

import app.network.NetworkUtils;
import app.prefs.PreferenceManager;
import app.util.StorageHelper;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Fetches the countries the reward server serves (code, name, flag url, whether it has tasks) and
 * stores them for CountryHelper.
 */
public class CountryFetcher {

    public interface Api {
        @GET("api/country/list")
        Call<ResponseBody> countries(@QueryMap Map<String, String> params);
    }

    /**
     * True when a list was stored; false when the server refused or the answer could not be read.
     */
    public boolean fetchFromServerSync() throws MxNoInternetException {
        if (!NetworkUtils.isPhoneNetAvailable(StorageHelper.getInstance())) {
            throw new MxNoInternetException();
        }
        try {
            Response<ResponseBody> response = InspireServer.api(Api.class).countries(InspireServer.commonParams()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (json.getAsJsonObject("status").get("code").getAsInt() != 0) {
                return false;
            }
            PreferenceManager.putStringV2(CountryHelper.KEY_COUNTRY_LIST, json.getAsJsonObject("result").getAsJsonArray("list").toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
