package com.lanvavia;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the vpins protocol. A request is a JSON array encrypted here and sent as hex; a reply that is not
 * a plain status word is the hex of the encrypted JSON. AES-128-CBC with PKCS5 padding, under one key and one IV
 * that the app and the server share, so equal texts encrypt alike (the random tail of each request varies them).
 */
public class OpenCrypter {

    /**
     * 16 ASCII bytes make this AES-128. The IV must be 16 bytes, the AES block size, or init
     * throws.
     */
    private static final byte[] KEY = "vpins-shared-key".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "vpins-shared-iv.".getBytes(StandardCharsets.US_ASCII);

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        // Padding adds 1 to 16 bytes, so a 31-byte text encrypts to 32 bytes and a 32-byte text to
        // 48; hex then doubles that length.
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes of a hex ciphertext (either case); text that is not hex throws. */
    public byte[] decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        // A ciphertext whose length is not a multiple of 16, or with bad padding, throws from
        // doFinal.
        return cipher.doFinal(hexToBytes(hex));
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // forDigit gives lowercase digits: byte 0xAF becomes "af". The & 0xf drops the sign
            // extension of negative bytes.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        // Odd lengths are rejected before parsing; "" gives an empty array.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("not hex");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex");
            }
            // Example: "af" gives 10 << 4 | 15 = 175, stored as the byte -81.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
