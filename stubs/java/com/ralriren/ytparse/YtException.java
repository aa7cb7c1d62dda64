package com.ralriren.ytparse;

/** Stand-in for the YouTube-downloader library's errors (the library the app ships renamed; no registry serves it). */
public class YtException extends Exception {
    public YtException(String message) {
        super(message);
    }

    /** A page the parser cannot read. */
    public static class BadPageException extends YtException {
        public BadPageException(String message) {
            super(message);
        }
    }
}
