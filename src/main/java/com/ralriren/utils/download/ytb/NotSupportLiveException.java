package com.ralriren.utils.download.ytb;

/**
 * A live stream was asked for; live streams can be neither downloaded nor played from a file url.
 */
public class NotSupportLiveException extends Exception {
    public NotSupportLiveException() {
        super("live streams are not supported");
    }
}
