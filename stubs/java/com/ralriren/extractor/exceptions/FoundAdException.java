package com.ralriren.extractor.exceptions;

/** Stand-in for the extractor library's FoundAdException (library not served by any registry). */
public class FoundAdException extends ParsingException {
    public FoundAdException(String message) {
        super(message);
    }

    public FoundAdException(String message, Throwable cause) {
        super(message, cause);
    }
}
