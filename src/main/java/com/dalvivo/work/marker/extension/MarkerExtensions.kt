/*
 * Stores a Parcelable on a marker's object slot, wrapped in a Bundle under the markerInfo key.
 */
package com.dalvivo.work.marker.extension

import android.os.Bundle
import android.os.Parcelable
import com.amap.api.maps.model.Marker

/**
 * 设置 标记点 自定义info bean
 */
fun <T:Parcelable> Marker.setMarkerInfo(info:T){
    val obj = Bundle()
    obj.putParcelable("markerInfo",info)
    `object` = obj
}
