/*
 * Wraps HTTP access for the app: fetching a URL's body as a string, sending GET or POST with
 * caller headers and an optional body, probing a link with HEAD, and saving a download to storage.
 * Two stacks are used, HttpURLConnection and OkHttp, and each call builds its own connection or
 * client, so calls share no state. The HttpURLConnection paths get their connection from
 * getHttpConnection, which returns null for anything but http or https. The string readers then
 * turn the response stream into text. Fetch methods throw IOException on non-200 replies, while
 * the probe and download methods report failure through their return value.
 */
package com.ralriren.utils.http;

import android.text.TextUtils;
import android.util.Log;

import storage.StorageAccess;

import app.file.StorageUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util.Pair2;
import app.util.IoUtils;
import app.util.LogUtils;

import net.selladex.SslUtils;

/**
 * <p>
 * HttpHelper
 */
public class HttpHelper {

    //json 请求
    public static String getHttpJson(String url) throws IOException {
        // Opens the connection straight from the URL instead of through getHttpConnection, sets no
        // timeouts and uses the default GET. The body keeps one newline per line through
        // stream2StringAppendLine.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode connects and sends the request, so everything on the connection must
            // be configured before this call.
            int statusCode = conn.getResponseCode();
            if (LogUtils.debugEnabled) {
                Log.d("HttpHelper", "getHttpString=" + url + "\nrequest:" + statusCode);
            }
            // Only 200 counts as success; any other code, including 204 or a redirect the
            // connection did not follow, becomes an IOException carrying the code.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server return " + statusCode + " when request");
            }
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            return stream2StringAppendLine(new BufferedReader(in));
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("fail to get json", e);
        } finally {
            // disconnect runs on every exit, including the normal return, after the body has
            // already been read into a string.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Plain GET with no timeouts set here; a URL whose scheme is not http or https yields ""
     * rather than an exception.
     */
    public static String doHttpString(String url) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = getHttpConnection(new URL(url));
            if (conn == null) {
                return "";
            }
            conn.setRequestMethod("GET");
            int statusCode = conn.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server return " + statusCode + " when uploading");
            }
            // stream2String(InputStream) swallows read errors, so a failure mid-body returns ""
            // rather than throwing, and line breaks are dropped.
            return stream2String(conn.getInputStream());
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("fail to get json", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Like doHttpString(String), but installs the socket factory and hostname verifier from
     * SslUtils for https and bounds waits at 10 s to connect and 20 s per read.
     */
    public static String getHttpString(String url) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = getHttpConnection(new URL(url));
            if (conn == null) {
                return "";
            }
            // The cast is needed because only HttpsURLConnection exposes the TLS settings; plain
            // http connections skip this block.
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) conn;
                https.setSSLSocketFactory(SslUtils.defaultSSLSocketFactory());
                https.setHostnameVerifier(SslUtils.defaultHostnameVerifier());
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20 * 1000);
            int statusCode = conn.getResponseCode();
            if (LogUtils.debugEnabled) {
                Log.d("HttpHelper", "getHttpString=" + url + "\nrequest:" + statusCode);
            }
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server return " + statusCode + " when request");
            }
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            // Line breaks are dropped from the body here, unlike in getHttpJson.
            return stream2String(new BufferedReader(in));
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("fail to get json", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Both public wrappers share the private four-argument doHttpString and differ only in the
     * verb; a null map sends no extra headers, and empty data sends no body.
     */
    public static String postHttpString(String url, Map<String, String> headers, String data) throws IOException {
        return doHttpString(url, headers, data, "POST");
    }

    public static String getHttpString(String url, Map<String, String> headers, String data) throws IOException {
        return doHttpString(url, headers, data, "GET");
    }

    /**
     * Returns "" only when getHttpConnection rejects the URL. Otherwise it either returns the
     * decoded body of a 200 reply or throws IOException.
     */
    private static String doHttpString(String url, Map<String, String> headers, String data, String method) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = getHttpConnection(new URL(url));
            if (conn == null) {
                return "";
            }
            // setRequestMethod and setRequestProperty must run before the output stream is opened
            // or the response code is read, since both of those connect.
            conn.setRequestMethod(method);
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) conn;
                https.setSSLSocketFactory(SslUtils.defaultSSLSocketFactory());
                https.setHostnameVerifier(SslUtils.defaultHostnameVerifier());
            }
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            // Set before the caller's headers, so a caller-supplied Accept-Encoding replaces it;
            // setRequestProperty overwrites rather than adds.
            conn.setRequestProperty("Accept-Encoding","gzip,deflate");
            if(headers != null) {
                for (String key : headers.keySet()) {
                    // Each entry replaces any earlier value for the same key, in the map's
                    // iteration order.
                    conn.setRequestProperty(key, headers.get(key));
                }
            }
            if(!TextUtils.isEmpty(data)) {
                // Android's connection allows a body without this; the JDK's requires it.
                conn.setDoOutput(true);
                // The body is encoded as UTF-8 whatever Content-Type the caller set. The writer is
                // flushed so the bytes reach the connection before getResponseCode sends the
                // request.
                OutputStreamWriter o1 = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);
                o1.write(data);
                o1.flush();
            }
            int statusCode = conn.getResponseCode();
            if (LogUtils.debugEnabled) {
                Log.d("HttpHelper", "request:" + statusCode);
            }
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server return " + statusCode + " when request");
            }
            InputStreamReader in;
            String contentEncoding = conn.getContentEncoding();
            // Only an exact lower-case "gzip" value is unwrapped through GZIPInputStream; any
            // other Content-Encoding, or none, is read as the raw stream.
            if (TextUtils.equals(contentEncoding, "gzip")) {
                GZIPInputStream gzipInputStream = new GZIPInputStream(conn.getInputStream());
                in = new InputStreamReader(gzipInputStream);
            } else {
                in = new InputStreamReader(conn.getInputStream());
            }
            // stream2String(BufferedReader) closes the reader, which closes the gzip or connection
            // stream beneath it, and drops line breaks.
            return stream2String(new BufferedReader(in));
        } catch (Exception e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("fail to get json", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Public entry for the OkHttp path; it only forwards to doHttpStringByOkhttp.
     */
    public static String getHttpStringByOkhttp(String url, Map<String, String> headers, String data) throws IOException {
        return doHttpStringByOkhttp(url, headers, data);
    }

    /**
     * Builds a fresh OkHttpClient per call with 15 s connect and 30 s read timeouts. The request
     * is a POST when data is non-empty and a GET otherwise, and the method returns the decoded
     * body of a 200 reply.
     */
    private static String doHttpStringByOkhttp(String url, Map<String, String> headers, String data) throws IOException {
        String response = null;
        Response okResponse = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request.Builder builder = new Request.Builder().url(url);
            if(headers != null) {
                for (String key : headers.keySet()) {
                    String val = headers.get(key);
                    // Headers with null or empty values are skipped rather than sent;
                    // builder.header replaces any earlier value for the same name.
                    if (!TextUtils.isEmpty(val)) {
                        builder.header(key, val);
                    }
                }
            }
            if(LogUtils.debugEnabled) {
                Log.d("HttpHelper", "request headers:"+headers+",body="+data);
            }

            RequestBody body = null;
            if(!TextUtils.isEmpty(data)) {
                // The body is always labelled as UTF-8 JSON.
                body = RequestBody.create(data, MediaType.parse("application/json; charset=utf-8"));
            }

            // Without builder.post the request builder defaults to GET, so an empty data string
            // also switches the verb.
            if (body != null) {
                builder.post(body);
            }

            okhttp3.Request request = builder.build();
            Call result = client.newCall(request);
            // execute blocks the calling thread until the response headers arrive or a timeout
            // fires.
            okResponse = result.execute();
            int statusCode = okResponse.code();
            if (LogUtils.debugEnabled) {
                Log.d("HttpHelper", "request code:" + statusCode);
            }
            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server return " + statusCode + " when request");
            }
            ResponseBody responseBody = okResponse.body();
            // OkHttp decompresses gzip itself and removes this header when it added
            // Accept-Encoding on its own. So this branch runs only when the caller's headers
            // include Accept-Encoding and the server answers with gzip.
            String contentEncoding = okResponse.header("Content-Encoding");
            if (LogUtils.debugEnabled) {
                Log.d("HttpHelper", "request contentEncoding:" + contentEncoding);
            }
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                java.io.InputStream is = responseBody.byteStream();
                GZIPInputStream gzin = new GZIPInputStream(is);
                // readStreamToString joins lines without separators, so a gzip body loses its line
                // breaks while the plain branch below keeps them.
                response = readStreamToString(gzin, "UTF-8");
                gzin.close();
            } else {
                try {
                    // The plain body is decoded as UTF-8; if that read fails, the fallback uses
                    // string(), which decodes with the Content-Type charset.
                    response = new String(responseBody.bytes(), "UTF-8");
                } catch (Exception e) {
                    response = responseBody.string();
                }
            }
            if (LogUtils.debugEnabled) {
                Log.d("HttpHelper", "request responseBody:" + response);
            }
        } catch (Throwable e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException("fail to get json", e);
        } finally {
            // Closing the response releases its connection. Close errors are ignored so they
            // cannot replace an earlier exception or the result.
            if (okResponse != null) {
                try {
                    okResponse.close();
                } catch (Throwable t) {
                }
            }
        }
        return response;
    }

    /**
     * Decodes the stream in the given charset and concatenates its lines without separators; the
     * reader is closed only when reading finishes normally.
     */
    private static String readStreamToString(InputStream in, String charSet) throws IOException {
        java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(in, charSet));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Decodes with the platform default charset, which is UTF-8 on Android, and drops line
     * terminators. Any read error returns "", and the reader, and so the stream, is closed in
     * every case.
     */
    public static String stream2String(InputStream in) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String output;
            while ((output = reader.readLine()) != null) {
                builder.append(output);
            }
            return builder.toString();
        } catch (IOException e) {
            return "";
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    /**
     * Drops line terminators and returns "" on a read error instead of throwing; the reader is
     * closed only on success.
     */
    public static String stream2String(BufferedReader in) {
        try {
            StringBuilder builder = new StringBuilder();
            String output;
            while ((output = in.readLine()) != null) {
                builder.append(output);
            }
            in.close();
            return builder.toString();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Appends "\n" after every line, the last included, so "a\r\nb" reads as "a\nb\n"; an empty
     * stream gives "".
     */
    public static String stream2StringAppendLine(BufferedReader in) {
        try {
            StringBuilder builder = new StringBuilder();
            String output;
            while ((output = in.readLine()) != null) {
                builder.append(output).append("\n");
            }
            in.close();
            return builder.toString();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Sends a HEAD request and returns whether the reply was 200, together with the Content-Length
     * size when checkContentLength is set, or 0 otherwise. Any failure yields (false, 0) rather
     * than an exception.
     */
    public static Pair2<Boolean, Long>  okhttpCheckUrlDownload(String url, boolean checkContentLength) {
        if (TextUtils.isEmpty(url)) {
            return new Pair2<>(false, 0L);
        }
        if (LogUtils.debugEnabled) {
            Log.i("checkUrlDownload", "OkHttpClient 链接是否可以下载 start------");
        }
        Response response = null;
        Pair2<Boolean, Long> result;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder().url(url).head().build();
            response = client.newCall(request).execute();
            int code = response.code();
            // Only 200 counts; a non-200 reply still returns normally with flag false.
            boolean flag = code == HttpURLConnection.HTTP_OK;
            if(LogUtils.debugEnabled) {
                Log.d("checkUrlDownload", "OkHttpClient response.headers()=" + response.headers());
            }
            long contentLength = 0;
            if (checkContentLength) {
                if (response.headers().get("Content-Length") != null) {
                    String len = response.header("Content-Length");
                    // isDigitsOnly keeps a value like "-1" from being parsed, leaving 0. A digit
                    // string too long for a long makes parseLong throw, which the catch turns into
                    // (false, 0).
                    if (len != null && TextUtils.isDigitsOnly(len)) {
                        contentLength = Long.parseLong(len);
                    }
                }
            }

            result = new Pair2<>(flag, contentLength);
            if (LogUtils.debugEnabled) {
                Log.i("checkUrlDownload", "OkHttpClient getResponseCode=" + code + ",链接可以下载:" + url + "\ngetContentLength=" + contentLength);
            }
        } catch (Throwable e) {
            // The inner finally closes the response once the return value is computed, since the
            // close after the try is never reached from this path.
            try {
                if (LogUtils.debugEnabled) {
                    Log.e("checkUrlDownload", "OkHttpClient 链接不可以下载 e=" + e + "\nurl=" + url);
                }
                return new Pair2<>(false, 0L);
            } finally {
                if (response != null) {
                    try {
                        response.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }
        try {
            // Reached only when the try completed, so response is non-null here.
            response.close();
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * HEAD probe that counts 200 or 302 as playable and treats any exception, including one from
     * an empty or malformed URL, as not playable.
     */
    public static boolean checkOnlineUrlIsValid(String url) {
        if (LogUtils.debugEnabled) {
            Log.d("HttpHelper", "链接是否可以播放 start------");
        }
        Response response = null;
        boolean flag;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder().url(url).head().build();
            response = client.newCall(request).execute();
            int code = response.code();
            // OkHttp follows redirects by default, so the code seen here is normally that of the
            // last hop.
            flag = code == HttpURLConnection.HTTP_OK || code==HttpURLConnection.HTTP_MOVED_TEMP;
            if (LogUtils.debugEnabled) {
                Log.d("HttpHelper","getResponseCode="+code+"," + (flag ? "链接可以播放:" : "链接不可以播放:") + url);
            }
        } catch (Throwable e) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.e("HttpHelper", "链接不可以播放 e=" + e + "\nurl=" + url);
                }
                return false;
            } finally {
                if (response != null) {
                    try {
                        response.close();
                    } catch (Throwable t) {
                    }
                }
            }
        }
        try {
            response.close();
        } catch (Throwable t) {
        }
        return flag;
    }

    /**
     * Same probe as okhttpCheckUrlDownload but over HttpURLConnection, always reading the length;
     * an empty URL or any failure gives (false, 0).
     */
    public static Pair2<Boolean, Long> checkHttpUrlDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return new Pair2<>(false, 0L);
        }
        if (LogUtils.debugEnabled) {
            Log.i("checkUrlDownload", "HttpURLConnection 链接是否可以下载 start------");
        }
        HttpURLConnection connection = null;
        Pair2<Boolean, Long> result;
        try {
            // For a scheme other than http or https, getHttpConnection returns null, the next call
            // throws, and the catch returns (false, 0).
            connection = getHttpConnection(new URL(url));
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int responseCode = connection.getResponseCode();
            boolean flag = responseCode == HttpURLConnection.HTTP_OK;
            // getContentLength is an int and reports -1 when the length is missing or above
            // Integer.MAX_VALUE.
            long contentLength = connection.getContentLength();
            if (LogUtils.debugEnabled) {
                Log.d("checkUrlDownload", "contentLength=" + contentLength + ",httpURLConnection response.headers()=" + connection.getHeaderFields());
            }
            // The header is reparsed as a long to recover larger sizes: "3000000000" gives -1
            // above and 3000000000 here. When the header is absent, -1 stays in the result.
            if (contentLength < 0) {
                String len = connection.getHeaderField("Content-Length");
                if (len != null && TextUtils.isDigitsOnly(len)) {
                    contentLength = Long.parseLong(len);
                }
            }
            result = new Pair2<>(flag, contentLength);
            if (LogUtils.debugEnabled) {
                Log.i("checkUrlDownload", "HttpURLConnection getResponseCode=" + responseCode + (flag ? ",链接可以下载:" : "链接不可以下载") + url + "\ngetContentLength=" + contentLength);
            }
        } catch (Throwable e) {
            try {
                if (LogUtils.debugEnabled) {
                    Log.e("checkUrlDownload", "HttpURLConnection 链接不可以下载 e=" + e + "\nurl=" + url);
                }
                return new Pair2<>(false, 0L);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        // Success path only; the failure path disconnects in the catch's finally.
        connection.disconnect();
        return result;
    }

    /**
     * Keeps just the boolean from checkHttpUrlDownload and discards the length.
     */
    public static boolean checkUrlDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return checkHttpUrlDownload(url).getKey();
    }

    /**
     * Returns null rather than throwing for a null URL, an empty protocol, a scheme other than
     * http or https such as "ftp", or an IOException from openConnection, so callers must check
     * for null.
     */
    public static HttpURLConnection getHttpConnection(URL url) {
        if (url == null) {
            return null;
        }
        String protocol = url.getProtocol();
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        try {
            if (protocol.equals("http")) {
                return (HttpURLConnection) url.openConnection();
            } else if (protocol.equals("https")) {
                return (HttpsURLConnection) url.openConnection();
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Streams the body of httpUrl into the file opened for targetPath and returns that file's path
     * as StorageAccess reports it. On a bad status, too little space, a null stream or any
     * exception, it deletes the file and returns "".
     */
    public static String downloadFile(String targetPath, String httpUrl) {
        if (LogUtils.debugEnabled) {
            LogUtils.logDebug("HttpHelper", "downloadFileAndReturnPath start "+httpUrl);
        }
        HttpURLConnection httpConnection = null;
        InputStream in = null;
        String realPath = null;
        OutputStream out = null;
        try {
            URL url = new URL(httpUrl);
            // 下载网络文件
            httpConnection = getHttpConnection(url);
            byte[] bytes = new byte[1024];
            // The file is created before the response is checked, which is why each failure branch
            // below deletes realPath.
            StorageAccess.OpenedFile openedFile = StorageAccess.getInstance().createOrOpenFile(targetPath, false);
            realPath = openedFile.getPath();
            out = openedFile.getOutputStream();
            // Reading the length connects; -1 means the server gave no usable length, and that
            // value goes unchanged to the space check.
            long allFileSize = httpConnection.getContentLength();
            int responseCode = httpConnection.getResponseCode();
            // Accepts codes from 199 through 300 (HTTP_MULT_CHOICE), so 200 and 206 proceed while
            // 304 or 404 delete the file and return "".
            if (199 <= responseCode && responseCode <= HttpURLConnection.HTTP_MULT_CHOICE) {
                if (StorageUtils.isAvailableSpace(realPath, allFileSize)) {
                    // 建立输入流，用以读入
                    in = httpConnection.getInputStream();
                    if (in == null) {
                        if (LogUtils.debugEnabled) {
                            LogUtils.logDebug("HttpHelper","InputStream is null");
                        }
                        StorageAccess.getInstance().delete(realPath);
                        return "";
                    }
                    int count;
                    // Copies in 1024-byte chunks until end of stream; read may fill fewer bytes,
                    // so only count bytes are written each time.
                    while ((count = in.read(bytes)) != -1) {
                        out.write(bytes, 0, count);
                    }
                    if (LogUtils.debugEnabled) {
                        LogUtils.logDebug("HttpHelper","download file end ");
                    }
                } else {
                    StorageAccess.getInstance().delete(realPath);
                    return "";
                }
            } else {
                if (LogUtils.debugEnabled) {
                    LogUtils.logDebug("HttpHelper","Status Code is " + responseCode);
                }
                StorageAccess.getInstance().delete(realPath);
                return "";
            }
            return realPath;
        } catch (Exception e) {
            StorageAccess.getInstance().delete(realPath);
            if (LogUtils.debugEnabled) {
                Log.d("HttpHelper", "DownLoadError@out IOException,", e);
            }
            return "";
        } finally {
            // out is closed before in, flushing the file; both close quietly, so a close error
            // does not change the returned path.
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }

}
