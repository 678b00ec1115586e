// Part of the stand-in for the Qupai video recorder SDK (no package registry serves it): the
// QupaiService handed out by the stand-in AlibabaSDK. It opens the stand-in RecordPageActivity.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.alibaba.sdk.android.callback.FailureCallback;

public class RecordService implements QupaiService {

    /** Failure code given to the callback when the record page cannot be opened. */
    public static final int CODE_PAGE_NOT_FOUND = 1;

    @Override
    public void showRecordPage(Activity activity, int requestCode, boolean showGuide, FailureCallback callback) {
        Intent intent = new Intent(activity, RecordPageActivity.class);
        intent.putExtra(RecordPageActivity.EXTRA_SHOW_GUIDE, showGuide);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onFailure(CODE_PAGE_NOT_FOUND, "record page is not declared in the manifest");
            }
        }
    }
}
