package com.ralriren.utils.download.merge;

/**
 * Hears a mux: its progress in percent, then once whether it stopped because the disk was full.
 */
public interface MergeProgressListener {
    void progress(int value);

    void result(boolean isNoSpaceAvailable);
}
