// Stand-in for FastBle (com.clj.fastble.BleManager), a plain stand-in for the Bluetooth LE device: there is no
// car box to reach here, so it connects nowhere. A connect reports onStartConnect and then onConnectFail, a
// notify reports onNotifyFailure and a write reports onWriteFailure, each with a BleException saying so, on the
// main looper. The settings are kept.
package com.clj.fastble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.OtherException;

public class BleManager {
    public static final String NO_DEVICE = "no Bluetooth LE device can be reached (stand-in)";

    private static final BleManager INSTANCE = new BleManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean logEnabled;
    private int maxConnectCount = 7;
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    public BleManager setMaxConnectCount(int count) {
        maxConnectCount = count;
        return this;
    }

    public int getMaxConnectCount() {
        return maxConnectCount;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    /** The device with this MAC address, or null for a malformed address. */
    public BleDevice getRemoteDevice(String mac) {
        if (mac == null || !mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            return null;
        }
        return new BleDevice(mac.toUpperCase(), null);
    }

    public BleGattCallback connect(final BleDevice device, final BleGattCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
                callback.onConnectFail(device, new OtherException(NO_DEVICE));
            }
        });
        return callback;
    }

    public boolean isConnected(BleDevice device) {
        return false;
    }

    public void notify(BleDevice device, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNotifyFailure(new OtherException(NO_DEVICE));
            }
        });
    }

    public void write(BleDevice device, String uuidService, String uuidWrite, byte[] data, final BleWriteCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWriteFailure(new OtherException(NO_DEVICE));
            }
        });
    }

    public void disconnect(BleDevice device) {
    }

    public void disconnectAllDevice() {
    }

    public void destroy() {
    }
}
