/*
 * Retrofit service with one POST call that sends a raw request body and returns EnModeData.
 */
package app.model;

import com.ralriren.apptest.EnModeData;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EngineerModeApi {
    /**
     * 工程模式数据获取
     */
    @POST("/xduat/pnlist6")
    Call<EnModeData> engineerModeData(@Body RequestBody map);

}
