package com.obsatro.online.sdk.utils.exceptions;

/**
 * Data handed to the SDK (a style, a configuration) cannot be used as it is.
 */
public class MalformedDataException extends RuntimeException {

    /**
     * Unchecked, so callers of the SDK need not declare it.
     */
    public MalformedDataException(String message) {
        super(message);
    }
}
