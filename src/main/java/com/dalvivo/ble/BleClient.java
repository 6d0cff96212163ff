/*
 * Drives one BLE link through FastBle's BleManager: connect, disconnect, writeMessage to send
 * frames, and openNotify to parse frames coming back. Static fields hold shared state. parseState
 * selects an extra receive mode: in mode 1 the client reads pid values from a reply, and in mode 2
 * it gathers multi-packet payload text into multiData. lastHex holds the last sent frame, which
 * mode 2 needs to match sequence numbers. After any mode handling, each notification goes through
 * generic frame checks and, if it passes, reaches the NotifyCallback as a Message.
 */
package com.dalvivo.ble;

import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dalvivo.ble.callback.ConnectCallback;
import com.dalvivo.ble.callback.NotifyCallback;
import com.dalvivo.ble.exception.DalvivoBleException;
import com.dalvivo.ble.util.ByteUtils;
import com.dalvivo.ble.util.ProtocolUtils;
import com.dalvivo.ble.util.SeqGenerator;
import com.dalvivo.ble.msg.base.Message;

import java.util.Arrays;

public class BleClient {
    /**
     * Set from bytes 6 and 7 of a mode-1 reply once its CRC matches. They stay 0 until then.
     */
    public static int pid1 = 0;
    public static int pid2 = 0;

    /**
     * 接收模式：1解析pid应答，2拼接多包数据
     */
    public static int parseState = 0;

    /**
     * Holds the hex text of the payloads gathered in mode 2. It is cleared by the next
     * notification arriving while parseState is neither 1 nor 2. Callers must therefore read it
     * after the last packet and before any further notification.
     */
    public static String multiData = "";

    /**
     * 默认读写操作的超时时长
     */
    private static int defaultTimeout = 5 * 1000;

    /**
     * Hex text of the most recent frame sent by writeMessage. Mode 2 reads its sequence
     * characters, so a write must happen before mode-2 packets arrive.
     */
    private static String lastHex;

    /**
     * 断开蓝牙连接
     */
    public static void disconnect() {
        // The current device is given to BleManager before the shared state is cleared; clearing
        // first would pass null.
        Log.i("car_task_blue", "断开连接");
        BleManager.getInstance().disconnect(BleConnection.getInstance().getDevice());
        BleConnection.getInstance().setConnected(false);
        BleConnection.getInstance().setDevice(null);
        BleConnection.getInstance().setAddress(null);
    }

