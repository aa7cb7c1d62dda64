/*
 * OkHttp interceptor that adds User-Agent and gzip/deflate Accept-Encoding headers to each
 * request, then rebuilds the response around the body from the parent's newResponseBody.
 */
package log;

import com.ralriren.utils.http.UserAgentUtils;

import app.net.decrypt.ResponseDecryptInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LogInterceptor extends ResponseDecryptInterceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request().newBuilder().addHeader("User-Agent", UserAgentUtils.getUserAgent())
                .addHeader("Accept-Encoding", "gzip,deflate").build();
        Response response = chain.proceed(request);
        return response.newBuilder().body(newResponseBody(response)).build();
    }
}
