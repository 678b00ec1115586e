package com.obsatro.online.sdk.map.style.expression;

import com.obsatro.online.sdk.common.jni.JniNativeHandleOwner;

/**
 * A style expression, e.g. a layer filter, held by the native map.
 */
public interface Expression extends JniNativeHandleOwner {
}
