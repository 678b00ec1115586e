package com.obsatro.online.sdk.common.jni;

/**
 * Data handed to the native library: {@link #prepare()} builds its native copy and returns the handle.
 */
public interface JniDataModel {

    long prepare();
}
