/*
 * Fills each charging station row with its photo, brand, name, distance and charger counts, all
 * read directly from the bean.
 */
package com.dalvivo.work.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.chargingstation.model.ChargingStationBean

/**
 * @description 充电站列表适配器
 */
class ChargingStationAdapter(context: Context, dataList: MutableList<ChargingStationBean.ChargingStationInfo>?) : BaseAdapter<ChargingStationBean.ChargingStationInfo>(
    R.layout.adapter_item_charging_station, dataList) {
    /**
     * Silences the lint warning about passing concatenated text to setText.
     */
    @SuppressLint("SetTextI18n")
    override fun convertItem(helper: BaseViewHolder, data: ChargingStationBean.ChargingStationInfo) {
        val ivStationPhoto = helper.getView<ImageView>(R.id.iv_station_photo)
        // The photo is drawn center-cropped with a 6f corner radius, and the default station
        // drawable serves as the placeholder.
        ImageLoader.loadRoundedImage(data.pictureUrl, ivStationPhoto, ImageView.ScaleType.CENTER_CROP,6f,placeHolder = R.drawable.ic_charging_station_default)
        helper.apply {
            setText(R.id.tv_brand, data.brand)
            setText(R.id.tv_station_name, data.stationName)
            // The distance is shown as given with a km suffix, so 2.5 becomes "2.5km".
            setText(R.id.tv_station_info, "${data.distance}km")
            // Counts read as usable over total, so 3 usable of 8 fast chargers shows 快3/8; the
            // slow line follows the same pattern with 慢.
            setText(R.id.tv_station_fast_charge, "快${data.fastUsableChargeNum}/${data.fastAllChargeNum}")
            setText(R.id.tv_station_slow_charge, "慢${data.slowUsableChargeNum}/${data.slowAllChargeNum}")
        }
    }
}
