/*
 * Turns each received Message into a single dispatch to hooks chosen by its event type. onMessage
 * reads the event byte and maps it to an EventType. It takes up to two leading content bytes, then
 * passes them with the frame's sequence number to the matching hook, so a reply can be tied to its
 * request. Key-request frames are the one case that fires two hooks in turn. Any type without a
 * case falls to the default branch, and nothing is called.
 */
package com.dalvivo.ble.callback;

import com.dalvivo.ble.EventType;
import com.dalvivo.ble.msg.base.Message;

/**
 * Receives the frames the car sends (BleClient.openNotify) and hands each to the hook of its
 * event. The first content byte is the result code (or the promotion byte), the second the
 * status. Every hook defaults to nothing, so subclasses override the ones they use.
 */
public abstract class NotifyCallback {

    public void onMessage(Message message) {
        byte event = message.getEvent();
        EventType type = EventType.valueOf(event);
        byte[] content = message.getContent().getBytes();
        // Missing bytes read as 0. For example, content {0x05} gives resultCode 5 and status 0,
        // and empty content gives both 0. So a hook cannot tell a missing byte from a real zero.
        byte resultCode = content.length > 0 ? content[0] : 0;
        byte status = content.length > 1 ? content[1] : 0;
        short seq = message.getSeq();
        // A null type stops here after the bytes were already read, so no hook runs.
        if (type == null) {
            return;
        }
        switch (type) {
            case CMD_CARCTROL:
                onControlResult(seq, type, resultCode, status);
                break;
            case CMD_REQ_RETURN_CAR:
                onReturnCarResult(seq, type, resultCode, status);
                break;
            case CMD_REQ_KEY:
                onKeyResult(seq, type, resultCode, status);
                onSecretKeyPush(seq, type, resultCode, status);
                break;
            case CMD_REQ_CHECKOUT_KEY:
                onConnectResult(seq, type, resultCode);
                break;
            case NOTIFY_PROMOTION:
                onPromotion(seq, resultCode);
                break;
            case NOTIFY_STATUS:
                onStatus(seq, type, resultCode, status);
                break;
            case NOTIFY_EVENT:
                onEvent(seq, type, resultCode);
                break;
            case NOTIFY_MESSAGE:
                // This calls the two-argument overload, not this method again.
                onMessage(seq, resultCode);
                break;
            default:
                break;
        }
    }

    public void onControlResult(short seq, EventType action, byte resultCode, byte status) {
    }

    public void onReturnCarResult(short seq, EventType action, byte resultCode, byte status) {
    }

    public void onKeyResult(short seq, EventType action, byte resultCode, byte status) {
    }

    public void onSecretKeyPush(short seq, EventType action, byte resultCode, byte status) {
    }

    public void onConnectResult(short seq, EventType action, byte resultCode) {
    }

    public void onPromotion(short seq, byte promotion) {
    }

    public void onStatus(short seq, EventType action, byte resultCode, byte status) {
    }

    public void onEvent(short seq, EventType action, byte resultCode) {
    }

    public void onMessage(short seq, byte resultCode) {
    }
}