    /**
     * 开启了notify后，收到蓝牙发送过来的数据，这个方法会被执行
     */
    public static void openNotify(final NotifyCallback callback) {

        // Subscribes to the same characteristic that writeMessage writes to, under the shared
        // service UUID.
        BleManager.getInstance().notify(
                BleConnection.getInstance().getDevice(),
                BleConnection.getServiceUuid(),
                BleConnection.getWriteUuid(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.i("car_task_blue", "....onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        Log.i("car_task_blue", exception.getDescription());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {

                        Log.i("car_task_blue", "接收:" + ByteUtils.toHexString(data) + "长度=" + ByteUtils.toHexString(data).length());
                        //返回数据
                        if (BleClient.parseState == 1) {
                            Log.i("car_task_blue", "data的长度=:" + data.length);
                            // In mode 1 only replies longer than 8 bytes are parsed. The CRC is
                            // computed over the first 8 bytes and compared with the last 2, so in
                            // a 10-byte reply bytes 8-9 hold the CRC.
                            if (data.length > 8) {
                                byte[] message = new byte[8];
                                System.arraycopy(data, 0 , message , 0 , 8);
                                Log.i("car_task_blue", "接收到返回值Message" + ByteUtils.toHexString(message));
                                byte[] crcBuf = new byte[2];
                                System.arraycopy(data, data.length - 2, crcBuf, 0, 2);
                                Log.i("car_task_blue", "接收到返回值的后两位crc:" + ByteUtils.toHexString(crcBuf));

                                byte[] pid1 = new byte[1];
                                System.arraycopy(data, 6, pid1, 0, 1);
                                Log.i("car_task_blue", "接收到返回值pid1:" + ByteUtils.toHexString(pid1));
                                byte[] pid2 = new byte[1];
                                System.arraycopy(data, 7, pid2, 0, 1);
                                Log.i("car_task_blue", "接收到返回值pid2:" + ByteUtils.toHexString(pid2));
                                byte[] crcDst = new byte[2];
                                ProtocolUtils.calcCrc(message, 8, crcDst);
                                Log.i("car_task_blue", "通过返回的Message计算出CRC的值:" + ByteUtils.toHexString(crcDst));
                                if (! Arrays.equals(crcDst, crcBuf)) {
                                    Log.i("car_task_blue", "crc校验失败");
                                    // Returning here also skips the frame checks and the onMessage
                                    // dispatch below.
                                    return;
                                }
                                Log.i("car_task_blue", "crc校验通过");
                                // pid1 and pid2 come from bytes 6 and 7, inside the checked 8
                                // bytes. parseState stays at 1.
                                BleClient.pid1 = ProtocolUtils.hexToInt(ByteUtils.toHexString(pid1));
                                BleClient.pid2 = ProtocolUtils.hexToInt(ByteUtils.toHexString(pid2));
                                Log.i("car_task_blue", "pid1=" + ProtocolUtils.hexToInt(ByteUtils.toHexString(pid1)));
                                Log.i("car_task_blue", "pid2=" + ProtocolUtils.hexToInt(ByteUtils.toHexString(pid2)));

                            }
                        } else if (BleClient.parseState == 2) {
                            // In mode 2, characters 8-9 of this packet's hex text must equal those
                            // of lastHex. Otherwise the packet is dropped and, as in the CRC case,
                            // never reaches onMessage.
                            if (ByteUtils.toHexString(data).length() > 20) {
                                String str = ByteUtils.toHexString(data);
                                Log.i("car_task_blue", "str:" + str);
                                String srtDown = lastHex.substring(8, 10);
                                Log.i("car_task_blue", "srtDown:" + srtDown);
                                String strUp = str.substring(8, 10);
                                Log.i("car_task_blue", "strUp:" + strUp);
                                int sentSeq = ProtocolUtils.hexToInt(srtDown.substring(0, 2));
                                Log.i("car_task_blue", "下行序号:" + sentSeq);
                                int receivedSeq = ProtocolUtils.hexToInt(strUp.substring(0, 2));
                                Log.i("car_task_blue", "上行序号:" + receivedSeq);
                                if (sentSeq != receivedSeq) {
                                    return;
                                }
                                // Characters 12-13 hold the packet total and 14-15 the packet
                                // index. The payload runs from character 16 up to the last 4
                                // characters.
                                String payload = str.substring(16, str.length() - 4);
                                Log.i("car_task_blue", "str1:" + payload);
                                int packetTotal = ProtocolUtils.hexToInt(str.substring(12, 14));
                                int packetIndex = ProtocolUtils.hexToInt(str.substring(14, 16));
                                Log.i("car_task_blue", "包总数:" + packetTotal + "--------和序号:" + packetIndex);
                                // Packets are appended in arrival order. For example, with a total
                                // of 3, indexes 1 and 2 append, and index 3 appends and resets
                                // parseState to 0. An index above the total is not appended.
                                if (packetTotal > packetIndex) {
                                    multiData = String.format("%s%s", multiData, payload);
                                } else if (packetTotal == packetIndex) {
                                    multiData = String.format("%s%s", multiData, payload);
                                    parseState = 0;
                                }
                                Log.i("car_task_blue", "mdata:" + multiData.toString());
                            }
                        } else {
                            multiData = "";
                        }


                        // Every notification, whatever the mode, goes on to these frame checks:
                        // more than 5 bytes, the two header bytes, then the length byte.
                        if (data.length <= 5) {
                            Log.i("car_task_blue", "报文长度不正确,len=" + data.length);
                            return;
                        }
                        if (data[0] != Message.HEAD_1) {
                            Log.i("car_task_blue", "报文头不正确");
                            return;
                        }
                        if (data[1] != Message.HEAD_2) {
                            Log.i("car_task_blue", "报文头不正确");
                            return;
                        }
                        // len is a signed byte. It must be between 5 and 50, and the packet must
                        // hold at least len + 3 bytes.
                        byte len = data[2];
                        if (len < 0 || len > 50) {
                            Log.i("car_task_blue", "报文长度不合法,len=" + len);
                            return;
                        }
                        // len counts the two sequence bytes, the event byte, the content and the 2
                        // CRC bytes from offset 3 onward. For example, len 7 needs at least 10
                        // bytes.
                        if (len < 5 || data.length < len + 3) {
                            Log.i("car_task_blue", "报文长度不合法,len=" + len);
                            return;
                        }
                        // Offset 5 is the event code, and only codes that EventType.validCMD
                        // accepts pass.
                        byte event = data[5];
                        if (!EventType.validCMD(event)) {
                            Log.i("car_task_blue", "不支持的指令,event=" + event);
                            return;
                        }
                        // Offsets 3-4 form the sequence number, and seq < 0 rejects values with
                        // the top bit set.
                        byte[] temp = ByteUtils.subBytes(data, 3, 2);
                        short seq = ByteUtils.toShort(temp);
                        if (seq < 0 || seq > 32767) {
                            Log.i("car_task_blue", "报文序号不合法,seq=" + seq);
                            return;
                        }

                        // Only frames that pass every check become a Message. The CRC bytes are
                        // copied but not checked here.
                        Message message = new Message();
                        message.setLen(len);
                        message.setSeq(seq);
                        message.setEvent(event);
                        // The content is len - 5 bytes starting at offset 6. It ends at 6 + (len -
                        // 5) = len + 1, where the 2 CRC bytes follow; the length check above keeps
                        // them in range.
                        message.setContentB(ByteUtils.subBytes(data, 6, len - 5));
                        message.setCrc(ByteUtils.subBytes(data, len + 1, 2));

                        callback.onMessage(message);
                    }
                });
    }


