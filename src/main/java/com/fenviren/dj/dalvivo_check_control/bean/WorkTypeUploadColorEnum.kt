/*
 * Maps upload status codes to color resource ids, with codes 1 and 2 sharing one color.
 */
package com.fenviren.dj.dalvivo_check_control.bean

import com.fenviren.dj.dalvivo_check_control.R

/**
 * @description 工单状态对应颜色
 */
enum class WorkTypeUploadColorEnum(val typeKey: Int, private val typeValue: Int) {
    UPLOAD_UN_COMPLETE_COLOR(1, R.color.c818B94),
    UPLOAD_COMPLETE_COLOR(2, R.color.c818B94),
    UPLOAD_UNLOAD_COLOR(0, R.color.c14db4d);

    companion object {
        // 根据 "类型id" 获取 "类型值"
        fun getTypeValue(key: Int?): Int {
            // -1 marks a null or unknown code; the result is a resource id, so callers resolve it
            // to a color themselves.
            var type = -1
            WorkTypeUploadColorEnum.values().forEach {
                if (it.typeKey == key) {
                    type = it.typeValue
                    return@forEach
                }
            }
            return type
        }
    }
}
