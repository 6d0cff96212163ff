/*
 * Holds one vehicle photo as a nullable image address, a label and a description.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class CarPhoto(
    var url: String?, //图片地址
    var key: String, //图片名称文字
    var valuedesc: String  //描述
)
