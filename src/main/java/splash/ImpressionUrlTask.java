/*
 * Sends one request to a splash ad's impression URL on the network executor and keeps nothing but
 * the status code for logging. run opens the connection through HttpHelper and sets the user
 * agent, identity encoding and 20-second connect and read timeouts. For HTTPS it swaps in
 * SslUtils' socket factory and hostname verifier before reading the response code.
 */
package splash;

import android.text.TextUtils;
import android.util.Log;

import com.ralriren.utils.http.HttpHelper;
import com.ralriren.utils.http.UserAgentUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.util.AppExecutors;
import app.util.LogUtils;

import net.selladex.SslUtils;

/**
 * 开屏曝光 url 的访问任务
 */
public class ImpressionUrlTask implements Runnable {
    /**
     * 链接地址
     */
    public String url;

    public ImpressionUrlTask(String url) {
        this.url = url;
    }

    /**
     * 在网络线程中访问 url
     */
    public static void accessUrl(String url) {
        // A null or empty URL queues no task at all.
        if (!TextUtils.isEmpty(url)) {
            AppExecutors.getInstance().networkIo().execute(new ImpressionUrlTask(url));
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = HttpHelper.getHttpConnection(new URL(url));
            connection.setRequestProperty("User-agent", UserAgentUtils.getUserAgent());
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
                httpsURLConnection.setSSLSocketFactory(SslUtils.defaultSSLSocketFactory());
                httpsURLConnection.setHostnameVerifier(SslUtils.defaultHostnameVerifier());
            }
            // Reading the response code is what actually sends the request; the code is only
            // logged.
            int responseCode = connection.getResponseCode();
            if (LogUtils.debugEnabled) {
                Log.d("SplashUtil", "getResponseCode=" + responseCode);
            }
        } catch (Exception e) {
            if (LogUtils.debugEnabled) {
                Log.d("SplashUtil", "failed=", e);
            }
        } finally {
            // connection stays null if URL parsing or getHttpConnection threw, hence the check.
            if (connection != null) {
                connection.disconnect();
            }
        }

    }
}
