/*
 * Reports a script parse result: a download URL and cookie, or an error.
 */
package app.download.parse;

public interface JsParseCallback {
    void onSuccess(String downloadUrl, String cookie);

    void onError(Throwable e);
}
