// Stand-in for the Umeng social share SDK's entry point (com.umeng.socialize.UMShareAPI), which no
// package registry serves. The stand-in share never opens another app, so there is no result to pass on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Takes the results of the share pages of other apps; none are started by the stand-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
