// Stand-in for the Umeng social share SDK's image attachment (com.umeng.socialize.media.UMImage), which
// no package registry serves.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
