/*
 * Callback that receives a download info after link extraction succeeds or fails.
 */
package app.download.parse;

import com.ralriren.utils.download.WebDownloadInfo;

public interface ExtractListener {
    void onSuccess(WebDownloadInfo newInfo);

    void onError(WebDownloadInfo newInfo,Throwable throwable);
}
