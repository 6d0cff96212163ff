package com.dalvivo.common.bluetooth

import com.dalvivo.common.bluetooth.model.DevBleInfoBean

/**
 * @Description 蓝牙mac地址
 **/
data class DevBleInfo(val devBleInfoBean: DevBleInfoBean?): BleResult()
