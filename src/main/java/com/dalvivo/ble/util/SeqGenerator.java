/*
 * Process-wide frame sequence counter. Being synchronized, each concurrent caller gets its own
 * next value.
 */
package com.dalvivo.ble.util;

/**
 * Frame sequence numbers 1..32767, then round again.
 */
public final class SeqGenerator {

    private static short seq = 0;

    private SeqGenerator() {
    }

    public static synchronized short nextSeq() {
        seq = (short) (seq >= Short.MAX_VALUE ? 1 : seq + 1);
        return seq;
    }
}
