/*
 * Provides an xUtils string-request callback that only logs each outcome under one tag, so it can
 * be passed wherever a CommonCallback<String> is expected.
 */
package com.lanvavia.utils;

import android.util.Log;

import org.xutils.common.Callback;

public class MyXUtils implements Callback.CommonCallback<String> {

    private static final String TAG = "MyXUtils ---->  ";

    @Override
    public void onSuccess(String result) {
        Log.i(TAG, "onSuccess: " + result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Logs just the exception's toString, ignoring isOnCallback.
        Log.i(TAG, "onError: " + ex.toString());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.i(TAG, "onCancelled: ");
    }

    @Override
    public void onFinished() {
        Log.i(TAG, "onFinished: ");
    }
}
