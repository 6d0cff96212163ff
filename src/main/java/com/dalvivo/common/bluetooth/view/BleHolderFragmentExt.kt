/*
 * Wires BleHolderFragment to the LiveDataBus through two observers. observeBleStatus turns each
 * BleResult arriving on "bleInfo" into the next step of a connect, key-check and command sequence,
 * and initLiveBusData handles requests and results keyed on the "busKey" channel. Outcomes leave
 * as "bleResult" and "carCommandResult" bus messages and as toasts. The functions coordinate only
 * through fragment state: rawCommand, sentCommand, lastResult, carCommand and the shared
 * BleHolderFragment.sending flag, which is set from connection status. While rawCommand is
 * RETURN_CAR and sentCommand is CLOSEDOOR_AND_POWEROFF, a "bleResult" chains on to sending
 * RETURN_CAR itself if the link is still up.
 */
package com.dalvivo.common.bluetooth.view

import androidx.lifecycle.Observer
import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.isActivityValid
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.JsonUtils
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.common.bluetooth.BleCommandResultEnum
import com.dalvivo.common.bluetooth.BleCommandResult
import com.dalvivo.common.bluetooth.BleCommandStatus
import com.dalvivo.common.bluetooth.BleConnectEncrypt
import com.dalvivo.common.bluetooth.BleConnectStatus
import com.dalvivo.common.bluetooth.BleHelper
import com.dalvivo.common.bluetooth.BleResult
import com.dalvivo.common.bluetooth.BleReturnCarCommandResult
import com.dalvivo.common.bluetooth.BleReturnCarInfo
import com.dalvivo.common.bluetooth.BluetoothUtil
import com.dalvivo.common.bluetooth.DevBleEncrypt
import com.dalvivo.common.bluetooth.DevBleInfo
import com.dalvivo.common.bluetooth.control.verifyEncryptKey
import com.dalvivo.common.bluetooth.model.CarCommandBean
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg


/**
 * [BleHolderFragment] 扩展
 */


