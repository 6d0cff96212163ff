package com.dalvivo.common.amap

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *  停车场坐标信息
 */
@Parcelize
data class MarkerInfo(
    val parkingId: String?, //停车场Id
    val parkingName: String,//停车场
    val parkingAddress: String?,//停车场地址
    val parkingLat: Double,//停车场维度
    val parkingLon: Double,//停车场经度
    val parkingEntranceLat: Double,//停车场入口维度
    val parkingEntranceLon: Double,//停车场入口经度
    val parkPlaceCount: Int,//总车位
    val useParkPlaceCount: Int,//可用车位
    val parkingLabel: String?,//标签
    var parkingType: Int,//标注类型
    val parkingUrl: String?,//照片地址
    val parkingUrls: List<String>? = null,//照片地址
    val infoWindowEnable: Boolean? = null,//能否唤出窗口
    var destance: String? = null //距离
) : Parcelable
