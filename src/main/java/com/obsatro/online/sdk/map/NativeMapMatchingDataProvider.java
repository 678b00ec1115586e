/*
 * Wraps a native matching data provider created from a map's native handle, and exposes its own
 * handle for native calls. The native object lives until dispose is called, since isAutoDisposable
 * reports false.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.jni.NativeObject;
import com.obsatro.online.sdk.matching.MatchingDataProvider;

class NativeMapMatchingDataProvider implements MatchingDataProvider, NativeObject {

    private long nativeHandle;

    public NativeMapMatchingDataProvider(NativeObject map){
        this.nativeHandle = nativeCreate(map.getNativeHandle());
    }

    @Override
    public long getNativeHandle() {
        return this.nativeHandle;
    }

    @Override
    public void dispose() {
        nativeDestroy(nativeHandle);
    }

    static native long nativeCreate(long nativeMap);

    static native void nativeDestroy(long nativeHandle);

    @Override
    public boolean isAutoDisposable() {
        return false;
    }
}
