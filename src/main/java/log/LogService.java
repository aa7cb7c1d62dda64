/*
 * Retrofit interface that posts a log request body to /log/s2 and yields the raw response body.
 */
package log;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LogService {

    //把日志内容提交到服务器
    @POST("/log/s2")
    Call<ResponseBody> postToServer(@Body RequestBody requestBody);
}
