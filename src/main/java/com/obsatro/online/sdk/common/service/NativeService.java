package com.obsatro.online.sdk.common.service;

import com.obsatro.online.sdk.common.functional.Try;
import com.obsatro.online.sdk.common.jni.JniDataModel;
import com.obsatro.online.sdk.common.jni.NativeObject;
import com.obsatro.online.sdk.common.util.Preconditions;

import io.reactivex.Single;

/**
 * Common service layer.
 *
 * Libs which are exposing online services are extending the class. By
 * defining {@link #requestSync} and {@link #cancel(long)} methods original service code is
 * hidden behind implemented API.
 *
 * @param <ResponseType>
 *            - service response type
 * @param <QueryType>
 *            - service query type
 */
public abstract class NativeService<ResponseType extends ServiceResponse, QueryType extends NativeObject>
                implements Service<ResponseType, QueryType> {
    protected final String apiKey;
    protected final String apiVersion;
    protected final String sdkVersion;
    protected final String server;
    protected final String applicationClientId;
    protected final String applicationClientVersion;

    public String getServer() {
        return server;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getApplicationClientId() {
        return applicationClientId;
    }

    public String getApplicationClientVersion() {
        return applicationClientVersion;
    }

    public NativeService(final String serverUrl, final String apiVersion, final String apiKey, final String sdkVersion, final String applicationClientId, final String applicationClientVersion) {
        this.server = serverUrl;
        this.apiKey = apiKey;
        this.apiVersion = apiVersion;
        this.sdkVersion = sdkVersion;
        this.applicationClientId = applicationClientId;
        this.applicationClientVersion = applicationClientVersion;
    }

    @Override
    public void cancel() {
        // do nothing - should be implemented in derived classes
    }

    @Override
    public Single<ResponseType> query(final QueryType query) {
        // Any earlier request is cancelled before a new native instance is built, so only the
        // latest query runs.
        cancel();
        return Single.create(emitter -> {
            if (!emitter.isDisposed()) {
                // A fresh native instance is created for each subscription and destroyed once
                // that run ends.
                final long handle = construct(server, apiVersion, apiKey);
                try {
                    initializeAnalytics(handle, sdkVersion, applicationClientId, applicationClientVersion);

                    if (query instanceof JniDataModel) {
                        ((JniDataModel) query).prepare();
                    }

                    // This blocks the subscribing thread until the native service answers.
                    final ResponseType response = requestSync(handle, query.getNativeHandle());

                    // If the subscriber disposed during the blocking call, the result is dropped
                    // silently, but cleanup below still runs.
                    if (!emitter.isDisposed()) {
                        if (response == null || response.hasError()) {
                            // A null response becomes a ServiceException with the default message and
                            // no response status.
                            emitter.onError(new ServiceException(response != null ? response.getErrorMessage() : "Invalid service response", response != null ? response.getResponseStatus() : null));
                        } else {
                            emitter.onSuccess(response);
                        }
                    }
                } finally {
                    // Only auto-disposable queries are released here, so callers keep ownership of
                    // reusable queries.
                    if (query.isAutoDisposable()) {
                        query.dispose();
                    }
                    destruct(handle);
                }
            }
        });
    }

    @Override
    public Try<ResponseType> tryQuery(final QueryType query) {
        // Unlike query(), this path cancels nothing and always disposes the query, whether or not
        // it is auto-disposable.
        final long handle = construct(server, apiVersion, apiKey);
        try {
            long preparedQuery = prepareQuery(query);
            initializeAnalytics(handle, sdkVersion, applicationClientId, applicationClientVersion);

            // The finally block runs after the result is built, so the native instance and query
            // are released on success, failure and exception alike.
            return tryQuery(handle, preparedQuery);
        } finally {
            // Time to dispose the given service query object
            query.dispose();
            destruct(handle);
        }
    }

    private long prepareQuery(QueryType query) {
        if (query instanceof JniDataModel) {
            ((JniDataModel) query).prepare();
        }
        return query.getNativeHandle();
    }

    private Try<ResponseType> tryQuery(final long handle, final long preparedQuery) {
        // Exceptions from requestSync, a null response and an error response all end up as a
        // failed Try.
        return Try.of(() -> this.<ResponseType>requestSync(handle, preparedQuery))
                .filter(Preconditions::isNotNull, ServiceException::new)
                .flatMap(this::failureIfHasError);
    }

    private Try<ResponseType> failureIfHasError(ResponseType response) {
        if (response.hasError()) {
            return Try.failure(new ServiceException(response.getErrorMessage(), response.getResponseStatus()));
        }
        return Try.success(response);
    }

    /**
     * Cancel a query
     *
     * @param handle - handle of native instance
     */
    protected abstract void cancel(long handle);

    /**
     * Create service's native instance
     *
     * @param server - server url
     * @param version - API version
     * @param apiKey - API key
     * @return handle of newly created instance
     */
    protected abstract long construct(String server, String version, String apiKey);

    /**
     * Delete service's native instance
     *
     * @param handle - object handle
     */
    protected abstract void destruct(long handle);

    /**
     * Ask a question to native service and wait for server
     * response.
     *
     * @param handle - handle of native instance
     * @param query - handle of native query
     */
    protected abstract <ResponseType> ResponseType requestSync(long handle, final long query);

    protected abstract void initializeAnalytics(long handle, String sdkVersion, String applicationClientId, String applicationClientVersion);

    /**
     * Lets package code release a native instance by handle without exposing destruct().
     */
    void dispose(long nativeHandle) {
        destruct(nativeHandle);
    }
}
