package com.ralriren.extractor.exceptions;

/** Stand-in for the extractor library's SignInConfirmNotBotException (library not served by any registry). */
public class SignInConfirmNotBotException extends ContentNotAvailableException {
    public SignInConfirmNotBotException(String message) {
        super(message);
    }

    public SignInConfirmNotBotException(String message, Throwable cause) {
        super(message, cause);
    }
}
