package com.xx.downloader.fast.model.exceptions;

import java.io.IOException;

/**
 * The target folder has less free space than the file needs.
 */
public class InsufficientStorageException extends IOException {
    public InsufficientStorageException() {
        super("insufficient storage");
    }
}
