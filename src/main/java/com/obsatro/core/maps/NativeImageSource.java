/*
 * Wraps a native image source for the map style, forwarding URL, pixel and corner-coordinate
 * updates to static native functions along with the handles held by NativeSource. Bitmap and
 * coordinate inputs are checked before they cross into native code. Disposal runs at most once,
 * whether it comes from dispose or from the finalizer.
 */
package com.obsatro.core.maps;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.common.base.Preconditions;
import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.common.util.BitmapUtils;
import com.obsatro.online.sdk.map.style.sources.ImageSource;
import com.obsatro.online.sdk.map.style.sources.SourceVisitor;

import java.io.Serializable;
import java.util.List;

class NativeImageSource extends NativeSource implements ImageSource, Serializable {

    /**
     * Transient, so it reads false after deserialization.
     */
    private transient boolean disposed;

    NativeImageSource(long nativeHandle, long nativeMapHandle) {
        super(nativeHandle, nativeMapHandle);
    }

    /**
     * Super.finalize still runs if dispose throws; repeated disposal is a no-op.
     */
    protected void finalize() throws Throwable {
        try {
            this.dispose();
        } finally {
            super.finalize();
        }

    }

    public void dispose() {
        // Only the flag is checked and set under the lock. The first caller to get past it makes
        // the native call outside the lock, and any later caller returns early.
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
        }
        nativeDispose(nativeHandle, nativeMapHandle);
    }

    native public static void nativeDispose(long handle, long nativeMapHandle);

    public void accept(SourceVisitor visitor) {
        visitor.visit(this);
    }

    native public static String nativeId(long handle, long nativeMapHandle);

    public String getId() {
        return nativeId(nativeHandle, nativeMapHandle);
    }

    native public static void nativeSetUrl(long handle, long nativeMapHandle, String url);

    @Override
    public void setUrl(String url) {
        nativeSetUrl(nativeHandle, nativeMapHandle, url);
    }

    native public static void nativeSetImage(long handle, long nativeMapHandle, int width, int height, byte[] pixels);

    @Override
    public void setImage(Bitmap bitmap) {
        // Bitmaps with zero width or height are rejected with IllegalArgumentException before
        // BitmapUtils.getPixels copies any pixels out.
        Preconditions.checkArgument(bitmap.getWidth() > 0 && bitmap.getHeight() > 0, "Bitmap size must be bigger than 0");
        nativeSetImage(nativeHandle, nativeMapHandle, bitmap.getWidth(), bitmap.getHeight(), BitmapUtils.getPixels(bitmap));
    }

    @Override
    public void setImage(Drawable bitmap) {
        // Only a BitmapDrawable can yield a Bitmap here; any other Drawable, or null, fails the
        // instanceof check with IllegalArgumentException.
        Preconditions.checkArgument(bitmap instanceof BitmapDrawable, "Drawable must be instance of BitmapDrawable");
        setImage(((BitmapDrawable) bitmap).getBitmap());
    }

    native public static void nativeSetCoordinates(long handle, long nativeMapHandle, LatLng[] coordinates);
    @Override
    public void setCoordinates(List<LatLng> coordinates) {
        // Exactly four corners are accepted; a list of three or five throws
        // IllegalArgumentException.
        Preconditions.checkArgument(coordinates.size() == 4, "Coordinates size must be equal to 4");
        LatLng [] latLngs = new LatLng[coordinates.size()];
        // The array already has four slots, so toArray fills it in list order instead of
        // allocating a new one.
        coordinates.toArray(latLngs);
        nativeSetCoordinates(nativeHandle, nativeMapHandle, latLngs);
    }
}
