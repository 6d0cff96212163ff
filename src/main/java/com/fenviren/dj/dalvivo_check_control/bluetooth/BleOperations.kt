/*
 * Extension functions on BleHelper that connect by MAC, send door and power commands, send the
 * checkout key and tear down the BleManager. Outcomes reach the rest of the app as
 * BleConnectStatus events through postEvent, not as return values, so callers must listen for
 * those events. startConnectBle makes sure the adapter is on before it calls connectByMac.
 * ctrlBleCommand records the chosen action in currentCommand before it calls sendCommand.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

import android.os.Handler
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import com.dalvivo.ble.Action
import com.dalvivo.ble.CarCommands
import com.dalvivo.ble.exception.DalvivoBleException
import com.fenviren.dj.dalvivo_check_control.common.extra.logMessage
import com.fenviren.dj.dalvivo_check_control.common.extra.postEvent
import kotlinx.coroutines.Job

// 断开连接
fun BleHelper.disconnect() {
    // The devices are disconnected before destroy, so links are closed while the manager still
    // exists.
    val bleManager = BleManager.getInstance()
    bleManager.disconnectAllDevice()
    bleManager.destroy()
}

// 启动蓝牙连接
fun BleHelper.startConnectBle(mac: () -> String): Job? {
    // The job stays null when Bluetooth had to be switched on, because the delayed block runs
    // after this function has returned.
    var job: Job? = null
    // 检测蓝牙是否未开启
    if (!BluetoothUtils.isBluetoothEnabled()) {
        // 尝试开启蓝牙
        if (BluetoothUtils.enableBluetooth()) {
            // 延迟1秒后尝试连接
            Handler().postDelayed({
                // The mac lambda is read only here, one second later, so it returns the address as
                // it is at that moment.
                job = this.connectByMac(mac.invoke())
            }, 1000)
        } else postEvent(BleConnectStatus(false))
    } else {
        // Only on this path is the returned job the one from connectByMac.
        job = this.connectByMac(mac.invoke())
    }
    return job
}

// 控制指令解析下发
fun BleHelper.ctrlBleCommand(command: () -> String) {
    // A string that matches none of the enum values gives null, so nothing is sent and
    // currentCommand keeps its old value.
    val cmd = when (command.invoke()) {
        BleCommandEnum.OPENDOOR.command -> Action.CarCtrl.OPENDOOR.also {
            // currentCommand is set before sendCommand runs in every branch, so it already holds
            // this action's cmd during the send.
            currentCommand = it.cmd
        }
        BleCommandEnum.CLOSEDOOR.command -> Action.CarCtrl.CLOSEDOOR.also {
            currentCommand = it.cmd
        }
        BleCommandEnum.POWEROFF.command -> Action.CarCtrl.POWEROFF.also {
            currentCommand = it.cmd
        }
        BleCommandEnum.POWERON.command -> Action.CarCtrl.POWERON.also {
            currentCommand = it.cmd
        }
        BleCommandEnum.OPENDOOR_AND_POWERON.command -> Action.CarCtrl.OPENDOOR_AND_POWERON.also {
            currentCommand = it.cmd
        }
        BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command -> Action.CarCtrl.CLOSEDOOR_AND_POWEROFF.also {
            currentCommand = it.cmd
        }
        BleCommandEnum.FORCE_OPENDOOR.command -> Action.CarCtrl.FORCE_OPENDOOR.also {
            currentCommand = it.cmd
        }
        BleCommandEnum.FORCE_CLOSEDOOR.command -> Action.CarCtrl.FORCE_CLOSEDOOR.also {
            currentCommand = it.cmd
        }
        else -> null
    }
    // This sends only a known command; for an unknown string the function does nothing.
    cmd?.let { sendCommand(it) }
}

// 下发密钥
fun BleHelper.verifyEncryptKey(byteArray: ByteArray) {
    try {
        // A successful key write counts as a successful connection. A failed write and a thrown
        // DalvivoBleException both report false.
        CarCommands.sendCheckoutKey(byteArray, object : BleWriteCallback() {
            // The exception detail is not passed on; listeners only receive false.
            override fun onWriteFailure(exception: BleException?) {
                logMessage("验证秘钥非法")
                postEvent(BleConnectStatus(false))
            }

            override fun onWriteSuccess() {
                logMessage("验证秘钥合法")
                // 这里需要手动发射事件 = 连接成功
                postEvent(BleConnectStatus(true))
            }
        })
    } catch (e: DalvivoBleException) {
        // Only DalvivoBleException is caught here; any other exception propagates to the caller.
        e.printStackTrace()
        logMessage("验证秘钥非法-异常")
        postEvent(BleConnectStatus(false))
    }
}
