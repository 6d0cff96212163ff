/*
 * Static byte helpers for frames: hex text for logs, array slices, and big-endian conversion
 * between a short and two bytes.
 */
package com.dalvivo.ble.util;

public final class ByteUtils {

    private ByteUtils() {
    }

    /** Upper-case hex, two characters a byte; "" for null. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        // begin plus count must fit inside src, or arraycopy throws.
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /** Big-endian: the first byte is the high byte. */
    public static short toShort(byte[] b) {
        // The 0xFF masks stop sign extension, so {0x12, 0xF4} gives 0x12F4.
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    public static byte[] fromShort(short s) {
        return new byte[]{(byte) (s >> 8), (byte) s};
    }
}
