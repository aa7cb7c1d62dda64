package org.schabi.newpipe.extractor.exceptions;

/**
 * Stand-in for the extractor library's base exception under its original package name (not served
 * by any registry). The renamed copy com.ralriren.extractor.exceptions.ExtractionException extends it,
 * so callers that test either name see the same failures.
 */
public class ExtractionException extends Exception {
    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
