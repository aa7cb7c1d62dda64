/*
 * Asks the server about a task's URL with a HEAD or GET request that carries the task's headers,
 * then writes the size, whether byte ranges are accepted, and a tag value into the task. run makes
 * up to three attempts and reports once to InfoCallback; once cancelled is seen, no callback is
 * made. Downloader2 calls run on its own thread and acts on the result in its listener.
 */
package app.download5;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.xx.downloader.fast.model.exceptions.UrlForbiddenException;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;
import model.FastDownloadTask;

public class InfoFetcher implements Runnable {

    public final FastDownloadTask task;
    public InfoCallback callback;
    public volatile boolean cancelled = false;

    public InfoFetcher(@NonNull FastDownloadTask task, @NonNull InfoCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    private void getDownloaderInfos() throws IOException {
        Request.Builder requestBuilder;
        if (this.task.isFetcherUseHEADMethod()) {
            requestBuilder = (new Request.Builder()).url(this.task.getDownloadUrl()).head();
        } else {
            requestBuilder = (new Request.Builder()).url(this.task.getDownloadUrl()).get();
        }

        // Headers are stored as Pairs of name and value; header() replaces an earlier value with
        // the same name, so a later duplicate wins.
        if (this.task.getHeaders() != null) {

            for(int headerIndex = 0; headerIndex < this.task.getHeaders().size(); ++headerIndex) {
                requestBuilder.header(
                        (String)((Pair)this.task.getHeaders().get(headerIndex)).first,
                        (String) ((Pair)this.task.getHeaders().get(headerIndex)).second);
            }
        }

        Request request = requestBuilder.build();
        Response response = HttpClient.request(request);
        // A 403 or 404 throws UrlForbiddenException, which run treats as final; any other failure,
        // or a null response, throws a plain IOException that run may retry.
        if (response == null || !response.isSuccessful()) {
            if (response != null) {
                int code = response.code();
                response.close();
                if (code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_NOT_FOUND) {
                    String codeStr = "response code " + code;
                    throw new UrlForbiddenException(codeStr);
                }
            }

            String err = String.format("Response null or unsuccessful while evaluating FileNetworkInfo on %s",
                    this.task.getDownloadUrl());
            throw new IOException(err);
        } else {
            if (!this.cancelled) {
                // A missing Content-Length gives -1, meaning the size is unknown; only "bytes" in
                // Accept-Ranges, in any letter case, makes the task resumable.
                long length = Long.parseLong(response.header("Content-Length", "-1"));
                boolean acceptsRanges = response.header("Accept-Ranges", "").equalsIgnoreCase("bytes");
                String eTag = response.header("dl_key_tag", "");

                this.task.setSize(length);
                this.task.setResumble(acceptsRanges);
                this.task.seteTag(eTag);
                // A chunked response that reports fewer than 100 bytes is treated as having an
                // unknown size (-1).
                if ("chunked".equals(response.header("Transfer-Encoding")) && length < 100L) {
                    this.task.setSize(-1L);
                }
            }
            closeQuietly(response);

        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public synchronized void cancel() {
        this.cancelled = true;
    }

    // Up to three attempts; forbidden/not-found responses fail immediately.
    @Override
    public void run() {
        // Attempts 0 and 1 retry at once, with no delay, after an ordinary IOException; the third
        // failure, or a forbidden response on any attempt, goes to onFailed.
        for(int i = 0; i < 3; ++i) {
            try {
                this.getDownloaderInfos();
                if (this.cancelled) {
                    return;
                }

                this.callback.onComplete();
                break;
            } catch (IOException exception) {
                if (this.cancelled) {
                    return;
                }

                boolean isCritical = exception instanceof UrlForbiddenException;
                if (i < 2 && !isCritical) {
                    continue;
                }

                this.callback.onFailed(exception);
                return;
            }
        }

    }

    public interface InfoCallback {
        void onComplete();

        void onFailed(Throwable throwable);
    }
}
