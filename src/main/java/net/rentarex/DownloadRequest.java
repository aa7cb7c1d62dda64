/*
 * Carries a download's URL, HTTP method and optional body, and inherits the fluent request options
 * by naming itself as the builder self type.
 */
package net.rentarex;

public class DownloadRequest extends DownloadRequestBuilder<DownloadRequest> {
    public final String downloadUrl;
    public final String method;
    public final String body;

    /**
     * Shorthand for a GET request with no body.
     */
    public DownloadRequest(String url) {
        this(url, "GET", null);
    }

    public String getBody() {
        return body;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMethod() {
        return method;
    }

    public DownloadRequest(String downloadUrl, String method, String body) {
        this.downloadUrl = downloadUrl;
        this.method = method;
        this.body = body;
    }


}
