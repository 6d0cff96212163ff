package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

//车辆取还车图片拍摄配置
data class CarPhotoConfigBean(
    val returnCarPhotos: Boolean?,  //拍摄还车车辆图片
    val takeCarPhotos: Boolean?  //拍摄取车车辆图片
)
