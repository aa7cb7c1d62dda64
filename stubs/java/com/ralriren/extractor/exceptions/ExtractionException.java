package com.ralriren.extractor.exceptions;

/** Stand-in for the extractor library's ExtractionException (library not served by any registry). */
public class ExtractionException extends org.schabi.newpipe.extractor.exceptions.ExtractionException {
    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
