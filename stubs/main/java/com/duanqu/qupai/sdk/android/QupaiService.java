// Stand-in for the Qupai video recorder service (com.duanqu.qupai.sdk.android.QupaiService), which no
// package registry serves. The record page it opens is the stand-in RecordPageActivity; the result
// Intent carries the extras named below.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;

import com.alibaba.sdk.android.callback.FailureCallback;

public interface QupaiService {

    /** Result extra: absolute path of the recorded video file (String). */
    String RESULT_VIDEO_PATH = "qupai.result.video_path";
    /** Result extra: absolute paths of the thumbnail images of the video (String[]). */
    String RESULT_THUMBNAILS = "qupai.result.thumbnails";

    /**
     * Opens the record page for a result with the given request code. The caller gets RESULT_OK
     * with the extras above once a video is recorded, RESULT_CANCELED when the user backs out.
     * The callback is told when the page cannot be opened.
     */
    void showRecordPage(Activity activity, int requestCode, boolean showGuide, FailureCallback callback);
}
