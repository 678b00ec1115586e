// Stand-in for the Alibaba mobile SDK's failure callback (com.alibaba.sdk.android.callback.FailureCallback),
// which no package registry serves.
package com.alibaba.sdk.android.callback;

public interface FailureCallback {

    void onFailure(int code, String message);
}
