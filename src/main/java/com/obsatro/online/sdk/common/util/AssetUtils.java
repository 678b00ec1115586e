/*
 * Reads files bundled in the app's assets as text, raw bytes or a Drawable, and copies an asset
 * out to a folder on disk. Each method opens the asset through the context's AssetManager,
 * registers the stream with a Guava Closer and closes it in finally, so the stream is released
 * whether the read succeeds or throws. copyAssetFile reuses getAssetFileContent, so the whole
 * asset is held in memory before it is written out.
 */
package com.obsatro.online.sdk.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class AssetUtils {

    private AssetUtils() {
    }

    public static String getAssetFile(final Context context, final String fileName) throws IOException {
        Closer closer = Closer.create();
        try {
            InputStream inputStream = closer.register(context.getAssets().open(fileName));

            return readStream(inputStream, Charsets.UTF_8);
        } catch (Throwable e) {
            // rethrow passes IOException, unchecked exceptions and errors through unchanged, and
            // close then adds any failure from closing as a suppressed exception instead of hiding
            // the first error.
            throw closer.rethrow(e);
        } finally {
            closer.close();
        }
    }

    public static byte[] getAssetFileContent(final Context context, final String fileName) throws IOException {

        Closer closer = Closer.create();

        try {
            InputStream inputStream = closer.register(context.getAssets().open(fileName));

            byte[] buffer = new byte[8192];
            int length = 0;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            // Reads in 8 KB chunks until read returns -1; an empty asset yields a zero-length
            // array.
            while ((length = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }

            return output.toByteArray();
        } catch (Throwable e) {
            throw closer.rethrow(e);
        } finally {
            closer.close();
        }
    }

    public static Drawable getDrawable(final Context context, final String fileName) throws IOException {
        Closer closer = Closer.create();
        try {
            InputStream stream = closer.register(context.getAssets().open(fileName));

            return Drawable.createFromStream(stream, null);
        } catch (Throwable e) {
            throw closer.rethrow(e);
        } finally {
            closer.close();
        }
    }

    /**
     * Copies an assets file to the destination folder
     * @param assetFileName asset file name
     * @param destFolderPath destination folder
     * @throws IOException - when can't copy file
     */
    public static void copyAssetFile(final Context context, final String assetFileName, final String destFolderPath) throws IOException {
        Closer closer = Closer.create();
        try {
            // The asset name is resolved under destFolderPath, so that folder and any subfolders
            // in the name must exist, or FileOutputStream throws FileNotFoundException, which is
            // rethrown.
            File file = new File(destFolderPath, assetFileName);
            String path = file.getPath();

            if (file.exists()) {
                file.delete();
            }

            byte[] data = getAssetFileContent(context, assetFileName);

            FileOutputStream output = closer.register(new FileOutputStream(path));
            output.write(data);
        } catch (IOException e) {
            throw closer.rethrow(e);
        } finally {
            closer.close();
        }
    }

    /**
     * Reads the whole stream into one String; the reader itself is not registered, because closing
     * the Closer closes the stream underneath it.
     */
    private static String readStream(final InputStream stream, final Charset charset) throws IOException {
        return CharStreams.toString(new InputStreamReader(stream, charset));
    }

}
