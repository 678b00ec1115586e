package com.obsatro.online.sdk.common.jni;

/**
 * A query of a native service: built natively by {@link #prepare()}, released by {@link #dispose()}.
 */
public abstract class BaseRequestQuery implements NativeObject, JniDataModel {
}
