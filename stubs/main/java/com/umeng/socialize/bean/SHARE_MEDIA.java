// Stand-in for the Umeng social share SDK's platform enum (com.umeng.socialize.bean.SHARE_MEDIA), which
// no package registry serves. Only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    QQ
}
