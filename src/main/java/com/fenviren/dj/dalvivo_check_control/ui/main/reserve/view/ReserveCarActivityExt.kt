/*
 * Extension functions on ReserveCarActivity that run the close-door-and-power-off step and then
 * end the work order. sendCarCommand clears reserveFinished and sends the command both as a
 * LiveDataBus message and through the view model. The observer registered by initLiveDataBus
 * handles the first result: success requests parking floor info, and failure shows a toast and may
 * offer a Bluetooth prompt. setParkingFloorInfo either opens the floor dialog, whose choice
 * returns through tapParkingFloorDialog, or goes straight to finishWorkAndChangeCar.
 * tapTipPopupDialog maps the tip dialog's type and button to a retry or to Bluetooth handling.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.reserve.view

import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleCommandEnum
import com.fenviren.dj.dalvivo_check_control.bluetooth.BluetoothUtils
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.ParkingFloorBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.view.CarMapActivity

/**
 * @description 预留时间取车 扩展函数
 */

/**
 * 初始化广播
 */
fun ReserveCarActivity.initLiveDataBus(){
    //蓝牙发车结果(关门断电)
    LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeEvent(this, Observer {
        // A null event does nothing, and only the "cartask_bleResult" key is acted on.
        it?.let { busState ->
            when (busState.key) {
                "cartask_bleResult" -> {
                    // reserveFinished lets only the first "cartask_bleResult" after
                    // sendCarCommand be handled. Later results are ignored until sendCarCommand
                    // resets the flag.
                    if (!reserveFinished) {
                        reserveFinished = true
                        // The value is read as a Pair: first marks success, and second is the text
                        // appended to the failure toast.
                        val result = busState.value as Pair<Boolean, String>
                        if (result.first) {
                            // 判断是否需要弹框选车位
                            if (!mTipPopupDialog.isShowing) {
                                getParkingFloorInfo()
                            }
                        } else {
                            showToast("关门断电失败 ${result.second}")
                            // The prompt needs Bluetooth to be supported but switched off, with no
                            // tip dialog already showing. Type 5 has no case of its own in
                            // tapTipPopupDialog, so a cancel press with it reaches the Bluetooth
                            // branch there.
                            if (BluetoothUtils.isBluetoothSupported() && !BluetoothUtils.isBluetoothEnabled() && !mTipPopupDialog.isShowing) {
                                mTipPopupDialog.show()
                                mTipPopupDialog.setType(5)
                                mTipPopupDialog.showButtons("不用了", "打开蓝牙")
                                mTipPopupDialog.showContent("打开蓝牙可以提高指令成功率")
                            }
                        }
                    }
                }
            }
        }
    })

}

/**
 * 关门并断电
 */
fun ReserveCarActivity.sendCarCommand() {
    // Cleared before sending, so the observer accepts the result of this command.
    reserveFinished = false
    BusState.StringBusState(
        "cartask_carCommand",
        BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command
    ).sendBusMsg()
    // With no viewModel, only the bus message goes out.
    viewModel?.let {
        it.sendCarCommand(BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command, mCarId)
    }
}

/**
 * 获取车位信息
 */
fun ReserveCarActivity.getParkingFloorInfo() {
    // Nothing is requested when viewModel is null.
    viewModel?.let {
        it.getParkingFloorInfo(
            statusText
        )
    }
}

/**
 * 结束工单换车
 */
fun ReserveCarActivity.finishWorkAndChangeCar() {
    viewModel?.let {
        // Sends the activity's current state as it stands. tipMessage holds the parking text when
        // the call comes from tapParkingFloorDialog.
        it.finishWork(
            mCarId,
            mNewCarId,
            statusText,
            CarMapActivity.isBleConnected,
            freeCancelled,
            reserveFailed,
            upDownType,
            downText,
            tipMessage,
            pickModel
        )
    }
}

/**
 * 获取车未关原因
 */
fun ReserveCarActivity.getCarDownReason() {
    // The tip is made visible even when there is no viewModel to fetch the tag list.
    mCarDownReasonDialog.setTipVisible(true)
    viewModel?.let { it.getCarTagList() }
}

fun ReserveCarActivity.tapParkingFloorDialog(carParkingInfo: String) {
    // Must be set before the call, because finishWorkAndChangeCar reads tipMessage.
    tipMessage = carParkingInfo
    finishWorkAndChangeCar()
}

/**
 * 弹框交互
 */
fun ReserveCarActivity.tapTipPopupDialog(confirm: Boolean, type: Int) {
    // Confirm with type 6 or 7 clears both flags and stops; confirm with any other type does
    // nothing.
    if (confirm) {
        if (type == 7 || type == 6) {
            needQueryParkingFloor = false
            needFinishWork = false
        }
    } else {
        // Cancel retries the matching step: 6 re-requests floor info, 7 re-runs finish work, and 8
        // calls grabOrReserve. Any other type, such as 5, opens Bluetooth settings or reports that
        // it is already on.
        when (type) {
            6 -> {
                getParkingFloorInfo()
            }
            7 -> {
                finishWorkAndChangeCar()
            }
            8 -> {
                grabOrReserve()
            }
            else -> {
                if (BluetoothUtils.isBluetoothEnabled()) {
                    showToast("蓝牙已打开")
                } else {
                    BluetoothUtils.openBluetoothSettings(this)
                }
            }
        }
    }
}

/**
 * 设置车位楼层信息
 */
fun ReserveCarActivity.setParkingFloorInfo(result: ParkingFloorBean?) {
    // A null result, or floor that is false or null, skips the dialog and finishes work directly.
    if (result == null) {
        finishWorkAndChangeCar()
    } else {
        if (result.floor == true) {
            // Show only if hidden, so a repeated result rebinds the open dialog instead of showing
            // it again.
            if (!mParkingFloorDialog.isShowing) mParkingFloorDialog.show()
            mParkingFloorDialog.bind(result)
        } else {
            finishWorkAndChangeCar()
        }
    }
}
