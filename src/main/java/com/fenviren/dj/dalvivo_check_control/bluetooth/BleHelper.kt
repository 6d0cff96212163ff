/*
 * Singleton that drives the Bluetooth link to a vehicle and reports every outcome as posted
 * events. connectByMac starts a coroutine on the IO dispatcher that sets up BleManager and then
 * connects through BleClient. On success it opens the notify channel and, 500 ms later, asks the
 * device for a key. The device then sends a key push, which becomes a BleConnectEncrypt event for
 * the server request. sendCommand writes a control action, and its result comes back through
 * ControlResultCallback. Those results are tagged with whatever currentCommand holds at that
 * moment, since sendCommand itself never updates it.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

import android.bluetooth.BluetoothGatt
import android.os.Handler
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.dalvivo.ble.Action.CarCtrl
import com.dalvivo.ble.BleClient
import com.dalvivo.ble.CarCommands
import com.dalvivo.ble.EventType
import com.dalvivo.ble.DalvivoBleContext
import com.dalvivo.ble.callback.ConnectCallback
import com.dalvivo.ble.callback.NotifyCallback
import com.dalvivo.ble.exception.DalvivoBleException
import com.fenviren.dj.dalvivo_check_control.common.extra.getApp
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.postEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 蓝牙帮助类
 */
object BleHelper {

    // Both forms the callers use for the object itself.
    val instance: BleHelper get() = this

    /**
     * The instance property already compiles to a JVM getter named getInstance, so this function
     * needs a different JVM name to avoid a signature clash.
     */
    @JvmName("obtainInstance")
    fun getInstance() = this

    /**
     * 发送的指令
     */
    var currentCommand: Int = CarCtrl.OPENDOOR.cmd

    /**
     * 发送指令
     */
    fun sendCommand(carCtrl: CarCtrl) {
        // Failures are logged and posted as a failed command status.
        try {
            // A failed write is only logged by CommandWriteCallback. The command's real outcome
            // arrives later as a notification in onControlResult.
            CarCommands.sendCarCtrl(carCtrl, CommandWriteCallback())
        } catch (e: Exception) {
            e.printStackTrace()
            logInfo("指令发送失败-异常")
            // This failure event is posted only when sendCarCtrl throws synchronously.
            postEvent(BleCommandStatus(false, "指令发送失败"))
        }
    }

    /**
     * 开始根据mac地址连接
     */
    fun connectByMac(mac: String): Job {
        logInfo("开始蓝牙连接===startConnect")
        // The job is returned so the caller can cancel it, because a GlobalScope coroutine is not
        // tied to any lifecycle.
        return GlobalScope.launch(Dispatchers.IO) {
            initAndConnect(mac, object : ConnectCallback() {
                override fun onDisConnected(
                    isActiveDisconnect: Boolean,
                    device: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                    logInfo("车机蓝牙断开")
                    // The disconnected status is posted the same way for an active or a passive
                    // disconnect.
                    postEvent(BleConnectStatus(false))
                }

                override fun onConnectFail(exception: BleException?) {
                    logInfo("车机蓝牙失败=$exception")
                    disconnect()
                    postEvent(BleConnectStatus(false))
                }

                override fun onStartConnect() {
                    logInfo("车机蓝牙开始")
                    postEvent(
                        BleConnectStatus()
                    )
                }

                override fun onConnectSuccess(device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                    logInfo("车机蓝牙成功")
                    enableNotify()
                    // Notify is enabled before the key request so the device's key push can be
                    // received. The no-argument Handler posts to the Looper of the thread that
                    // delivered this callback.
                    Handler().postDelayed({
                        requestSecretKey()
                    }, 500)
                }
            })
        }
    }

    /**
     * 申请秘钥
     */
    private fun requestSecretKey() {
        logInfo("申请蓝牙秘钥")
        try {
            // A failed key write is reported by SecretKeyWriteCallback. Only a DalvivoBleException
            // thrown here is caught, and any other exception propagates.
            CarCommands.sendKeyRequest(SecretKeyWriteCallback())
        } catch (e: DalvivoBleException) {
            e.printStackTrace()
            postEvent(BleConnectStatus(false))
        }

    }

    /**
     * 初始化ble相关参数
     */
    private fun initAndConnect(mac: String, callback: ConnectCallback) {
        val instance = BleManager.getInstance()
        // BleManager is initialised again on every connect, with one connection at most and a 5000
        // ms operation timeout.
        instance.run {
            init(getApp())
            enableLog(true)
            setMaxConnectCount(1)
            setOperateTimeout(5000)
        }
        connectWithDalvivo(mac, callback)
    }

