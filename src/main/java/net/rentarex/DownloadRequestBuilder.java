/*
 * Base for request builders whose callback yields a String and that expose a download URL.
 */
package net.rentarex;

public abstract class DownloadRequestBuilder<T extends DownloadRequestBuilder<T>> extends RequestBuilder<T, String> {

    public DownloadRequestBuilder() {
        super();
    }

    public abstract String getDownloadUrl();
}
