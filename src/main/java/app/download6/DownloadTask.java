/*
 * Base for download jobs run on a thread: run() delegates to the subclass's
 * startDoWorkInBackground and turns any throwable into a failed state plus an onFailed callback.
 */
package app.download6;

import com.ralriren.utils.download.WebDownloadInfo;

public abstract class DownloadTask implements Runnable {

    public WebDownloadInfo info;
    public DownloadCallback callback;

    public DownloadTask(WebDownloadInfo info, DownloadCallback callback) {
        this.callback = callback;
        this.info = info;
    }

    public abstract boolean cancelDownload(String id);

    public abstract void pauseDownload(String id);

    @Override
    public void run() {
        try {
            startDoWorkInBackground();
        } catch (Throwable e) {
            // Any Throwable, errors included, lands here; the state is set to 13 before onFailed
            // so the callback sees it, and a null callback only skips the notification.
            info.setDownload_state(13);
            if (callback != null) {
                callback.onFailed(info, e);
            }
        }
    }

    public WebDownloadInfo getSilentInfo() {
        return info;
    }

    public interface DownloadCallback {
        void onStart(WebDownloadInfo info);

        void onProgress(WebDownloadInfo info);

        void onSuccess(WebDownloadInfo info);

        void onFailed(WebDownloadInfo info, Throwable throwable);
    }

    public abstract void startDoWorkInBackground() throws Exception;
}
