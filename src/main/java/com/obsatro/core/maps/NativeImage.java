package com.obsatro.core.maps;

import com.obsatro.online.sdk.map.style.images.Image;

/**
 * An image of the native map's style, made by the native map; accessors ask it through the image and map
 * handles, like {@link NativeLayer}.
 */
class NativeImage implements Image {

    protected long nativeHandle = 0;
    protected long nativeMapHandle = 0;

    private NativeImage(long handle, long nativeMapHandle) {
        this.nativeHandle = handle;
        this.nativeMapHandle = nativeMapHandle;
    }

    @Override
    public long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public String getId() {
        return nativeId(nativeHandle, nativeMapHandle);
    }

    native public static String nativeId(long handle, long nativeMapHandle);
}
