/*
 * Fetches a page as UTF-8 text and wraps it in an ApiResult. downloadWebpage makes one try plus
 * the retry count (a count of 2 gives three tries) and returns the first success or the last
 * IOException. fetch lets request headers replace client headers of the same name and unzips gzip
 * bodies.
 */
package net.downloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.client.HttpClientFactory;
import net.rentarex.DownloadRequest;
import net.result.ApiResult;

/**
 * Stand-in for the YouTube-downloader library's page downloader (no registry serves the library):
 * one HTTP request with the client's and the request's headers, retried up to the request's (or the
 * client's) retry count; a status of 400 or more is an error.
 */
public class DefaultWebpageDownloader implements WebpageDownloader {
    private final HttpClientFactory config;

    public DefaultWebpageDownloader(HttpClientFactory config) {
        this.config = config;
    }

    @Override
    public ApiResult<String> downloadWebpage(DownloadRequest request) {
        int tries = 1 + (request.getMaxRetries() != null ? request.getMaxRetries() : config.getMaxRetries());
        IOException last = null;
        for (int i = 0; i < tries; i++) {
            try {
                return ApiResult.from(fetch(request));
            } catch (IOException e) {
                last = e;
            }
        }
        return ApiResult.error(last);
    }

    private String fetch(DownloadRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) (request.getProxy() != null
                ? new URL(request.getDownloadUrl()).openConnection(request.getProxy())
                : new URL(request.getDownloadUrl()).openConnection());
        connection.setRequestMethod(request.getMethod());
        Map<String, String> headers = new HashMap<>(config.getHeaders());
        if (request.getHeaders() != null) {
            headers.putAll(request.getHeaders());
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getBody() != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new IOException("HTTP " + code + " for " + request.getDownloadUrl());
        }
        try (InputStream in = "gzip".equals(connection.getContentEncoding())
                ? new GZIPInputStream(connection.getInputStream()) : connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8.name());
        } finally {
            connection.disconnect();
        }
    }
}
