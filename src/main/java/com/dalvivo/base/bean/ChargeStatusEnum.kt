/*
 * Maps each charging status code to its label, drawable and color resource, which one lookup
 * returns together.
 */
package com.dalvivo.base.bean

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dalvivo.base.R

enum class ChargeStatusEnum(val statusType: Int, val statusDesc : String, @DrawableRes val statusResId: Int, @ColorRes val statusColorId: Int){

    CHARGE_PROCESSING(1, "充电中", R.drawable.ic_charge_processing, R.color.c14DB4D),
    CHARGE_ABNORMAL(2, "充电异常", R.drawable.ic_charge_abnormal, R.color.cFF2222),
    CHARGE_COMPLETED(3, "充电完成", R.drawable.ic_charge_completed, R.color.c272828);

    companion object{
        /**
         * 获取充电状态对应的描述、图标和颜色
         */
        fun getChargeStatusData(statusType : Int?) : Triple<String, Int, Int>{
            // This is the default, so a null or unmatched code such as 7 yields the in-progress
            // entry.
            var data = CHARGE_PROCESSING
            for(item in values()){
                if(statusType != null && item.statusType == statusType){
                    data = item
                    break
                }
            }
            // The Triple holds the label, the drawable id and the color id, in that order.
            return Triple(data.statusDesc, data.statusResId, data.statusColorId)
        }
    }
}
