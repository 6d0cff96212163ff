package com.dalvivo.ble;

/**
 * The event byte of a frame: requests the app sends and notifications the car sends back.
 */
public enum EventType {
    /** 车辆控制；应答内容：结果码、在线状态 */
    CMD_CARCTROL((byte) 0x01),
    /** 请求还车；应答内容：结果码、状态 */
    CMD_REQ_RETURN_CAR((byte) 0x02),
    /** 请求密钥；应答内容：结果码、状态（密钥位置与长度由 pid 应答给出） */
    CMD_REQ_KEY((byte) 0x03),
    /** 校验密钥；应答内容：结果码 */
    CMD_REQ_CHECKOUT_KEY((byte) 0x04),
    /** 车机推送：促销/提示字节 */
    NOTIFY_PROMOTION((byte) 0x10),
    /** 车机推送：状态 */
    NOTIFY_STATUS((byte) 0x11),
    /** 车机推送：事件 */
    NOTIFY_EVENT((byte) 0x12),
    /** 车机推送：消息 */
    NOTIFY_MESSAGE((byte) 0x13);

    private final byte event;

    EventType(byte event) {
        this.event = event;
    }

    public byte getEvent() {
        return event;
    }

    /** The type of an event byte, or null for an unknown one. */
    public static EventType valueOf(byte event) {
        for (EventType type : values()) {
            if (type.event == event) {
                return type;
            }
        }
        return null;
    }

    public static boolean validCMD(byte event) {
        return valueOf(event) != null;
    }
}