    /**
     * 连接蓝牙设备
     */
    public static void connect(String mac, final ConnectCallback callback) throws DalvivoBleException {
        Log.i("car_task_blue", "....connect");
        // When already connected, the callback is told at once with null arguments and 0, without
        // touching BleManager.
        if (BleConnection.getInstance().isConnected()) {
            callback.onConnected(null, null, 0);
        } else {
            BleDevice bleDevice = BleManager.getInstance().getRemoteDevice(mac);
            if (bleDevice != null) {
                Log.i("car_task_blue", "获取到设备:" + bleDevice);
                // Connection progress is reported through the callback's GATT callback.
                BleManager.getInstance().connect(bleDevice, callback.gattCallback());
            } else {
                // A null result from the MAC lookup is reported by throwing CONNECT_FAIL.
                throw new DalvivoBleException(ResultCode.CONNECT_FAIL);

            }

        }

    }

    /**
     * Uses the default timeout of 5000 ms.
     */
    public static void writeMessage(Message message, BleWriteCallback callback) throws DalvivoBleException {
        writeMessage(message, defaultTimeout, callback);
    }

    public static void writeMessage(Message message, int timeout, BleWriteCallback callback) throws DalvivoBleException {
        if (BleConnection.getInstance().getDevice() == null) {
            throw new DalvivoBleException(ResultCode.NOT_CONNECTED);
        }
        // Each write takes a fresh sequence number, replacing any the caller set.
        message.setSeq(SeqGenerator.nextSeq());
        byte[] prevCRC = message.getContent().getBytes();
        message.getContent().setBytes(prevCRC);
        // len is the content length plus 5, matching the receive-side layout: 3 content bytes give
        // len 8.
        int len = prevCRC.length + 5;
        message.setLen((byte) len);

        // Records the frame so mode-2 replies can be matched by sequence.
        lastHex = ByteUtils.toHexString(message.getBytes());
        Log.i("car_task_blue" , "ble请求:" + message + ",hex:" + lastHex);
        // The timeout is set on the shared BleManager, so it also holds for later operations until
        // changed.
        BleManager.getInstance().setOperateTimeout(timeout);


        BleManager.getInstance().write(
                BleConnection.getInstance().getDevice(),
                BleConnection.getServiceUuid(),
                BleConnection.getWriteUuid(),
                message.getBytes(),
                callback);
    }
}
