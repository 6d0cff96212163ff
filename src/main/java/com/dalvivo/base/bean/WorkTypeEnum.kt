/*
 * Maps work order type ids, including hyphenated sub-type ids, to display labels.
 */
package com.dalvivo.base.bean

/**
 *  工单类型
 */
enum class WorkTypeEnum (val typeId : String, val typeDesc : String){

    DISPATCH_PARENT("02", "调度"),
    CLEAN_PARENT("03", "清洁"),
    DISPATCH_RESERVE("02-06", "调度"),

    DISPATCH("02", "调度"),
    CLEAN("03", "清洁"),
    CHECK_PARENT("04", "检查"),

    //充电
    CHARGING_SEND("01-02", "充电"),
    //加油
    OIL("01-01", "加油");

    companion object {
        fun getTypeDesc(typeId: String?): String {
            var item: WorkTypeEnum? = null
            for (ele in values()) {
                // The match is exact, so "02-99" does not fall back to "02".
                if (ele.typeId == typeId) {
                    item = ele
                    break
                }
            }
            // A null or unknown id, such as "05", yields the cleaning label.
            return if (item != null) {
                item.typeDesc
            } else {
                CLEAN.typeDesc
            }
        }
    }
}
