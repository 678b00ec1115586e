package com.obsatro.online.sdk.common.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Bitmap helpers.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The raw pixel bytes of the bitmap, row by row, in its own pixel format.
     */
    public static byte[] getPixels(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
