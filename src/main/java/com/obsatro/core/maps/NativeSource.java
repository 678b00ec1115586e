package com.obsatro.core.maps;

import com.obsatro.online.sdk.map.style.sources.Source;

/**
 * A source of the native map's style, known by its handle and the handle of its map.
 */
abstract class NativeSource implements Source {

    protected long nativeHandle;
    protected long nativeMapHandle;

    NativeSource(long nativeHandle, long nativeMapHandle) {
        this.nativeHandle = nativeHandle;
        this.nativeMapHandle = nativeMapHandle;
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }
}
