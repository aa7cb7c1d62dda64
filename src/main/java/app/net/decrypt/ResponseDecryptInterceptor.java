/*
 * Rewrites each OkHttp response body after the network call. intercept swaps in a ResponseBody
 * whose source reads the original bytes, decrypts them through decryptResponse when the encryType
 * header is "1", and serves the result as a new in-memory stream. decryptResponse picks its key
 * from the p_encid header, AES-decrypts, and gunzips when gziptype is "1". Content length and
 * media type are forwarded from the original body.
 */
package app.net.decrypt;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import app.util.AesDecryptor;
import app.util.ArchiveUtils;
import app.util.LogUtils;

public class ResponseDecryptInterceptor implements Interceptor {
    /**
     * When decryption or unzipping throws, the raw bytes are returned as text, so a body that was
     * not really encrypted still reaches the caller unchanged.
     */
    private String decryptResponse(byte[] body, String psid, String grip) {
        String result;
        try {
            byte[] decode;
            // An absent or empty psid falls back to the fixed default key string.
            if (!(psid == null || TextUtils.isEmpty(psid))) {
                result = psid;
            }
            else {
                result = "1.0.1";
            }
            byte[] decrypted = AesDecryptor.decrypt(body, result);
            // Only the exact value "1" triggers gunzip; null or any other value keeps the
            // decrypted bytes as they are.
            if (grip == null || !TextUtils.equals(grip, "1")) {
                decode = decrypted;
            } else {
                decode = ArchiveUtils.unGzip(decrypted);
            }
            String original = new String(decode);
            return original;
        } catch (Exception e) {
            return new String(body);
        }
    }

    @Override
    public Response intercept(@Nullable Chain chain) throws IOException {
        Response resp = chain.proceed(chain.request());
        return resp.newBuilder().body(newResponseBody(resp)).build();
    }

    public ResponseBody newResponseBody(final Response response) {
        return new ResponseBody() {
            @Override
            public long contentLength() {
                return response.body().contentLength();
            }

            @Override
            public MediaType contentType() {
                return response.body().contentType();
            }

            @Override
            public BufferedSource source() {
                String newBodyString = "";
                if (LogUtils.logEnabled) {
                    LogUtils.logDebug("NeedDecryptInterceptor", "code:" + response.code() + ",message=" + response.message());
                }
                try {
                    // bytes() consumes the original body and holds it all in memory, so the whole
                    // response is read here in one go.
                    byte[] body = response.body().bytes();
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug("NeedDecryptInterceptor", "body length=" + body.length);
                    }
                    if (LogUtils.logEnabled) {
                        LogUtils.logDebug("NeedDecryptInterceptor", "encryType:" + response.header("encryType") + ",gziptype:" + response.header("gziptype") + ",p_encid:" + response.header("p_encid"));
                    }
                    // Any encryType other than "1", including a missing header, passes the body
                    // through as plain text.
                    if (TextUtils.equals(response.header("encryType"), "1")) {
                        newBodyString = ResponseDecryptInterceptor.this.decryptResponse(body, response.header("p_encid"), response.header("gziptype"));
                    } else {
                        newBodyString = new String(body);
                    }
                    if (LogUtils.logEnabled) {
                        LogUtils.myLongLog("NeedDecryptInterceptor", "new body:" + newBodyString);
                    }
                } catch (Exception e) {
                }
                // After a read failure newBodyString is still "" here, so the caller gets an empty
                // body instead of an exception.
                return Okio.buffer(Okio.source(new ByteArrayInputStream(newBodyString.getBytes())));
            }
        };
    }
}