internal fun BleHolderFragment.observeBleStatus() {
    // The observer is bound to this fragment's lifecycle; null events, and events arriving after
    // the activity stopped being valid, are dropped.
    LiveDataBus.get().with("bleInfo", BleResult::class.java).observe(this, Observer {
        StringTracker.track("BleHolderFragment=${it}")
        it?.let {
            if (activity?.isActivityValid() == true) {
                when (it) {
                    is DevBleInfo -> { //获取蓝牙信息
                        StringTracker.track("获取蓝牙信息==${it.devBleInfoBean}")
                        if (it.devBleInfoBean != null) {
                            // Connects only when the switch is on and mac is non-empty; the
                            // address actually dialled is realMac, which is remembered in
                            // pendingMac.
                            if (it.devBleInfoBean!!.bluetoothSwitch == true && !it.devBleInfoBean!!.mac.isNullOrEmpty()) {//有蓝牙才连接，没有蓝牙返回
                                pendingMac = it.devBleInfoBean!!.realMac
                                connectBle(it.devBleInfoBean!!.realMac)
                            } else {
                                // A device without Bluetooth resets the connection flag and
                                // pending address before reporting failure.
                                BleHolderFragment.sending = false
                                pendingMac = null
                                sendBleResult(false, "")
                            }
                        } else {
                            // A null bean reports failure but leaves sending and pendingMac
                            // unchanged.
                            sendBleResult(false, "")
                        }
                    }
                    is DevBleEncrypt -> { //获取蓝牙密钥
                        val keys = it.devBleEncryptBean?.keys
                        // extra is set even when keys is null.
                        extra = keys
                        // The key string is turned into bytes with Kotlin's default UTF-8
                        // encoding.
                        if (keys != null) {
                            BleHelper.verifyEncryptKey(keys.toByteArray())
                        } else {
                            sendBleResult(false, "")
                        }
                    }
                    is BleConnectStatus -> { //连接状态
                        StringTracker.track("连接状态=${it.status}")
                        // A null status counts as disconnected.
                        BleHolderFragment.sending = it.status ?: false
                        it.status?.also { status ->
                            if (status) {
                                // Once connected, the waiting sentCommand, if any, is sent.
                                sentCommand?.let { command ->
                                    sendCarBleCommand(command)
                                }
                            } else {
                                // Disconnects flagged autoDisconnect stay silent; any other
                                // disconnect reports failure, since status is false here.
                                if (it.autoDisconnect != true) {
                                    sendBleResult(it.status, "")
                                }
                            }
                        }
                    }
                    is BleConnectEncrypt -> { //开关锁密钥
                        StringTracker.track("密钥参数=${it.bleLoc}//${it.bleLen}")
                        reportResult(it.bleLoc, it.bleLen)
                    }
                    is BleCommandStatus -> { //指令执行状态
                        StringTracker.track("执行状态=${it.status}")
                        sendBleResult(it.status, it.desc)
                    }
                    is BleCommandResult -> { //指令执行结果
                        StringTracker.track("执行结果=${it.command}//${it.status}//${it.code}")
                        reportStatus(it.command, it.status, it.code)
                    }
                    is BleReturnCarCommandResult -> { //还车指令执行结果
                        StringTracker.track("还车指令执行结果=${it.bleData}//${it.code}")
                        // A null code is passed on as an empty string.
                        reportBleData(it.bleData, it.code ?:"")
                    }
                    is BleReturnCarInfo -> { //还车执行状态
                        StringTracker.track("还车指令执行状态=$it")
                        // A missing bean is replaced by a fixed default, so carCommand is non-null
                        // after this branch; the "bleResult" handler later serializes it for the
                        // return-car result.
                        carCommand = it.carCommandBean ?: CarCommandBean(null, true, false, false, false, null)
                        // Success needs light, door and fire states all exactly true; a null in
                        // any of them counts as failure.
                        if (carCommand?.carLightState == true && carCommand?.carDoorState == true && carCommand?.fireState == true) {
                            sendBleResult(true, "")
                        } else {
                            sendBleResult(false, "")
                        }
                    }
                }
            }
        }
    })
}

/**
 * Posts "bleResult" with status (null becomes false), then toasts, and does nothing while
 * rawCommand is null. On success it shows result, or the command's default text when result is
 * empty, except for RETURN_CAR, which stays silent. On failure it shows lastResult if set,
 * otherwise the default text with 成功 replaced by 失败.
 */
internal fun BleHolderFragment.sendBleResult(status: Boolean?, result: String?) {
    if (rawCommand == null) return //不是主动调用指令
    // This is posted before the early return below, so the "bleResult" handler still sees a
    // failure whose toast is suppressed.
    sendBusMsg(BusState.StringBusState("bleResult", status ?: false))
    if (status == true) {
        when (rawCommand) {
            BleCommandEnum.RETURN_CAR.command -> {
                // 还车不提示
            }
            else -> {
                activity?.toast(if (result.isNullOrEmpty())
                    BleCommandResultEnum.getResultByCommand(rawCommand!!) else result)
            }
        }

    } else {
        // During the CLOSEDOOR_AND_POWEROFF step of return-car, a failure reported while still
        // connected is not toasted, because the "bleResult" handler goes on to RETURN_CAR.
        if (rawCommand == BleCommandEnum.RETURN_CAR.command && sentCommand == BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command && BleHolderFragment.sending) {
            return
        }
        var errorMsg =
            BleCommandResultEnum.getResultByCommand(rawCommand!!).replace("成功", "失败")

        lastResult?.let {
            errorMsg = it
        }
        activity?.toast(errorMsg)
    }
}

/**
 * Publishes the final outcome as a (status, message) Pair under "carCommandResult".
 */
internal fun BleHolderFragment.sendCarCommandResult(status: Boolean, result: String) {
    sendBusMsg(BusState.StringBusState("carCommandResult", status to result))
}