    /**
     * 真实连接
     */
    private fun connectWithDalvivo(mac: String, callback: ConnectCallback) {
        try {
            // If Bluetooth is unsupported or switched off, the failure goes through the same
            // onConnectFail path as a real connection failure.
            if (BluetoothUtils.isBluetoothSupported() && BluetoothUtils.isBluetoothEnabled()) {
                // The address is stored in the shared DalvivoBleContext before connecting.
                val instance = DalvivoBleContext.getInstance()
                //设置mac地址
                instance.address = mac
                //开始连接
                BleClient.connect(mac, callback)
            } else {
                callback.onConnectFail(null)
            }
        } catch (e: Exception) {
            // Any exception is passed on as onConnectFail(null), so its details are lost to the
            // callback.
            callback.onConnectFail(null)
        }
    }

    /**
     * 使能通知通道
     */
    private fun enableNotify() {
        BleClient.openNotify(ControlResultCallback())
    }

    /**
     * 向后台请求密钥
     */
    private fun requestKeyFromServer(bleLoc: Int, bleLen: Int) {
        logInfo("向后台获取密钥=$bleLoc-$bleLen")

        // The key location is sent as a string and the length as an Int.
        postEvent(BleConnectEncrypt(bleLoc.toString(), bleLen))
    }


    /**
     * Only logs the outcome, and posts no event for it.
     */
    class CommandWriteCallback : BleWriteCallback() {
        override fun onWriteFailure(e: BleException?) {
            logInfo("指令发送失败")
        }

        override fun onWriteSuccess() {
            logInfo("指令发送成功")
        }
    }

    class SecretKeyWriteCallback : BleWriteCallback() {
        override fun onWriteFailure(e: BleException?) {
            logInfo("申请秘钥失败=" + e.toString())
            // A failed key request is reported as a lost connection, so the UI treats the link as
            // down.
            postEvent(BleConnectStatus(false))
        }

        override fun onWriteSuccess() {
            logInfo("申请秘钥成功")
        }
    }

    /**
     * 控制结果
     */
    class ControlResultCallback : NotifyCallback() {

        /**
         * status : 0.不在线 1.在线
         */
        override fun onControlResult(seq: Short, action: EventType?, resultCode: Byte, status: Byte) {
            logInfo(
                "控制结果,seq=${seq}//action=${action}//resultCode=${resultCode}//status=${status}//command=${currentCommand}"
            )
            // A nonzero code is a failure. Its text is "车机离线" unless status is 1, in which case
            // the text comes from BleResultEnum, and that text is empty for codes not in the
            // table.
            if (resultCode != BleResultEnum.BLE_RESULT_00.resultCode) {
                var errorMessage = "车机离线"
                if (status.toInt() == 1) {
                    errorMessage = BleResultEnum.getDescByCode(resultCode)
                }
                postEvent(BleCommandStatus(false, errorMessage))
            } else {
                postEvent(
                    BleCommandStatus(
                        true
                    )
                )
            }

            //蓝牙结果码转为自定义结果码
            if (resultCode == BleResultEnum.BLE_RESULT_00.resultCode) {
                // On success, an online unit gives 200 and an offline one gives 1005.
                postEvent(
                    BleCommandResult(
                        currentCommand,
                        1,
                        if (status.toInt() == 1) 200 else 1005
                    )
                )
            } else if (resultCode == BleResultEnum.BLE_RESULT_03.resultCode) {
                // Code 0x03 gives 1009 when online, as in the table, but falls to 1005 when
                // offline.
                postEvent(
                    BleCommandResult(
                        currentCommand,
                        0,
                        if (status.toInt() == 1) 1009 else 1005
                    )
                )
            } else {
                // Other codes ignore status. For example, 0x05 with status 0 posts the text "车机离线"
                // but the server code 1012, and unknown bytes give 1004.
                postEvent(
                    BleCommandResult(currentCommand, 0, Ble2ServerCodeEnum.getServerCodeByResult(
                        resultCode
                    ))
                )
            }
        }

        /**
         * 密钥推送,收到后向后台获取密钥
         */
        override fun onSecretKeyPush(seq: Short, action: EventType?, resultCode: Byte, status: Byte) {
            // Here the two bytes carry key location and length. They are read unsigned, so 0x90
            // becomes 144.
            requestKeyFromServer(resultCode.toInt() and 0xFF, status.toInt() and 0xFF)
        }

        /**
         * Status, message and event notifications are received but ignored.
         */
        override fun onStatus(seq: Short, action: EventType?, resultCode: Byte, status: Byte) {

        }

        override fun onMessage(seq: Short, resultCode: Byte) {

        }

        override fun onEvent(seq: Short, action: EventType?, resultCode: Byte) {

        }

    }

}
