package com.obsatro.online.sdk.common.service;

/**
 * The reply of a service.
 */
public interface ServiceResponse {

    boolean hasError();

    String getErrorMessage();

    ResponseStatus getResponseStatus();
}
