/*
 * Test content provider that answers for the MediaStore authority once install() registers it, so
 * the app's picture look-ups land here. picture() writes a solid-colour 480×640 PNG for the camera
 * path. picked() stores a file's absolute path in a shared static field and returns an album
 * result, and query() resolves that result to a one-row DATA cursor holding the path. picked()
 * must therefore run before the app queries, and the last call wins.
 */
package com.lanvavia.mine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The device's picture store: the album hands back a content URI whose _data is the picked file; the camera's file is scanned. */
public class Gallery extends ContentProvider {

    /**
     * Null until picked() runs; in that case query() returns a row whose DATA value is null.
     */
    private static String picked;

    static void install() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** Writes a picture of one colour, as the camera does. */
    static File picture(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument is ignored and every pixel keeps the exact
            // colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The album page's answer when the user picked the file. */
    static Intent picked(File file) {
        picked = file.getAbsolutePath();
        // The id in the URI is fixed; query() ignores the URI, so any id would give the same row.
        return new Intent().setData(Uri.parse("content://media/external/images/media/1"));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        cursor.addRow(new Object[]{picked});
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // The method name is ignored; a null arg makes the File constructor throw
        // NullPointerException.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
