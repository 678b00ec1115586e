/*
 * Turns an Android Bitmap, or the bitmap inside a BitmapDrawable, into a style Image by reading
 * its width, height and pixel bytes and passing them to the native call.
 */
package com.obsatro.online.sdk.map.style.images;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.common.base.Preconditions;
import com.obsatro.online.sdk.common.util.BitmapUtils;

public class ImageFactory {

    public static Image createImage(String imageId, Bitmap bitmap) {
        // A bitmap with zero width or height fails here with IllegalArgumentException before any
        // pixels are read.
        Preconditions.checkArgument(bitmap.getWidth() > 0 && bitmap.getHeight() > 0,
                "Bitmap size must be bigger than 0");
        return nativeCreateImage(imageId, bitmap.getWidth(), bitmap.getHeight(),
                BitmapUtils.getPixels(bitmap));
    }

    public static Image createImage(String imageId, Drawable drawable) {
        // Any other Drawable, and null, fails this instanceof check with IllegalArgumentException.
        Preconditions.checkArgument(drawable instanceof BitmapDrawable,
                "Drawable must be instance of BitmapDrawable");
        return createImage(imageId, ((BitmapDrawable) drawable).getBitmap());
    }

    public native static Image nativeCreateImage(String imageId, int width, int height,
            byte[] pixels);
}
