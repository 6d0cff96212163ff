/*
 * Holds the nullable photo values taken after cleaning, one per car position, plus a read-only
 * sticker value.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model

data class CleanAfterPhotoBean(
    // 车身左前方
    var afterCleanLeftfront: String?,
    // 车身右后方
    var afterCleanRightBehind : String?,
    // 车辆主驾驶
    var afterCleanDriverSeat: String?,
    // 车辆副驾驶
    var afterCleanFrontSeat: String?,
    // 车身后排
    var afterCleanCarRearSeat: String?,
    // 车辆贴纸
    val afterCarSticker: String?

)
