/*
 * Wraps image bytes with size, scale and an animation flag for the map, and offers factories that
 * build them from drawables, resources, assets and layer drawables. Bitmap sources are turned into
 * raw pixel bytes through DrawableHelper. Layer drawables are first painted onto a new ARGB_8888
 * bitmap, and animated GIF assets keep the file's own bytes with the animated flag set. Every path
 * ends in the constructor, which rejects null data, so a drawable that cannot be read as a bitmap
 * fails there with a RuntimeException.
 */
package com.obsatro.online.sdk.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;

import com.google.common.base.Preconditions;
import com.obsatro.online.sdk.common.util.AssetUtils;
import com.obsatro.online.sdk.common.util.BitmapUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

import lombok.Data;
import pl.droidsonroids.gif.GifAnimationMetaData;

import timber.log.Timber;

/**
 * Provides icon data to map library. {@link #getScale()} method defines
 * the scale for marker rendering.
 */
@Data
public class Icon {

    /**
     * A scale of 1 is used by every factory overload that takes no scale.
     */
    private static final double DEFAULT_SCALE = 1;

    private final int width;
    private final int height;
    private final double scale;
    private final boolean isAnimated;
    /**
     * name and data are marked transient, so serializers that honour the modifier skip them;
     * width, height, scale and the flag are not marked.
     */
    private final transient String name;
    private final transient byte[] data;

    public Icon(String name, int width, int height, double scale, byte[] data, boolean isAnimated) {
        this.name = name;
        // Only null is rejected; a zero-length array is accepted. DrawableHelper returns null when
        // it cannot read a bitmap, and that null ends up here.
        if (data == null) {
            throw new RuntimeException("Icon cannot be created for empty image");
        }
        this.width = width;
        this.height = height;
        this.data = data;
        this.scale = scale;
        this.isAnimated = isAnimated;
    }

    public static class Factory {

        public static Icon fromDrawable(String name, Drawable drawable) {
            return fromDrawable(name, drawable, DEFAULT_SCALE);
        }

        public static Icon fromDrawable(String name, Drawable drawable, double scale) {
            Preconditions.checkNotNull(drawable);

            return new Icon(name, DrawableHelper.getDrawableWidth(drawable),
                    DrawableHelper.getDrawableHeight(drawable),
                    scale, DrawableHelper.getDrawableData(drawable), false);
        }

        public static Icon fromResources(Context context, int drawableId) {
            return fromResources(context, drawableId, DEFAULT_SCALE);
        }

        public static Icon fromResources(Context context, int drawableId, double scale) {
            // The icon name is built from the resource id; for example, id 42 gives the name
            // "id42".
            String name = "id" + drawableId;
            // If the resource is not a BitmapDrawable, such as a vector drawable, width and height
            // come back as -1 and the data as null, so the constructor throws.
            Drawable drawable = ContextCompat.getDrawable(context, drawableId);

            return new Icon(name, DrawableHelper.getDrawableWidth(drawable),
                    DrawableHelper.getDrawableHeight(drawable),
                    scale, DrawableHelper.getDrawableData(drawable), false);
        }

        public static Icon fromAssets(Context context, String fileName) {
            return fromAssets(context, fileName, DEFAULT_SCALE);
        }

        /**
         * Loads drawable from assets using {@link AssetUtils#getDrawable}
         *
         * @param context  {@link Context} of request.
         * @param fileName Name of icon asset file.
         * @param scale    the scale for marker rendering.
         * @return An {@link Icon} object, loaded from assets, and ready to be used on marker.
         */
        public static Icon fromAssets(Context context, String fileName, double scale) {

            // Only GIFs that report animation take the GIF path. A single-frame GIF, or any file
            // the GIF reader cannot parse, is loaded as an ordinary image.
            if (isAssetGif(context, fileName)) {
                return loadGifFromAssets(context, fileName, scale);
            } else {
                return loadImageFromAssets(context, fileName, scale);
            }
        }

