/*
 * Declares three Retrofit POST endpoints that each take a prepared request body. Two return offer
 * list messages and one returns a string map.
 */
package app.net;

import com.pelnotra.mena.bt.message.ONCMessage;
import com.pelnotra.mena.bt.message.OSCMessage;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OfferApi {
	@POST("/bol/getclist_v2_newe")
	Call<ONCMessage> fetchCheckOfferList(@Body RequestBody params);

	@POST("/bol/getolist_newe")
	Call<OSCMessage> postCheckedOfferList(@Body RequestBody params);

	@POST("/bol/urs_newe")
	Call<Map<String, String>> postBatchStartOrSuccess(@Body RequestBody params);

}
