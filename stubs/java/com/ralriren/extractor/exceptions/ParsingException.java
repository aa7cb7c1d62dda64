package com.ralriren.extractor.exceptions;

/** Stand-in for the extractor library's ParsingException (library not served by any registry). */
public class ParsingException extends ExtractionException {
    public ParsingException(String message) {
        super(message);
    }

    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
