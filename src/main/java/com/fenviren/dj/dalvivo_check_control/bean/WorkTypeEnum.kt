/*
 * Maps work order type keys to display names, with lookups in both directions; getTypeValue can
 * also prefix a composite-task label and append a task level. Keys are matched as whole strings,
 * so "02-01-01" and "02-01" are separate types.
 */
package com.fenviren.dj.dalvivo_check_control.bean

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.getApp

/**
 * @description 工单类型
 */
enum class WorkTypeEnum(val typeKey: String, val typeValue: String) {


    SEND_CHARGE("01-02", "送充电"),
    TAKE_CHARGE("01-03", "取充电"),
    OIL("01-01", "加油"),

    FUN_TRANSFER("02-02", "Fun调度"),
    ASSIGN_TRANSFER("02-01", "指定调度"),
    RESERVE_REMIND_TRANSFER("02-04","预约提醒"),
    OVER_STOP_TRANSFER("02-03", "超停调度"),
    BONUS_TRANSFER("02-05","分时段调度"),
    RESERVE_TRANSFER("02-06","预约调度"),
    GRID_TRANSFER("02-07","跨网格调度"),
    NO_ORDER_TRANSFER("02-08","无订单调度"),
    CITY_TRANSFER("02-01-01","跨城调度"),
    ACTIVITY_RESERVE_TRANSFER("02-09","活动预约"),
    SCHEDULE_TRANSFER("02-10","排车调度"),
    SEND_CAR_TRANSFER("02-11","送车上门"),

    CLEAN("03-01", "清洁"),
    SEND_CLEAN("03-02", "送洗"),
    TAKE_CLEAN("03-03", "取洗"),
    BATTERY_CHARGE("04-01", "电瓶补电"),
    RESCUE("05", "救援"),
    CHECK("06-01", "巡检"),
    CHECK_ABNORMAL_REMOVE("06-02", "巡检-异常下架"),
    CHECK_CANCEL_TIMES("06-03", "巡检-多次取消订单"),
    MACHINE_CHECK("07-01", "车机检查"),
    MACHINE_FIX("07-02", "车机故障"),
    DISINFECTION("08-01", "消毒"),
    SPECIAL_ORDER("09-01","特殊工单"),
    INVENTORY_ORDER("10-01", "车辆盘点");

    companion object {
        // 根据 类型名称 获取 类型id
        fun getTypeKey(value: String): String {
            WorkTypeEnum.values().forEach {
                if (it.typeValue == value) return it.typeKey
            }
            return ""
        }

        // 根据 "类型id" 获取 "类型值"
        fun getTypeValue(key: String?,composeTask:Boolean? = null,taskLevel:Int? = null): String {

            // An unknown or null key leaves this empty, yet the prefix and level suffix below are
            // still added, e.g. a null key with taskLevel 3 gives "L3".
            var type = ""
            WorkTypeEnum.values().forEach {
                if (it.typeKey == key) {
                    type = it.typeValue
                    return@forEach
                }
            }

            if (composeTask == true){
                type = getApp().getString(R.string.compose_tasks) + type
            }

            // Example: key "05" with taskLevel 2 gives "救援L2"; with composeTask true as well, the
            // compose_tasks string comes first.
            if (taskLevel != null){//任务等级
                type = "$type${"L$taskLevel"}"
            }
            return type
        }
    }
}
