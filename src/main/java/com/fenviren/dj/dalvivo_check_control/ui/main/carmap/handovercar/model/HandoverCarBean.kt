package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model

/**
 * @param cancelFreeDate 超时时间毫秒数
 * @param carDamageImageList 车辆各个损坏项目的照片
 * @param carImageList 每个车辆上部件的照片
 */
data class HandoverCarBean(
        val cancelFreeDate: Long?,
        val carDamageImageList: List<CarDamageBean>?,
        val carImageList: List<CarConditionBean>?
)
