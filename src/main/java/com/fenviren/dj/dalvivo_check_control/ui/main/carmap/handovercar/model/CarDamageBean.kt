package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model

/**
 *
 * 单个车损项的在线视图数据
 * @param desc 车损说明
 * @param images 照片地址
 *
 */
data class CarDamageBean(val desc: String?, val images: List<String?>?)
