/*
 * Turns a parking type id string into its display description.
 */
package com.dalvivo.base.bean

/**
 * 车位类型
 */
enum class ParkingType(val typeId : String, val typeDesc : String) {

    GROUND("1", "地面"),
    UNDER_GROUND("1", "地下"),
    ROAD_SIDE("2", "路侧");

    companion object {
        fun getTypeDesc(typeId: String?): String {
            var item: ParkingType? = null
            for (ele in values()) {
                // A null id matches no entry, since every typeId is non-null.
                if (ele.typeId == typeId) {
                    item = ele
                    break
                }
            }
            // Unknown ids such as "3", or null, get the ground description.
            return if (item != null) {
                item.typeDesc
            } else {
                GROUND.typeDesc
            }
        }
    }
}
