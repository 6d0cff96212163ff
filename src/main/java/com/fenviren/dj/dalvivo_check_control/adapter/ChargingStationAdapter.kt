/*
 * Binds each charging station to a row through BaseAdapter's bindData: station photo, an optional
 * brand tag, name, formatted distance and the availability of fast and slow chargers.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDistance
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.ui.base.adapter.BaseAdapter
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingStationBean

class ChargingStationAdapter(private val context: Activity, dataList: List<ChargingStationBean.ChargingStationInfo>?) :
    BaseAdapter<ChargingStationBean.ChargingStationInfo>(R.layout.cartask_adapter_item_charging_station, dataList) {

    override fun bindData(helper: BaseViewHolder, station: ChargingStationBean.ChargingStationInfo) {

        val ivStationPhoto = helper.getView<AppCompatImageView>(R.id.iv_station_photo)
        val tvBrand: TextView = helper.getView<AppCompatTextView>(R.id.tv_brand)

        // The Activity passed to the constructor serves only as the load context for the station
        // photo.
        ivStationPhoto.loadPhoto(station.pictureUrl, context)

        // The brand label is hidden when the brand is null or empty and shown otherwise; its text
        // is still set below, so a visible label always carries this station's brand and not a
        // recycled one.
        if (station.brand.isNullOrEmpty()) {
            tvBrand.visibility = View.GONE
        } else {
            tvBrand.visibility = View.VISIBLE
        }
        helper.setText(R.id.tv_brand, station.brand)
            .setText(R.id.tv_station_name, station.stationName)
            .setText(R.id.tv_station_info, station.distance.formatDistance())
            .setText(R.id.tv_station_fast_charge, "快" + station.fastUsableChargeNum + "/" + station.fastAllChargeNum)
            .setText(R.id.tv_station_slow_charge, "慢" + station.slowUsableChargeNum + "/" + station.slowAllChargeNum)


    }

}
