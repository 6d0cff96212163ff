package com.dalvivo.ble.msg.base;

import com.dalvivo.ble.util.ByteUtils;
import com.dalvivo.ble.util.ProtocolUtils;

/**
 * One frame: header 0x5B 0xF1, length byte, two-byte sequence, event byte, content, and a
 * two-byte CRC over everything before it. The length byte is the content length plus 5.
 */
public class Message {

    public static final byte HEAD_1 = 0x5B;
    public static final byte HEAD_2 = (byte) 0xF1;

    private byte len;
    private short seq;
    private byte event;
    private Content content = new Content();
    private byte[] crc;

    public byte getLen() {
        return len;
    }

    public void setLen(byte len) {
        this.len = len;
    }

    public short getSeq() {
        return seq;
    }

    public void setSeq(short seq) {
        this.seq = seq;
    }

    public byte getEvent() {
        return event;
    }

    public void setEvent(byte event) {
        this.event = event;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /** Sets the content from raw bytes (a received frame). */
    public void setContentB(byte[] bytes) {
        Content c = new Content();
        c.setBytes(bytes);
        this.content = c;
    }

    public byte[] getCrc() {
        return crc;
    }

    public void setCrc(byte[] crc) {
        this.crc = crc;
    }

    /** The frame to send; the CRC is computed here. */
    public byte[] getBytes() {
        byte[] body = content.getBytes();
        byte[] frame = new byte[body.length + 8];
        frame[0] = HEAD_1;
        frame[1] = HEAD_2;
        frame[2] = len;
        byte[] seqBytes = ByteUtils.fromShort(seq);
        frame[3] = seqBytes[0];
        frame[4] = seqBytes[1];
        frame[5] = event;
        System.arraycopy(body, 0, frame, 6, body.length);
        byte[] crcBytes = new byte[2];
        ProtocolUtils.calcCrc(frame, body.length + 6, crcBytes);
        frame[body.length + 6] = crcBytes[0];
        frame[body.length + 7] = crcBytes[1];
        crc = crcBytes;
        return frame;
    }

    @Override
    public String toString() {
        return "Message{len=" + len + ", seq=" + seq + ", event=" + event
                + ", content=" + ByteUtils.toHexString(content.getBytes()) + "}";
    }
}
