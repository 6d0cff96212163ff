/*
 * Maps work order type keys to icon resource ids, with one lookup from key to icon. It lists the
 * same 28 keys as WorkTypeEnum, so a new work type needs an entry in both for its name and icon to
 * resolve; several keys share one icon, such as every 02 transfer type.
 */
package com.fenviren.dj.dalvivo_check_control.bean

import com.fenviren.dj.dalvivo_check_control.R

/**
 * @description 工单类型对应图标
 */
enum class WorkTypeIconEnum(val typeKey: String, val typeResId: Int) {

    SEND_CHARGE("01-02", R.mipmap.ic_car_charge),
    TAKE_CHARGE("01-03", R.mipmap.ic_car_charge),
    OIL("01-01", R.mipmap.ic_car_oil),
    FUN_TRANSFER("02-02", R.mipmap.ic_car_transfer),
    ASSIGN_TRANSFER("02-01", R.mipmap.ic_car_transfer),
    OVER_STOP_TRANSFER("02-03", R.mipmap.ic_car_transfer),
    RESERVE_REMIND_TRANSFER("02-04", R.mipmap.ic_car_transfer),
    BONUS_TRANSFER("02-05", R.mipmap.ic_car_transfer),
    RESERVE_TRANSFER("02-06", R.mipmap.ic_car_transfer),
    GRID_TRANSFER("02-07", R.mipmap.ic_car_transfer),
    NO_ORDER_TRANSFER("02-08", R.mipmap.ic_car_transfer),
    CITY_TRANSFER("02-01-01", R.mipmap.ic_car_transfer),
    ACTIVITY_RESERVE_TRANSFER("02-09", R.mipmap.ic_car_transfer),
    SCHEDULE_TRANSFER("02-10", R.mipmap.ic_car_transfer),
    SEND_CAR_TRANSFER("02-11", R.mipmap.ic_car_transfer),
    CLEAN("03-01", R.mipmap.ic_car_clean),
    SEND_CLEAN("03-02", R.mipmap.ic_car_clean),
    TAKE_CLEAN("03-03", R.mipmap.ic_car_clean),
    DISINFECTION("08-01", R.mipmap.ic_car_disinfect),
    BATTERY_CHARGE("04-01", R.mipmap.ic_car_elecbox),
    RESCUE("05", R.mipmap.ic_car_rescue),
    CHECK("06-01", R.mipmap.ic_car_check),
    CHECK_ABNORMAL_REMOVE("06-02", R.mipmap.ic_car_check),
    CHECK_CANCEL_TIMES("06-03", R.mipmap.ic_car_check),
    /**
     * From here the icons are drawable rather than mipmap resources; callers receive a plain Int
     * either way.
     */
    MACHINE_CHECK("07-01",  R.drawable.ic_machine_check),
    MACHINE_FIX("07-02", R.drawable.ic_machine_fix),
    SPECIAL_ORDER("09-01", R.drawable.ic_special_order),
    INVENTORY_ORDER("10-01",R.drawable.ic_cartask_inventory);

    companion object {
        // 根据 类型id 获取 类型 图标对应的资源id
        fun getTypeResId(key: String?): Int {
            // Returns 0, Android's no-resource id, for a null or unknown key; matching is exact,
            // so "02-01-01" finds the transfer icon but "02-01-1" gives 0.
            var typeId = 0
            WorkTypeIconEnum.values().forEach {
                if (it.typeKey == key) {
                    typeId = it.typeResId
                    return@forEach
                }
            }
            return typeId
        }
    }
}
