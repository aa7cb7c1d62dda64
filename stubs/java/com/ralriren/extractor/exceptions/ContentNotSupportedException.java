package com.ralriren.extractor.exceptions;

/** Stand-in for the extractor library's ContentNotSupportedException (library not served by any registry). */
public class ContentNotSupportedException extends ParsingException {
    public ContentNotSupportedException(String message) {
        super(message);
    }

    public ContentNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
