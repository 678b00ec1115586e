package com.obsatro.online.sdk.common.service;

import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.common.jni.NativeObject;

import io.reactivex.Single;

/**
 * Layer to manage how service is called
 *
 * @param <ResponseType> - core model response type
 * @param <QueryType> - request query type
 */
public interface Service<ResponseType extends ServiceResponse, QueryType extends NativeObject> {

    /**
     * Ask server a question and expect service response
     *
     * @param query
     * @return - single emitting the service response
     */
    Single<ResponseType> query(QueryType query);

    /**
     * Synchronously ask server a question and expect service response
     *
     * @param query
     * @return - result holding the service response or failure
     */
    Try<ResponseType> tryQuery(QueryType query);

    /**
     * Cancel a query
     */
    void cancel();
}
