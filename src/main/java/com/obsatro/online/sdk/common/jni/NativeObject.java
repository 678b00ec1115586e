package com.obsatro.online.sdk.common.jni;

/**
 * A Java object standing for an object of the native library, known to it by a handle.
 */
public interface NativeObject extends JniNativeHandleOwner {

    /**
     * Whether the code that used the object last releases it (true) or its owner does (false).
     */
    boolean isAutoDisposable();
}