internal fun BleHolderFragment.initLiveBusData() {
    LiveDataBus.get()
        .with("busKey", BusState.StringBusState::class.java)
        .observe(this, Observer {
            it?.let { state ->
                if (activity?.isActivityValid() == true) {
                    StringTracker.track("state==$state")
                    when (state.key) {
                        "carCommand" -> {
                            try {
                                // The generic cast is unchecked; a value that is not a Pair, or
                                // whose parts are not Strings, throws here, and the exception is
                                // only logged.
                                val (first, second) = state.value as Pair<String, String>
                                sendCommand(first, second)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        "connectBle" -> {
                            // A non-String value leaves carId null.
                            carId = state.value as? String
                            cancelCommand()
                        }
                        "bleResult" -> {
                            // Only the return-car flow reacts here; other commands end with
                            // sendBleResult's toast.
                            when (rawCommand) {
                                BleCommandEnum.RETURN_CAR.command -> {
                                    StringTracker.track("it.value==${state.value}//$sentCommand")
                                    // This branch ignores state.value and decides on the sending
                                    // flag alone.
                                    if (sentCommand == BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command) {
                                        if (BleHolderFragment.sending) {
                                            // Switching sentCommand to RETURN_CAR before sending
                                            // makes the next "bleResult" take the else path below.
                                            sentCommand = rawCommand
                                            rawCommand?.let { command ->
                                                sendCarBleCommand(command) // 拉起主任务指令
                                            }
                                        } else {
                                            sendCarCommandResult(
                                                false,
                                                lastResult ?: ""
                                            )
                                        }
                                    } else {
                                        // A value that is missing or not a Boolean counts as
                                        // failure.
                                        var status = state.value as? Boolean ?: false
                                        var result = if (status) "" else
                                            BleCommandResultEnum.getResultByCommand(rawCommand!!)
                                                .replace("成功", "失败")

                                        if (!status) {
                                            lastResult?.let {
                                                result = it
                                            }
                                        }

                                        // Return-car always reports status true and carries the
                                        // detail in result. Example: value false with carCommand
                                        // set gives (true, JSON of carCommand); with carCommand
                                        // null it gives (true, lastResult or the 失败 text).
                                        if (sentCommand == BleCommandEnum.RETURN_CAR.command) { // 特殊处理 还车
                                            if (!status) {
                                                result = carCommand?.let { info -> JsonUtils.toJson(info) } ?: result
                                            }
                                            status = true
                                        }

                                        sendCarCommandResult(status, result)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
}

/**
 * Stores errorMsg in lastResult for later failure reports. FINDCAR only toasts. When Bluetooth is
 * unsupported or already enabled, any other command goes to cancelCommand. Only when Bluetooth is
 * supported but switched off is the user asked to enable it, and a failure is published on
 * "carCommandResult".
 */
internal fun BleHolderFragment.handleCarCommandFailed(errorMsg: String) {
    lastResult = errorMsg
    if (sentCommand == BleCommandEnum.FINDCAR.command || !BluetoothUtil.isBluetoothSupported() || BluetoothUtil.isBluetoothEnabled()) {
        if (sentCommand == BleCommandEnum.FINDCAR.command) {
            activity?.toast(errorMsg)
        }else {
            cancelCommand()
        }
        return
    }

    activity?.toast("$errorMsg，请在设置中开启蓝牙后重试。")
    sendCarCommandResult(false, lastResult ?: "")
}

/**
 * For return-car, or when no sentCommand is set, success is published on "carCommandResult" with
 * the bean as JSON, or empty when the bean is null. Otherwise only a toast with sentCommand's
 * default text is shown and nothing is published.
 */
internal fun BleHolderFragment.handleCarCommandSuccess(carCommandBean: CarCommandBean?) {
    if (rawCommand == BleCommandEnum.RETURN_CAR.command || sentCommand == null) {
        if (carCommandBean != null) {
            sendCarCommandResult(true, JsonUtils.toJson(carCommandBean))
        } else {
            sendCarCommandResult(true, "")
        }
    } else {
        val result = BleCommandResultEnum.getResultByCommand(sentCommand!!)
        activity?.toast(result)
    }
}
