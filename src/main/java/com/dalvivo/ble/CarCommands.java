/*
 * Builds one Message per car command, sets its content and event code, and hands it to
 * BleClient.writeMessage. writeMessage then fills in the sequence number and length and sends it.
 * Each method checks for a current device first and throws NOT_CONNECTED without building anything
 * when there is none.
 */
package com.dalvivo.ble;

import com.clj.fastble.callback.BleWriteCallback;
import com.dalvivo.ble.content.CarCtrlContent;
import com.dalvivo.ble.content.CheckoutKeyContent;
import com.dalvivo.ble.content.KeyRequestContent;
import com.dalvivo.ble.content.ReturnCarContent;
import com.dalvivo.ble.exception.DalvivoBleException;
import com.dalvivo.ble.msg.base.Message;

public class CarCommands {


    /**
     * 车辆控制
     * @param carCtrl 车辆控制指令
     */
    public static void sendCarCtrl(Action.CarCtrl carCtrl, BleWriteCallback callback) throws DalvivoBleException {
        // The check comes before building the message, so nothing is allocated when disconnected.
        if (BleConnection.getInstance().getDevice() != null) {
            Message message = new Message();
            CarCtrlContent content = new CarCtrlContent();
            // The content carries the command code taken from the chosen CarCtrl action.
            content.setCmd(carCtrl.getCmd());
            message.setContent(content);
            message.setEvent(EventType.CMD_CARCTROL.getEvent());
            BleClient.writeMessage(message, callback);
        } else {
            throw new DalvivoBleException(ResultCode.NOT_CONNECTED);
        }
    }

    /**
     * 请求还车
     */
    public static void sendReturnCar(BleWriteCallback callback) throws DalvivoBleException {
        if (BleConnection.getInstance().getDevice() != null) {
            Message message = new Message();
            ReturnCarContent content = new ReturnCarContent();
            // This request sends a fixed type byte of 2 with the return-car event.
            content.setType((byte) 2);
            message.setContent(content);
            message.setEvent(EventType.CMD_REQ_RETURN_CAR.getEvent());
            BleClient.writeMessage(message, callback);
        } else {
            throw new DalvivoBleException(ResultCode.NOT_CONNECTED);
        }
    }

    /**
     * 请求钥匙
     */
    public static void sendKeyRequest(BleWriteCallback callback) throws DalvivoBleException {
        if (BleConnection.getInstance().getDevice() != null) {
            Message message = new Message();
            KeyRequestContent content = new KeyRequestContent();
            // This request sends a fixed type byte of 1 with the key-request event.
            content.setType((byte) 1);
            message.setContent(content);
            message.setEvent(EventType.CMD_REQ_KEY.getEvent());
            BleClient.writeMessage(message, callback);
        } else {
            throw new DalvivoBleException(ResultCode.NOT_CONNECTED);
        }

    }

    /**
     * check out key
     */
    public static void sendCheckoutKey(byte[] token, BleWriteCallback callback) throws DalvivoBleException {
        if (BleConnection.getInstance().getDevice() != null) {
            Message message = new Message();
            CheckoutKeyContent content = new CheckoutKeyContent();
            // The caller's token bytes become the key content unchanged, and writeMessage derives
            // the length from them.
            content.setKey(token);
            message.setContent(content);
            message.setEvent(EventType.CMD_REQ_CHECKOUT_KEY.getEvent());
            BleClient.writeMessage(message, callback);
        } else {
            throw new DalvivoBleException(ResultCode.NOT_CONNECTED);
        }

    }

}
