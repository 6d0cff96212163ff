package com.dalvivo.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dalvivo.ble.BleConnection;

/**
 * Connection callback of BleClient.connect. Subclasses override the hooks they need; all default
 * to nothing. BleClient hands FastBle gattCallback(), which records the connection in
 * BleConnection (writes need the device) before the hooks run.
 */
public abstract class ConnectCallback extends BleGattCallback {

    @Override
    public void onStartConnect() {
    }

    /** FastBle's two-argument failure, handed on without the device. */
    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        onConnectFail(exception);
    }

    public void onConnectFail(BleException exception) {
    }

    @Override
    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
    }

    /** The device was already connected; reported like a new connection. */
    public void onConnected(BleDevice device, BluetoothGatt gatt, int status) {
        onConnectSuccess(device, gatt, status);
    }

    /** The callback to give FastBle: keeps BleConnection up to date, then calls this one. */
    public BleGattCallback gattCallback() {
        final ConnectCallback target = this;
        return new BleGattCallback() {
            @Override
            public void onStartConnect() {
                target.onStartConnect();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                BleConnection.getInstance().setConnected(false);
                BleConnection.getInstance().setDevice(null);
                target.onConnectFail(bleDevice, exception);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                BleConnection.getInstance().setDevice(bleDevice);
                BleConnection.getInstance().setConnected(true);
                target.onConnectSuccess(bleDevice, gatt, status);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                BleConnection.getInstance().setConnected(false);
                BleConnection.getInstance().setDevice(null);
                target.onDisConnected(isActiveDisConnected, device, gatt, status);
            }
        };
    }
}
