/*
 * Produces request signatures with two independent, stateless methods. createSign turns a sorted
 * parameter map into an upper-case hex MD5 digest, and enCryptSecret encrypts a string with the
 * embedded RSA public key and returns Base64 through the local helper. Both wrap any failure in
 * IllegalStateException.
 */
package com.lanvavia.utils;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.SortedMap;

import javax.crypto.Cipher;

/**
 * 请求签名：参数按键名排序拼接后做 MD5 签名，签名再用服务器的 RSA 公钥加密
 */
public class RSA {

    /**
     * 签名密钥（拼在参数串末尾）
     */
    private static final String SIGN_KEY = "vpin-sign-2017";

    /**
     * 服务器的 RSA 公钥（X.509，Base64）
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD46joUtrT80RiJsEWyWhRW4G0ydCYhW6vykK8nihpTv4vGskTe9tw3+//+sufs98okmduNjK6h/bfMiLt3rUGTkX6nIkyMXwUiN3K+75dFsz6qSb7jlYn8RDHifiZwZvNaQ9v6rlR4kcK6/2ybYfroo1PJlLLPxFT1QVRqwIQlcQIDAQAB";

    /**
     * 按键名顺序拼接 "k=v&"（空值不参与），末尾加 "key=密钥"，MD5 后转大写
     */
    public static String createSign(String characterEncoding, SortedMap<Object, Object> parameters) {
        // The SortedMap's comparator decides the order, not insertion. With natural ordering,
        // {b=2, a=1, c=""} builds "a=1&b=2&", then "key=" and the key, and c is dropped because
        // its value is empty.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
            Object value = entry.getValue();
            if (value != null && !"".equals(value.toString())) {
                sb.append(entry.getKey()).append("=").append(value).append("&");
            }
        }
        sb.append("key=").append(SIGN_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(Charset.forName(characterEncoding)));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 用公钥加密签名，返回 Base64 文本
     */
    public static String enCryptSecret(String content) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(android.util.Base64.decode(PUBLIC_KEY, android.util.Base64.NO_WRAP)));
            // PKCS1 padding is random, so encrypting the same content twice gives different
            // output. Input longer than the key's modulus minus 11 bytes makes doFinal fail, and
            // that surfaces here as IllegalStateException.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encode(cipher.doFinal(content.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
