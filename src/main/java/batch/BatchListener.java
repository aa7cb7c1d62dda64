package batch;

/**
 * Result of one batch-offer download.
 */
public interface BatchListener {
    void onFailed(int code);

    /** path: the downloaded file. */
    void onSuccess(String path);
}
