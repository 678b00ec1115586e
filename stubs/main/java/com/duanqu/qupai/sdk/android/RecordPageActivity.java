// Part of the stand-in for the Qupai video recorder SDK (no package registry serves it): the record
// page. There is no camera here; the "record" button writes a small stand-in video file and two
// thumbnail images into the app's files folder and returns their paths, as QupaiService describes.
// Back leaves the page with RESULT_CANCELED.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordPageActivity extends Activity {

    /** Intent extra (boolean): show the short usage hint on the page. */
    public static final String EXTRA_SHOW_GUIDE = "qupai.show_guide";
    /** Id of the record button, so that tests can find it. */
    public static final int ID_RECORD = android.R.id.button1;

    private static final int VIDEO_SIZE = 4 * 1024;
    private static final int THUMBNAIL_SIZE = 240;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_GUIDE, false)) {
            TextView guide = new TextView(this);
            guide.setTextColor(Color.WHITE);
            guide.setText("Tap \"Record\" to record a video, press back to cancel.");
            column.addView(guide);
        }
        Button record = new Button(this);
        record.setId(ID_RECORD);
        record.setText("Record");
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishRecording();
            }
        });
        column.addView(record);

        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    /**
     * Writes the video file and its two thumbnails, then returns their paths to the caller.
     */
    private void finishRecording() {
        File folder = getExternalFilesDir(null);
        if (folder == null) {
            folder = getFilesDir();
        }
        folder = new File(folder, "record");
        folder.mkdirs();
        String name = "VID_" + System.currentTimeMillis();
        try {
            File video = new File(folder, name + ".mp4");
            FileOutputStream out = new FileOutputStream(video);
            try {
                byte[] bytes = new byte[VIDEO_SIZE];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) i;
                }
                out.write(bytes);
            } finally {
                out.close();
            }
            File[] thumbnails = {
                    new File(folder, name + "_0.jpg"),
                    new File(folder, name + "_1.jpg")
            };
            writeThumbnail(thumbnails[0], Color.rgb(0x30, 0x50, 0x80));
            writeThumbnail(thumbnails[1], Color.rgb(0x80, 0x50, 0x30));

            Intent data = new Intent();
            data.putExtra(QupaiService.RESULT_VIDEO_PATH, video.getAbsolutePath());
            data.putExtra(QupaiService.RESULT_THUMBNAILS,
                    new String[]{thumbnails[0].getAbsolutePath(), thumbnails[1].getAbsolutePath()});
            setResult(RESULT_OK, data);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the recorded files to " + folder, e);
        }
        finish();
    }

    private void writeThumbnail(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(THUMBNAIL_SIZE, THUMBNAIL_SIZE, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        bitmap.recycle();
    }
}
