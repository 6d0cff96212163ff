/*
 * Drives one Bluetooth link to the vehicle: it connects by MAC address, opens notifications,
 * requests key details, sends control and return-car commands, and turns the replies into bus
 * messages. startConnect sets up BleManager on an IO coroutine and connects. On success,
 * ConnectCallback registers ControlCallback for notifications and, 500 ms later, posts
 * requestKeyTask, which sends the key request. The key reply yields a location and a length, which
 * are posted as BleConnectEncrypt. BleClient.parseState is shared state: it is set before the key
 * request (1) and the return-car request (2) and is read in onReturnCarResult. currentCmd tags
 * every BleCommandResult.
 */
package com.dalvivo.common.bluetooth

import android.bluetooth.BluetoothGatt
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.dalvivo.base.R
import com.dalvivo.base.track
import com.dalvivo.base.ext.getAppContext
import com.dalvivo.base.ext.getStringRes
import com.dalvivo.base.util.BackgroundHandler
import com.dalvivo.ble.Action.CarCtrl
import com.dalvivo.ble.BleClient
import com.dalvivo.ble.BleConnection
import com.dalvivo.ble.CarCommands
import com.dalvivo.ble.EventType
import com.dalvivo.ble.callback.NotifyCallback
import com.dalvivo.ble.exception.DalvivoBleException
import com.dalvivo.common.bluetooth.control.disconnect
import com.dalvivo.common.bluetooth.control.postBusMsg
import com.dalvivo.common.bluetooth.control.sendBusMsg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object BleHelper {
    /** The object itself, for callers that reach it as X.instance. */
    val instance: BleHelper
        get() = this


    /**
     * One shared instance is posted after each connect success; it only calls doRequestSecretKey.
     */
    val requestKeyTask: Runnable = RequestKeyRunnable

    private object RequestKeyRunnable : Runnable {
        override fun run() {
            doRequestSecretKey()
        }
    }

    fun clearSecretKey() {
        // secretKey is written only on some return-car results and otherwise keeps its old value,
        // so this reset decides whether an earlier code is carried into the next
        // BleReturnCarCommandResult.
        secretKey = null
    }

    /**
     * Set by onReturnCarResult to the text "1006" or "1008" and posted with
     * BleReturnCarCommandResult; null until then or after clearSecretKey.
     */
    var secretKey: String? = null

    /**
     * Copied into log lines and into every BleCommandResult from ControlCallback. Nothing here
     * assigns it, so it stays CarCtrl.OPENDOOR.cmd unless a caller changes it.
     */
    var currentCmd: Int = CarCtrl.OPENDOOR.cmd

    /**
     * startConnect creates this lifecycle handler fresh each time. Each event is logged and mapped
     * to a BleConnectStatus message, except success, which starts the notify and key steps
     * instead.
     */
    class ConnectCallback : com.dalvivo.ble.callback.ConnectCallback() {

        override fun onStartConnect() {
            track("车机蓝牙开始")
            //post message
            postBusMsg(BleConnectStatus())
        }

        override fun onConnectFail(exception: BleException?) {
            track("车机蓝牙失败=$exception")
            // Calls the disconnect extension before reporting failure. This path also runs when
            // connectDevice finds Bluetooth unsupported or off, or when it throws.
            BleHelper.disconnect()
            //post message
            postBusMsg(BleConnectStatus(false))
        }

        override fun onDisConnected(
            isActiveDisconnect: Boolean,
            device: BleDevice?,
            gatt: BluetoothGatt?,
            status: Int

        ) {
            track("车机蓝牙断开")
            //post message
            postBusMsg(BleConnectStatus(false, true))
        }

        override fun onConnectSuccess(device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
            track("车机蓝牙成功")
            //打开通知回调
            openNotifyChannel()

            //获取密钥
            BackgroundHandler.postDelayed(requestKeyTask, 500L)
        }
    }

    private fun openNotifyChannel() {
        // A new ControlCallback is registered on every successful connect.
        BleClient.openNotify(ControlCallback())
    }

    /**
     * 连接初始化
     */
    private fun initBleAndConnect(mac: String, callback: com.dalvivo.ble.callback.ConnectCallback) {
        // Runs again on every startConnect: it allows at most one connection and a 5000 ms
        // operation timeout, then connects.
        val bleManager = BleManager.getInstance()
        bleManager.init(getAppContext())
        bleManager.enableLog(true)
        bleManager.setMaxConnectCount(1)
        bleManager.setOperateTimeout(5 * 1000)
        connectDevice(mac, callback)
    }


    /**
     * 开始连接
     */
    fun startConnect(mac: String): Job {
        track("开始蓝牙连接===startConnect//$mac")

        // Runs setup and connect on the IO dispatcher in GlobalScope, so the work is not tied to
        // any screen; the returned Job lets the caller wait for it or cancel it.
        return GlobalScope.launch(Dispatchers.IO) {
            initBleAndConnect(mac, ConnectCallback())
        }
    }

    fun sendCarCtrl(carCtrl: CarCtrl) {
        // Only exceptions thrown while sending post a failed BleCommandStatus. A later write
        // failure reaches SendCarCtrlWriteCallback, which only logs; the vehicle's answer arrives
        // in onControlResult.
        try {
            CarCommands.sendCarCtrl(carCtrl, SendCarCtrlWriteCallback())
        } catch (e: Exception) {
            e.printStackTrace()
            track("指令发送失败-异常")
            postBusMsg(BleCommandStatus(false))
        }
    }

    class SendCarCtrlWriteCallback : BleWriteCallback() {
        override fun onWriteSuccess() {
            track("指令发送成功")
        }

        override fun onWriteFailure(exception: BleException?) {
            track("指令发送失败")
        }
    }

    fun sendReturnCar() {
        track("sendReturnCarCommand==")

        // Marks a return-car exchange before the write, so onReturnCarResult can compare
        // parseState with the result byte. Unlike sendCarCtrl, an exception here posts no bus
        // message.
        BleClient.parseState = 2

        try {
            CarCommands.sendReturnCar(ReturnCarWriteCallback())
        } catch (e: Exception) {
            e.printStackTrace()
            track("指令发送失败-异常")
        }
    }


    class ReturnCarWriteCallback : BleWriteCallback() {
        override fun onWriteSuccess() {
            track("指令发送成功")
        }

        override fun onWriteFailure(exception: BleException?) {
            track("指令发送失败")
        }
    }

    /**
     * @param mac 蓝牙地址
     */
    private fun connectDevice(mac: String, callback: com.dalvivo.ble.callback.ConnectCallback) {
        try {
            // When Bluetooth is unsupported or off, this fails at once through the callback with a
            // null exception; any exception during the connect is also turned into
            // onConnectFail(null).
            if (!BluetoothUtil.isBluetoothSupported()
                || !BluetoothUtil.isBluetoothEnabled()
            ) {
                callback.onConnectFail(null)
                return
            }

            val bleConnection = BleConnection.getInstance()
            // The address is recorded on the shared BleConnection before BleClient.connect starts.
            bleConnection.setAddress(mac)
            BleClient.connect(mac, callback)

        } catch (e: Exception) {
            callback.onConnectFail(null)
        }
    }

    private fun fetchKeyFromServer(bleLoc: Int, bleLen: Int) {
        // Nothing is fetched here: a bus listener receives the location as text plus the length.
        // Example: pid1 = 3 and pid2 = 16 give "2" and 16.
        val locToSend = bleLoc.toString()
        track("向后台获取密钥=$bleLoc-$bleLen")
        postBusMsg(BleConnectEncrypt(locToSend, bleLen))
    }

    /**
     * Receives the vehicle's notifications after openNotifyChannel and translates each kind of
     * reply into bus messages.
     */
    class ControlCallback : NotifyCallback() {
        override fun onControlResult(seq: Short, action: EventType?, resultCode: Byte, status: Byte) {
            track("控制结果,seq=" + seq + "//action=" + action + "//resultCode=" + resultCode + "//status=" + status + "//command=" + currentCmd)
            // Every reply posts two messages: first a BleCommandStatus, then a BleCommandResult.
            // On failure, the text is the BleResultEnum description when status is 1; otherwise it
            // is the base_device_outline string.
            if (resultCode != BleResultEnum.BLE_RESULT_00.resultCode) {
                val content: String = if (status.toInt() == 1) {
                    BleResultEnum.getDescByCode(resultCode)
                } else {
                    getStringRes(R.string.base_device_outline)
                }
                //push fail message
                postBusMsg(BleCommandStatus(false, content))
            } else {
                postBusMsg(BleCommandStatus(true))
            }

            // Any status other than 1 gives 1005. With status 1, success gives 200 and a known
            // failure gives its table code; for example, result 20 gives 1045. The second argument
            // is 1 only on success.
            if (resultCode == BleResultEnum.BLE_RESULT_00.resultCode) {//成功
                postBusMsg(
                    BleCommandResult(
                        currentCmd, 1,
                        if (status.toInt() == 1) 200 else 1005
                    )
                )
            } else if (resultCode == BleResultEnum.BLE_RESULT_03.resultCode) {//请在车辆熄火后执行
                postBusMsg(
                    BleCommandResult(
                        currentCmd, 0,
                        if (status.toInt() == 1) 1009 else 1005
                    )
                )
            } else if (resultCode == BleResultEnum.BLE_RESULT_05.resultCode) {//车门未关
                postBusMsg(
                    BleCommandResult(
                        currentCmd, 0,
                        if (status.toInt() == 1) 1012 else 1005
                    )
                )
            } else if (resultCode == BleResultEnum.BLE_RESULT_14.resultCode) {//车灯未关
                postBusMsg(
                    BleCommandResult(
                        currentCmd, 0,
                        if (status.toInt() == 1) 1045 else 1005
                    )
                )
            } else {
                // Other bytes use the Ble2ServerCodeEnum lookup, so an unlisted byte such as 9
                // with status 1 reports 1004.
                postBusMsg(
                    BleCommandResult(
                        currentCmd, 0,
                        if (status.toInt() == 1) Ble2ServerCodeEnum.getServerCodeByResult(
                            resultCode
                        ) else 1005
                    )
                )
            }

        }

        override fun onPromotion(seq: Short, promotion: Byte) {

        }

        override fun onConnectResult(seq: Short, action: EventType?, resultCode: Byte) {
            track("连接控制结果,seq=$seq//action=$action//resultCode=$resultCode//command=$currentCmd")
            // Only a zero result sends BleConnectStatus(true), and it uses sendBusMsg rather than
            // postBusMsg; other results send nothing.
            if (resultCode == BleResultEnum.BLE_RESULT_00.resultCode) {
                //post message
                sendBusMsg(BleConnectStatus(true))
            }
        }

        override fun onKeyResult(seq: Short, action: EventType?, resultCode: Byte, status: Byte) {
            // Ignores resultCode and status and always forwards BleClient.pid1 minus one, together
            // with pid2.
            val belLoc: Int = (BleClient.pid1 - 1)
            fetchKeyFromServer(belLoc, BleClient.pid2)
        }

        override fun onReturnCarResult(seq: Short, action: EventType?, resultCode: Byte, status: Byte) {
            track("还车控制结果,seq=$seq//action=$action//resultCode=$resultCode//status=$status//command=$currentCmd")
            // parseState is still 2 from sendReturnCar, so result byte 2 with status 1 stores
            // "1006". Result 4 with status 1 stores "1008" instead. Other results leave secretKey
            // as it was.
            if (resultCode != BleResultEnum.BLE_RESULT_00.resultCode) {
                if (BleClient.parseState == resultCode.toInt() && status.toInt() == 1) {
                    secretKey =
                        1006.toString()
                }
            }
            if (resultCode == BleResultEnum.BLE_RESULT_04.resultCode) {//命令已下发，将在车辆熄火后执行
                if (status.toInt() == 1) {
                    secretKey = 1008.toString()
                }
            } else if (resultCode == BleResultEnum.BLE_RESULT_03.resultCode) {//请在车辆熄火后执行
                onEngineRunning(false)
            } else if (resultCode == BleResultEnum.BLE_RESULT_05.resultCode) {//车门未关
                onDoorNotClosed(false)
            } else if (resultCode == BleResultEnum.BLE_RESULT_14.resultCode) {//车灯未关
                onLightNotOff(false)
            }

            // Posted only when parseState is 0, which this object never sets.
            if (BleClient.parseState == 0) {
                postBusMsg(BleReturnCarCommandResult(BleClient.multiData, secretKey))
            }

            // Checked separately from the above: a null or empty multiData also posts a failed
            // BleCommandStatus.
            if (BleClient.multiData.isNullOrEmpty()) {
                postBusMsg(BleCommandStatus(false))
            }
        }
    }

    fun onDoorNotClosed(doorNotClosed: Boolean) {

    }

    private fun doRequestSecretKey() {
        // Set before the write so that a pending key request is marked.
        BleClient.parseState = 1 //申请蓝牙秘钥标志

        track("申请蓝牙秘钥")

        // Only DalvivoBleException is caught; any other exception propagates out of run on
        // BackgroundHandler's thread.
        try {
            CarCommands.sendKeyRequest(SecretKeyWriteCallback())
        } catch (e: DalvivoBleException) {
            e.printStackTrace()
            postBusMsg(BleConnectStatus(false))
        }
    }

    class SecretKeyWriteCallback : BleWriteCallback() {
        override fun onWriteSuccess() {
            track("申请秘钥成功")
        }

        /**
         * A failed key-request write is reported to listeners as a failed connection.
         */
        override fun onWriteFailure(exception: BleException?) {
            track("申请秘钥失败=" + exception?.toString())
            //post message
            postBusMsg(BleConnectStatus(false))
        }
    }

    fun onEngineRunning(engineFlame: Boolean) {

    }

    fun onLightNotOff(lightNotOff: Boolean) {

    }
}
