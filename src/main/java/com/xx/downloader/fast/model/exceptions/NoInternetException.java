package com.xx.downloader.fast.model.exceptions;

import java.io.IOException;

/**
 * The downloader and the link parsers found no network.
 */
public class NoInternetException extends IOException {
    public NoInternetException() {
        super("no internet connection");
    }
}
