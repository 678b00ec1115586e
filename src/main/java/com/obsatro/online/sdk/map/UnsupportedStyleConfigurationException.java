package com.obsatro.online.sdk.map;

/**
 * Thrown in case that an operation is requested that is incosistent with the current map style configuration.<br>
 * Example: The map style resource is configurered to legacy styles and an operation for the new styles is used.
 */
public class UnsupportedStyleConfigurationException extends RuntimeException {

    /**
     * Simple ctor with a message.
     *
     * @param message the exception message
     */
    UnsupportedStyleConfigurationException(String message) {
        // Package-private, so only classes in this package can throw it.
        super(message);
    }
}
