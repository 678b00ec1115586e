// Stand-in for the Umeng social share SDK's log helper (com.umeng.socialize.utils.Log), which no
// package registry serves. It writes to the Android log.
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
