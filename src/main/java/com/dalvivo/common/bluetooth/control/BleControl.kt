/*
 * Extension functions on BleHelper that drive one Bluetooth session: connecting, tearing the
 * connection down, sending car control commands and checking an encryption key. ctrlBleCommand
 * maps a command string to a CarCtrl entry, stores that entry's cmd in currentCmd, then sends it.
 * The return-car command takes its own send path. A failed key check is reported on the bus as
 * BleConnectStatus(false).
 */
package com.dalvivo.common.bluetooth.control

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import com.dalvivo.base.StringTracker
import com.dalvivo.base.util.BackgroundHandler
import com.dalvivo.ble.Action.CarCtrl
import com.dalvivo.ble.BleClient
import com.dalvivo.ble.CarCommands
import com.dalvivo.ble.exception.DalvivoBleException
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.common.bluetooth.BleConnectStatus
import com.dalvivo.common.bluetooth.BleHelper
import kotlinx.coroutines.Job

/**
 * 终止连接
 */
fun BleHelper.disconnect() {
    // Cancels any pending requestKeyTask before the devices are disconnected and the manager is
    // destroyed.
    BackgroundHandler.removeCallbacks(requestKeyTask)
    val bleManager = BleManager.getInstance()
    bleManager.disconnectAllDevice()
    bleManager.destroy()
}

/**
 * The mac lambda is called once here, and the Job that startConnect returns, possibly null, is
 * handed back.
 */
fun BleHelper.startConnectBle(mac: () -> String): Job? = startConnect(mac())

fun BleHelper.ctrlBleCommand(command: () -> String) {
    // The secret key is cleared before every command, the return-car command included.
    clearSecretKey()
    // command() is called here and again in the when below, so the lambda should give the same
    // string each time.
    if (command() == BleCommandEnum.RETURN_CAR.command) {
        currentCmd = CarCtrl.RETURN_CAR.cmd;sendReturnCar()
        return
    }
    // A string that matches none of these branches yields null, so nothing is sent and currentCmd
    // keeps its old value.
    val ctrlCmd = when(command()) {
        BleCommandEnum.OPENDOOR.command -> { CarCtrl.OPENDOOR.apply { currentCmd = cmd }  }
        BleCommandEnum.CLOSEDOOR.command -> { CarCtrl.CLOSEDOOR.apply { currentCmd = cmd }  }
        BleCommandEnum.POWEROFF.command -> { CarCtrl.POWEROFF.apply { currentCmd = cmd }  }
        BleCommandEnum.POWERON.command -> { CarCtrl.POWERON.apply { currentCmd = cmd }  }
        BleCommandEnum.OPENDOOR_AND_POWERON.command -> { CarCtrl.OPENDOOR_AND_POWERON.apply { currentCmd = cmd }  }
        BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command -> { CarCtrl.CLOSEDOOR_AND_POWEROFF.apply { currentCmd = cmd }  }
        BleCommandEnum.FORCE_OPENDOOR.command -> { CarCtrl.FORCE_OPENDOOR.apply { currentCmd = cmd }  }
        BleCommandEnum.FORCE_CLOSEDOOR.command -> { CarCtrl.FORCE_CLOSEDOOR.apply { currentCmd = cmd }  }
        else -> null
    }
    ctrlCmd?.apply { sendCarCtrl(this) }
}

fun BleHelper.verifyEncryptKey(byteArray: ByteArray) {
    BleClient.parseState = 3
    try {
        CarCommands.sendCheckoutKey(byteArray, object : BleWriteCallback() {
            override fun onWriteSuccess() {
                StringTracker.track("验证秘钥合法")
            }

            override fun onWriteFailure(exception: BleException?) {
                StringTracker.track("验证秘钥非法")
                BleConnectStatus(false).sendBusMsg()
            }
        })
    } catch (e: DalvivoBleException) {
        // A thrown DalvivoBleException is reported the same way as a write failure.
        e.printStackTrace()
        StringTracker.track("验证秘钥非法-异常")
        BleConnectStatus(false).sendBusMsg()
    }
}
