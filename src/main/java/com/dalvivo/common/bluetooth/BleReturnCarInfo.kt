package com.dalvivo.common.bluetooth

import com.dalvivo.common.bluetooth.model.CarCommandBean

/**
 * @Description 获取车辆还车信息
 **/
data class BleReturnCarInfo(val carCommandBean: CarCommandBean?) : BleResult()
