package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model

/**
 * @param localImageUrl 本地图片的文件全路径
 * @param imageUrl 在线图片地址
 * @param key 标签的key值
 * @param name 车辆上显示标签 如车牌 车头
 */
data class CarConditionBean(var localImageUrl: String?,
                            var imageUrl: String?,
                            val key: String,
                            val name: String)
