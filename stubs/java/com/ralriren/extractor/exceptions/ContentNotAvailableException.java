package com.ralriren.extractor.exceptions;

/** Stand-in for the extractor library's ContentNotAvailableException (library not served by any registry). */
public class ContentNotAvailableException extends ParsingException {
    public ContentNotAvailableException(String message) {
        super(message);
    }

    public ContentNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
