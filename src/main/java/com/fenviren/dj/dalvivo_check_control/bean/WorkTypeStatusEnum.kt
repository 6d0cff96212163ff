/*
 * Maps numeric work order status codes to status labels, defaulting to unfinished.
 */
package com.fenviren.dj.dalvivo_check_control.bean

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.getString

/**
 * @description 工单状态
 */
enum class WorkTypeStatusEnum(val typeKey: Int, val typeValue: String) {
    /**
     * Labels are resolved through getString once, when the enum class is initialized, and are not
     * re-read afterwards.
     */
    UNFINISH(0, getString(R.string.work_status_unfinished)),
    FINISH(1, getString(R.string.work_status_finished)),
    RESERVE_FINISH(11, getString(R.string.work_status_finished));

    companion object {
        // 根据 "类型id" 获取 "类型值"
        fun getTypeValue(key: Int?): String {
            // Null or unknown codes keep this default, e.g. 5 gives unfinished while 11 gives
            // finished, as 1 does.
            var type = getString(R.string.work_status_unfinished)
            WorkTypeStatusEnum.values().forEach {
                if (it.typeKey == key) {
                    type = it.typeValue
                    return@forEach
                }
            }
            return type
        }
    }
}
