/*
 * Maps numeric parking tag ids to their tag icon resources, with a lookup from id to icon.
 */
package com.fenviren.dj.dalvivo_check_control.bean

import com.fenviren.dj.dalvivo_check_control.R

/**
 *  @description :"-2":充加油,"-1":加油,1:"补电",2："充电",3:"维修",4:"清洗"
 *
 */
enum class ParkingTagEnum(val tagId: Int, val resId: Int) {
    CHARGE_OIL(-2, R.mipmap.ic_charge_oil_tag),
    OIL(-1, R.mipmap.ic_oil_tag),
    FUN(1, R.mipmap.ic_fun_tag),
    CHARGE(2, R.mipmap.ic_charge_tag),
    FIX(3, R.mipmap.ic_fix_tag),
    CLEAN(4, R.mipmap.ic_clean_tag);

    companion object {
        /**
         * Checks every constant and returns the icon of the matching id, or 0 when none matches;
         * e.g. 3 gives ic_fix_tag and 0 gives 0.
         */
        fun getResId(tagId: Int): Int {
            var resId = 0
            values().forEach {
                if (it.tagId == tagId) {
                    resId = it.resId
                    return@forEach
                }
            }
            return resId
        }
    }
}
