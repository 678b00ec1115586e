package com.lanvavia.result;

import android.content.Intent;

import com.duanqu.qupai.sdk.android.QupaiService;

/**
 * 录制页面返回的结果: the Intent the video record page returns, with the path of the recorded video
 * and the paths of its thumbnail images.
 */
public class RecordResult {

    private final String path;
    private final String[] thumbnail;

    public RecordResult(Intent data) {
        // Either extra is null if the Intent lacks it. The getters return what was read here,
        // including the same array object.
        path = data.getStringExtra(QupaiService.RESULT_VIDEO_PATH);
        thumbnail = data.getStringArrayExtra(QupaiService.RESULT_THUMBNAILS);
    }

    /**
     * 视频路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 视频缩略图路径
     */
    public String[] getThumbnail() {
        return thumbnail;
    }
}
