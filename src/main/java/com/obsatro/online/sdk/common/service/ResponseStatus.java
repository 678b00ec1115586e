package com.obsatro.online.sdk.common.service;

/**
 * Status of a service reply.
 */
public enum ResponseStatus {
    OK,
    ERROR
}
