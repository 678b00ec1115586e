// Stand-in for the Alibaba mobile SDK entry point (com.alibaba.sdk.android.AlibabaSDK), which no
// package registry serves. It only hands out the services the app asks for; the one it knows is
// the video recorder service (QupaiService), answered by the stand-in record page.
package com.alibaba.sdk.android;

import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.sdk.android.RecordService;

public class AlibabaSDK {

    /**
     * Returns the service registered for the given type, or null when there is none.
     */
    public static <T> T getService(Class<T> type) {
        if (type == QupaiService.class) {
            return type.cast(new RecordService());
        }
        return null;
    }
}
