/*
 * Binds each CarDemandStatisticsBean to a row: the grid name and time description go straight into
 * their text views, and the parkingOrderCount map is flattened into one multi-line string for the
 * car info view.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.CarDemandStatisticsBean

class CarDemandStatisticsAdapter(context: Context, dataList: MutableList<CarDemandStatisticsBean>?) : BaseQuickAdapter<CarDemandStatisticsBean, BaseViewHolder>(R.layout.adapter_item_car_demand_statistics,dataList) {

    override fun convert(helper: BaseViewHolder, item: CarDemandStatisticsBean) {
        helper.setText(R.id.tv_area,item.gridName)
            .setText(R.id.tv_time,item.dateTimeDesc)
            .setText(R.id.tv_car_info,"")

        val carInfoDesc = helper.getView<TextView>(R.id.tv_car_info)
        val builder = StringBuilder()
        // One "name*count" line per entry, separated by line breaks
        val iterator = item.parkingOrderCount.iterator()
        // i counts appended entries so that a line break is added only between entries; for a
        // two-entry map {A=3, B=1} the text is "A*3\nB*1" with no trailing break, and an empty map
        // leaves the view showing an empty string.
        var i = 0
        while (iterator.hasNext()) {
            val entry = iterator.next()
            builder.append(entry.key+"*"+entry.value)
            i++
            if (i<item.parkingOrderCount.size){
                builder.append("\n")
            }
        }
        carInfoDesc.text = builder.toString()

    }

}
