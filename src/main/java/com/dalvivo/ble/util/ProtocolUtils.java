package com.dalvivo.ble.util;

public final class ProtocolUtils {

    private ProtocolUtils() {
    }

    /**
     * CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF) of the first len bytes of src, written
     * big-endian into dst[0..1].
     */
    public static void calcCrc(byte[] src, int len, byte[] dst) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (src[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        dst[0] = (byte) ((crc >> 8) & 0xFF);
        dst[1] = (byte) (crc & 0xFF);
    }

    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
