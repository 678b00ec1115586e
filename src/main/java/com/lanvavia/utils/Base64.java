/*
 * Encodes bytes as single-line Base64 through the platform's android.util.Base64 with NO_WRAP, so
 * no line breaks appear.
 */
package com.lanvavia.utils;

/**
 * Base64 编码（分享链接、签名加密结果）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
