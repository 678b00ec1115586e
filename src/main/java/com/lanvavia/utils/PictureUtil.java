package com.lanvavia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩工具
 */
public class PictureUtil {

    /**
     * 根据路径获得缩小后的图片，约 480x800
     */
    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Read only the size first
        options.inJustDecodeBounds = true;
        // If the file can't be read, the size stays unset, the sample size stays 1 and the second
        // decode returns null.
        BitmapFactory.decodeFile(filePath, options);

        // Example: a 2000x3000 photo gives 2. Halving again to 500x750 would drop below 480x800,
        // so the result is 1000x1500.
        options.inSampleSize = calculateInSampleSize(options, 480, 800);

        // This must be reset, or the second decode would again return only the size and no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算图片的缩放值: the power of two that keeps both sides at least as large as asked.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Halves only while both sides stay at or above the requested size. A photo smaller than
        // 480x800 keeps 1.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
