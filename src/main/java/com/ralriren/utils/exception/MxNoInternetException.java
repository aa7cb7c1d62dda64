package com.ralriren.utils.exception;

/**
 * Thrown when a download or a link lookup starts while the device has no network.
 */
public class MxNoInternetException extends Exception {
    public MxNoInternetException() {
        super("no internet connection");
    }
}
