package com.lanvavia.common;

import android.content.Context;

import java.io.File;

public class Contant {

    /** Body key of the first signature (the nonce). */
    public static final String NONCE_STR = "nonce_str";
    /** Body key of the RSA-encrypted second signature. */
    public static final String KEY_STRING = "keyString";

    /**
     * 视频保存目录: the app's video folder, created if missing.
     */
    public static String getSDVideo(Context context) {
        // Falls back to the internal files folder when external storage is unavailable and this
        // returns null.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        // A "video" subfolder of whichever base was chosen.
        File dir = new File(base, "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
