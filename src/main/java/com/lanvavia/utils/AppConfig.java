/*
 * Holds a constant string used as a key for stored preferences.
 */
package com.lanvavia.utils;

public class AppConfig {

    //为了保存主页用户已拍列表记录的key
    public static final String PREF_VIDEO_EXIST_USER = "Qupai_has_video_exist_in_user_list_pref";
}
