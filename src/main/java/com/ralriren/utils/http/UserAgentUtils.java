package com.ralriren.utils.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import app.util.LogUtils;

/**
 * 缓存webview 应用程序的UA,
 */
public class UserAgentUtils {


    /**
     * Cached result of getWebViewUserAgent, already escaped to printable ASCII. An empty value
     * means it has not been computed yet, so the next call retries.
     */
    public static String webViewUserAgent = "";//这个UA 有编码
    public static String phoneUserAgent = "";
    public static String macUserAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 11_1_0) AppleWebKit/537.36 " +
            "(KHTML, like Gecko) Chrome/88.0.4324.146 Safari/537.36";
    // The desktop browser UA, for sites called directly.
    public static final String USER_AGENT = macUserAgent;


    private UserAgentUtils() {

    }

    /**
     * 获取手机的UA, 这个UA没有编码，注意不要和webview UA 搞混
     * WebviewAPP:
     * <p>
     * "Mozilla/5.0 (Linux; Android "+Build.VERSION.RELEASE+"; "+Build.MODEL+" Build/"+Build.ID+"; wv)
     * AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36";
     *
     * @return
     */
    public static String getPhoneWebViewUserAgent() {

        // Built on first use from Build fields and then reused. This string is never escaped.
        if (TextUtils.isEmpty(phoneUserAgent)) {
            phoneUserAgent = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + "; wv)" +
                    " AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36";
        }
        return phoneUserAgent;
    }

    /**
     * 系统默认webview UA
     * DemoAPP:
     * Mozilla/5.0 (Linux; U; Android 10; zh-CN; Pixel 4 Build/QP1A.190711.020) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/57.0.2987.108 Mobile Safari/537.36 OPR/48.1.2407.84469
     * <p>
     * <p>
     * "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + "; wv)" +
     * " AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36";
     *
     * @param context
     * @return
     */
    public static String getWebViewUserAgent(Context context) {
        // Only a successfully escaped UA is cached. A fallback to the phone UA is not stored, so
        // the next call tries again.
        if (!TextUtils.isEmpty(webViewUserAgent)) return webViewUserAgent;

        String ua = null;

        try {
            int sdkVersionCode = Build.VERSION.SDK_INT;
            // On SDK 24 and 25 the http.agent system property is read instead of
            // WebSettings.getDefaultUserAgent.
            if (sdkVersionCode != 24 && sdkVersionCode != 25) {
                ua = WebSettings.getDefaultUserAgent(context);
            } else {
                ua = System.getProperty("http.agent");
            }

        } catch (Throwable ignored) {
            // Any Throwable from either branch ends up here. getUserAgent returns the phone UA
            // when http.agent is empty.
            ua = getUserAgent();//这种方式只能获取java版本号的UA
        }

        if (ua == null) {
            // 获取不到UA 时使用手机默认的UA, 这种UA 是没有编码的
            return getPhoneWebViewUserAgent();
        }


        StringBuilder escapedUa = new StringBuilder();
        int charCount = ua.length();
        for (int i = 0; i < charCount; i++) {
            char c = ua.charAt(i);
            if (c > 31 && c < 127) {
                escapedUa.append(c);
            } else {
                escapedUa.append(String.format("\\u%04x", (int) c));
            }
        }
        webViewUserAgent = escapedUa.toString();
        return escapedUa.toString();
    }

    //获取JVM 的版本号
    public static String getVmVersion() {
        try {
            String r = System.getProperty("java.vm.version");
            // A missing or empty property is handled the same as a failure, so the fixed version
            // below is returned.
            if (TextUtils.isEmpty(r)) throw new NullPointerException();
            return r;
        } catch (Throwable ignored) {

        }

        return "2.1.0";
    }


    //系统属性 http.agent 的UA, 取不到时使用手机默认的UA
    public static String getUserAgent() {
        try {
            String r = System.getProperty("http.agent");
            LogUtils.logDebug("getUserAgent", " getUserAgent: " + r);

            // Null or empty jumps to the catch block, so the phone UA is returned instead of an
            // empty string.
            if (TextUtils.isEmpty(r)) throw new NullPointerException();
            return r;
        } catch (Throwable ignored) {

        }

        return getPhoneWebViewUserAgent();
    }
}
