package com.obsatro.online.sdk.common.service;

/**
 * Service tier exception.
 */
public class ServiceException extends Exception {

    /**
     * Default message for the no-argument constructor; NativeService uses the same text for null
     * responses.
     */
    public static final String MESSAGE = "Invalid service response";
    private static final long serialVersionUID = -1432567052205699070L;

    /**
     * Null unless a constructor that takes a status was used.
     */
    private ResponseStatus responseStatus;

    public ServiceException() {
        super(MESSAGE);
    }

    public ServiceException(final String message) {
        super(message);
    }

    /**
     * @param  message - detail message
     * @param  responseStatus - status returned from server
     */
    public ServiceException(final String message, final ResponseStatus responseStatus) {
        super(message);
        this.responseStatus = responseStatus;
    }

    public ServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     *
     * @param  message - detail message
     * @param  responseStatus - status returned from server
     * @param  cause - Exception which caused this error
     */
    public ServiceException(final String message, final ResponseStatus responseStatus, final Throwable cause) {
        super(message, cause);
        this.responseStatus = responseStatus;
    }

    public ServiceException(final Throwable cause) {
        super(cause);
    }

    /**
     *
     * @param responseStatus - status returned from server
     * @param cause - Exception which caused this error
     */
    public ServiceException(final ResponseStatus responseStatus, final Throwable cause) {
        super(cause);
        this.responseStatus = responseStatus;
    }

    /**
     *
     * @return - {@link ResponseStatus} returned from server
     */
    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }
}