        /**
         * Draws the {@link LayerDrawable} to a {@link Bitmap}
         *
         * @param layerDrawable {@link LayerDrawable}, which determines the icon.
         * @param drawableName  Name of provided drawable.
         * @return An {@link Icon} object, drawn from {@link LayerDrawable},
         * ready to be used on marker.
         */
        public static Icon fromLayerDrawable(String drawableName, LayerDrawable layerDrawable) {
            return fromLayerDrawable(drawableName, layerDrawable, DEFAULT_SCALE);
        }

        /**
         * Draws the {@link LayerDrawable} to a {@link Bitmap}
         *
         * @param layerDrawable {@link LayerDrawable}, which determines the icon.
         * @param drawableName  Name of provided drawable.
         * @param scale         Scale factor for loaded drawable.
         * @return An {@link Icon} object, drawn from {@link LayerDrawable},
         * ready to be used on marker.
         */
        public static Icon fromLayerDrawable(String drawableName,
                LayerDrawable layerDrawable,
                double scale) {
            Bitmap bitmap = drawToBitmap(layerDrawable);
            return new Icon(drawableName,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    scale,
                    BitmapUtils.getPixels(bitmap),
                    false);
        }

        private static Bitmap drawToBitmap(LayerDrawable drawable) {
            // The intrinsic size is used for both the bitmap and the bounds, so every layer is
            // drawn at its natural size. A drawable with no intrinsic size (-1) makes
            // Bitmap.createBitmap throw.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }

        private static boolean isAssetGif(Context context, String fileName) {
            try {
                GifAnimationMetaData metaData =
                        new GifAnimationMetaData(context.getAssets(), fileName);
                return metaData.isAnimated();
            } catch (IOException e) {
                Timber.d("isAssetFileGif(): not a gif!");
                return false;
            }
        }

        private static Icon loadImageFromAssets(Context context, String fileName, double scale) {
            try {
                return fromDrawable(fileName,
                        AssetUtils.getDrawable(context, fileName),
                        scale);
            } catch (Exception e) {
                Timber.e(e, "tryToLoadImageFromAssets(): failed to load!");
                throw new RuntimeException("Failed to load image from assets!");
            }
        }

        private static Icon loadGifFromAssets(Context context, String fileName, double scale) {
            try {
                // The metadata is read again here to get the frame width and height. The icon data
                // is the whole GIF file as read from assets, not decoded pixels.
                GifAnimationMetaData metaData =
                        new GifAnimationMetaData(context.getAssets(), fileName);

                byte[] data = AssetUtils.getAssetFileContent(context, fileName);

                return new Icon(fileName,
                        metaData.getWidth(),
                        metaData.getHeight(),
                        scale,
                        data,
                        true);
            } catch (Exception e) {
                Timber.e(e, "tryToLoadGifFromAssets(): failed to load!");
                throw new RuntimeException("Failed to load GIF from assets!");
            }
        }
    }

    static class DrawableHelper {

        public static byte[] getDrawableData(Drawable drawable) {
            try {
                // Non-bitmap drawables make this cast throw; the exception is logged and null is
                // returned.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The buffer holds row bytes times height. For example, a 10x10 ARGB_8888 bitmap
                // has 40 bytes per row, giving 400 bytes.
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
                bitmap.copyPixelsToBuffer(buffer);
                byte[] data = buffer.array();
                return data;
            } catch (Exception e) {
                Timber.w(e, "Failed to getDrawableData");
            }
            return null;
        }

        public static int getDrawableWidth(Drawable drawable) {
            // Returns -1 for any drawable that is not a BitmapDrawable, and the height helper does
            // the same.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap().getWidth();
            } else {
                return -1;
            }
        }

        public static int getDrawableHeight(Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap().getHeight();
            } else {
                return -1;
            }
        }
    }

}
