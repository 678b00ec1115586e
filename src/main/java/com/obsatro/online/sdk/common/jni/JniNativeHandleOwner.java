package com.obsatro.online.sdk.common.jni;

/**
 * Owns a native object through its handle and releases it.
 */
public interface JniNativeHandleOwner {

    long getNativeHandle();

    void dispose();
}
