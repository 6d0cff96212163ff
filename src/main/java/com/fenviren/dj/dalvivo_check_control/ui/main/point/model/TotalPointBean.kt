package com.fenviren.dj.dalvivo_check_control.ui.main.point.model

/**
 * 总积分信息
 */
data class TotalPointBean(
    var addPoint:Double,//增加积分
    var subtractionPoint:Double//减少积分
)
