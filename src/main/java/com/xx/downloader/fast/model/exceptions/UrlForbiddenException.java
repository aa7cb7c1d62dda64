package com.xx.downloader.fast.model.exceptions;

import java.io.IOException;

/**
 * The server refused the file url (its HTTP status code is the message), e.g. an expired link.
 */
public class UrlForbiddenException extends IOException {
    public UrlForbiddenException(String code) {
        super(code);
    }
}
