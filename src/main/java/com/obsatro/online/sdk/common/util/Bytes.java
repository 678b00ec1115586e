/*
 * Converts a long, int or short to 8, 4 or 2 bytes in ByteBuffer's default big-endian order; for
 * example, from(1) on an int gives {0, 0, 0, 1}.
 */
package com.obsatro.online.sdk.common.util;

import java.nio.ByteBuffer;

public final class Bytes {
    private Bytes() {
    }

    public static byte[] from(final long value) {
        return ByteBuffer.wrap(new byte[8]).putLong(value).array();
    }

    public static byte[] from(final int value) {
        return ByteBuffer.wrap(new byte[Integer.BYTES]).putInt(value).array();
    }

    public static byte[] from(final short value) {
        return ByteBuffer.wrap(new byte[Short.BYTES]).putShort(value).array();
    }

}
