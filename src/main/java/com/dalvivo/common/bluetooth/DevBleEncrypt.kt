package com.dalvivo.common.bluetooth

import com.dalvivo.common.bluetooth.model.DevBleEncryptBean

/**
 * @Description 蓝牙连接所需信息
 **/
data class DevBleEncrypt(val devBleEncryptBean: DevBleEncryptBean?): BleResult()
