/*
 * Maps charging status ids "1" to "6" to display text, and getStatusDesc looks an id up by
 * scanning every entry.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model

enum class ChargingStatusEnum(val chargingStatusId: String, val chargingStatusDesc: String) {
    CHARGING_STATUS_1("1", "启动中"),
    CHARGING_STATUS_2("2", "充电中"),
    CHARGING_STATUS_3("3", "停止中"),
    CHARGING_STATUS_4("4", "充电完成"),
    CHARGING_STATUS_5("5", "充电失败"),
    /**
     * Ids "5" and "6" give the same text.
     */
    CHARGING_STATUS_6("6", "充电失败");

    companion object {
        fun getStatusDesc(statusId: String): String {
            var cse: ChargingStatusEnum? = null
            values().forEach {
                if (it.chargingStatusId == statusId) {
                    cse = it
                    // Skips only this lambda call; scanning continues, harmless as ids differ.
                    return@forEach
                }
            }
            // An id with no match, such as "7", falls back to the text of CHARGING_STATUS_1.
            return cse?.chargingStatusDesc ?: CHARGING_STATUS_1.chargingStatusDesc
        }
    }
}
