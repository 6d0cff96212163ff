/*
 * Shows each CarShelfInfoBean in the down-reason row by putting only its value into tv_content; no
 * other field of the bean is read.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarShelfInfoBean

class CarDownReasonsAdapter(dataList: List<CarShelfInfoBean>?) :
    BaseQuickAdapter<CarShelfInfoBean, BaseViewHolder>(R.layout.adapter_item_car_down_reason, dataList) {

    override fun convert(helper: BaseViewHolder, item: CarShelfInfoBean) {
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        tvContent.text = item.value
    }

}
