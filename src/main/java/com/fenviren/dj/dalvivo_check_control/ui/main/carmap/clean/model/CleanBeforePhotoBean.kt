/*
 * Holds the paths or values of the photos taken before a car is cleaned, one per seat area plus
 * the car sticker.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model

data class CleanBeforePhotoBean(
    //清理前图片
    //驾驶员座位
    var beforeCleanDriverSeat:String?,

    //左前排座位
    var beforeCleanLeftfront:String?,

    //右后排座位
    var beforeCleanRightBehind:String?,

    //副驾驶座位
    var beforeCleanFrontSeat:String?,

    //后排座位
    var beforeCleanCarRearSeat:String?,

    //车贴
    val beforeCarSticker:String?
)
